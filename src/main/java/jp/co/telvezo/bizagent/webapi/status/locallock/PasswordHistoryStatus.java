/*
 * Wraps a single nullable Integer, the password history length, and converts it to and from a
 * string-keyed Map under the length key. The Map constructor goes through setFromDataMap, and
 * toDataMap writes the same key back. LocalLockStatus holds an instance under its password_history
 * key.
 */
package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * パスワード履歴を管理するクラスです。<br>
 * {@link LocalLockStatus} で管理される対象となります。<br>
 *
 */

public class PasswordHistoryStatus implements IDataMapper {
    /** 「length」データを格納する際に用いるキー */
    public static final String MAP_KEY_LENGTH = "length";

    /**
     * パスワード履歴の長さのステータスです。
     */
    private Integer length;

    /**
     * ステータス値が null のオブジェクトを作成します。
     */
    public PasswordHistoryStatus() {
    }

    /**
     * 引数にて渡されたMapの値からPasswordHistoryStatusのインスタンスを生成します。
     * 
     * @param data {@code MAP_KEY_LENGTH} の値を持つMap
     */
    public PasswordHistoryStatus(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Overwrites length on every call, with null given as the default argument. A non-null
        // value that is not an Integer throws ClassCastException.
        length = (Integer) DataMapUtil.getObject(data, MAP_KEY_LENGTH, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();

        DataMapUtil.putObject(map, MAP_KEY_LENGTH, length);
        return map;
    }

    /**
     * パスワード履歴ステータスのレングスを取得します。
     * 
     * @return パスワード履歴ステータスのレングス
     */
    public Integer getLength() {
        return length;
    }

    /**
     * パスワード履歴ステータスのレングスを設定します。
     * 
     * @param length パスワード履歴ステータスのレングス
     */
    public void setLength(Integer length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("Length: ").append(length != null ? length : "<none>").toString();
    }
}
