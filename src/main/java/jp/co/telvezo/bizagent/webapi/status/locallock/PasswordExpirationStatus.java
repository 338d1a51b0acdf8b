package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワード有効期限を管理するクラスです。<br>
 * {@link LocalLockStatus} で管理される対象となります。<br>
 *
 */
public class PasswordExpirationStatus implements IDataMapper {
    /** 「infinite」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_INFINITE = "infinite";
    /** 「timeout」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_TIMEOUT = "timeout";

    /**
     * 無期限フラグです。<br>
     * これがtrueの場合、有効期限が無制限ということです。<br>
     */
    private boolean infinite;

    /**
     * パスワード有効期限のタイムアウト時間です。<br>
     * データが設定されていない場合、値は null になります。
     */
    private Double timeout;

    /**
     * 無期限フラグには false を設定し、パスワード有効期限のタイムアウト時間は null が設定されたオブジェクトを初期化します。
     */
    public PasswordExpirationStatus() {
    }

    /**
     * 引数にて渡された Map のデータを持つインスタンスを生成します。
     * 
     * @param data {@link #MAP_KEY_INFINITE}、{@link #MAP_KEY_TIMEOUT} の値を持つ Map
     */
    public PasswordExpirationStatus(Map<String, Object> data) {
        // Delegates to the overridable setFromDataMap, so a subclass override runs before the
        // subclass's own fields are initialized.
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Read through the Empty boolean helpers, the same pair toDataMap writes with; change both
        // together.
        infinite = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_INFINITE);
        // timeout must be stored as a Double or null. An Integer or Long, such as 30 instead of
        // 30.0, throws ClassCastException on this cast.
        timeout = (Double) DataMapUtil.getObject(data, MAP_KEY_TIMEOUT, null);

    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_INFINITE, infinite);
        DataMapUtil.putObject(map, MAP_KEY_TIMEOUT, timeout);
        return map;
    }

    /**
     * 無期限ステータスの無期限フラグを取得します。
     * 
     * @return 無期限の場合は true 、そうでない場合は false
     */
    public boolean isInfinite() {
        return this.infinite;
    }

    /**
     * 無期限フラグを設定します。
     * 
     * @param infinite 無期限フラグ
     */
    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * パスワード有効期限ステータスのタイムアウト時間を取得します。
     * 
     * @return パスワード有効期限のタイムアウト時間
     */
    public Double getTimeout() {
        return timeout;
    }

    /**
     * パスワード有効期限ステータスのタイムアウト時間を設定します。
     * 
     * @param timeout パスワード有効期限ステータスのタイムアウト時間
     */
    public void setTimeout(Double timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("Infinite: ").append(infinite)
                .append(", Timeout: ").append(timeout != null ? timeout : "<none>").toString();
    }
}
