package jp.co.telvezo.bizagent.webapi;

import java.util.Map;

/**
 * Contract for types that convert to and from a string-keyed map. Implementations here read and
 * write the same keys in both methods.
 */
public interface IDataMapper {

    /**
     * 引数のマップから値をセットする。
     * @param data 値を取得するマップ。
     */
    void setFromDataMap(Map<String, Object> data);

    /**
     * 対応した値をマップに格納して返す。
     * @return マップ。
     */
    Map<String, Object> toDataMap();
}
