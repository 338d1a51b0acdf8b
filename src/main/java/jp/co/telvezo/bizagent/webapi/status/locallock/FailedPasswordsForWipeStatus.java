package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワード失敗回数のステータスを管理するクラスです。<br>
 * {@link LocalLockStatus} で管理される対象となります。
 *
 */
public class FailedPasswordsForWipeStatus implements IDataMapper {
    /** 「count」データを格納する際に用いるキー */
    public static final String MAP_KEY_COUNT = "count";
    /** 「count_for_lock」データを格納する際に用いるキー */
    public static final String MAP_KEY_COUNT_FOR_LOCK = "count_for_lock";
    /** 「infinite」データを格納する際に用いるキー */
    public static final String MAP_KEY_INFINITE = "infinite";
    /** 「lock_message」データを格納する際に用いるキー */
    public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";
    /**
     * ステータス無制限フラグです。
     */
    private boolean infinite;

    /**
     * パスワード失敗カウント回数です。
     */
    private Integer count;

    /**
     * ロック状態になるまでのカウント回数です。
     */
    private Integer countForLock;

    /**
     * ロック画面に表示されるメッセージです。
     */
    private String lockMessage;

    /**
     * 無制限フラグには false を設定し、パスワード失敗カウント回数は null が設定されたオブジェクトを初期化します。
     */
    public FailedPasswordsForWipeStatus() {
    }

    /**
     * 引数にて渡された Map のデータを持つインスタンスを生成します。
     * 
     * @param data {@code MAP_KEY_INFINITE}、{@code MAP_KEY_COUNT}、{@code MAP_KEY_COUNT_FOR_LOCK}、
     *             {@code MAP_KEY_LOCK_MESSAGE} の値を持つ Map
     */
    public FailedPasswordsForWipeStatus(Map<String, Object> data) {
        // Delegates to setFromDataMap, so every field is assigned from the map at construction.
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // infinite is a primitive boolean, so it is read through getEmptyToBoolean rather than
        // through getObject with a null default. The matching write in toDataMap uses
        // putEmptyFromBoolean, and the two helpers must be changed as a pair.
        infinite = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_INFINITE);

        // count and countForLock are read independently, and nothing checks that count stays below
        // countForLock. The Integer cast throws ClassCastException for a non-null value of another
        // type.
        count = (Integer) DataMapUtil.getObject(data, MAP_KEY_COUNT, null);
        countForLock = (Integer) DataMapUtil.getObject(data, MAP_KEY_COUNT_FOR_LOCK, null);
        lockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
    }

    /**
     * Returns a new HashMap on each call, so the caller may modify it without affecting this
     * object.
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_INFINITE, infinite);
        DataMapUtil.putObject(map, MAP_KEY_COUNT, count);
        DataMapUtil.putObject(map, MAP_KEY_COUNT_FOR_LOCK, countForLock);
        DataMapUtil.putString(map, MAP_KEY_LOCK_MESSAGE, lockMessage);
        return map;
    }

    /**
     * ステータス無制限フラグを取得します。
     * 
     * @return ステータス無制限の場合は true 、そうでない場合は false
     */
    public boolean isInfinite() {
        return infinite;
    }

    /**
     * ステータス無制限フラグを設定します。
     * 
     * @param infinite ステータス無制限にする場合は true 、そうでない場合は false
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * パスワード失敗カウント回数を取得します。<br>
     * 
     * @return パスワード失敗カウント回数
     */
    public Integer getCount() {
        return count;
    }

    /**
     * パスワード失敗カウント回数を設定します。
     * 
     * @param count パスワード失敗カウント回数
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * ロック状態になるまでのカウント回数を取得します。<br>
     * 
     * @return ロック状態になるまでのカウント回数
     */
    public Integer getCountForLock() {
        return countForLock;
    }

    /**
     * ロック状態になるまでのカウント回数を設定します。
     * 
     * @param countForLock ロック状態になるまでのカウント回数
     */
    public void setCountForLock(Integer countForLock) {
        this.countForLock = countForLock;
    }

    /**
     * ロック時に表示される文字列を設定します。
     * 
     * @param lockMessage 文字列
     */
    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    /**
     * ロック時に表示される文字列を取得します。
     * 
     * @return lockMessage 文字列
     */
    public String getLockMessage() {
        return this.lockMessage;
    }

    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("infinite: ").append(infinite)
                .append(", count: ").append(count != null ? count : "<none>")
                .append(", count_for_lock: ").append(countForLock != null ? countForLock : "<none>")
                .append(", lockMessage: ").append(lockMessage != null ? lockMessage : "<none>");
        return strbuf.toString();
    }
}
