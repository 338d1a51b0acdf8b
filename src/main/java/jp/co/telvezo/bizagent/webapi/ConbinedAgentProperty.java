/*
 * A single-method contract: implementers return their settings split into IDataMapper instances,
 * each stored under a GUID string.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Map;

public interface ConbinedAgentProperty {
    /**
     * 各設定属性からIDataMapperを生成するためのインターフェース
     *
     * @return GUIDと、GUIDに対応するIDataMapperのペアになっているMap
     */
    Map<String, IDataMapper> toDataMaps();
}
