/*
 * Collects settings into AgentProperty objects in call order, stamping each with the current time
 * and its position, and then hands them out as an array. Both add overloads return the builder so
 * calls chain, and toArray can be called at any time to take the properties added so far.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.optimallib.common.collect.Lists;

/**
 * 設定値を AgentProperty として収集するためのクラスです。
 * add() メソッドを使用して設定値をキーとともに追加します。
 */
public class AgentPropertiesBuilder {

    /**
     * Sequence numbers come from this list's size, so they start at 0 and rise by one per add; for
     * example, the third add gets 2.
     */
    private final List<AgentProperty> properties = Lists.newArrayList();

    /**
     * AgentProperty に設定を追加します。
     * @param key               AgentPropertyのキーです。
     * @param value             設定値です。
     */
    public final AgentPropertiesBuilder add(String key, Map<String, Object> value) {
        AgentProperty property = new AgentProperty();
        property.setKey(key);
        // Each property takes its own timestamp, so properties added in one chain can carry
        // different times.
        property.setDateTime(System.currentTimeMillis());

        // 追加順を連番として設定する
        property.setSequence(properties.size());
        property.setValue(value);
        properties.add(property);
        return this;
    }

    /**
     * AgentProperty にハッシュ付きで設定を追加します。
     * @param key                   AgentPropertyのキーです。
     * @param value                 設定値です。
     * @param hash                  設定値に対応するハッシュです。
     * @return                      このビルダーです。
     */
    public final AgentPropertiesBuilder add(String key, Map<String, Object> value, String hash) {
        AgentProperty property = new AgentProperty();
        property.setKey(key);
        property.setDateTime(System.currentTimeMillis());

        // 追加順を連番として設定する
        property.setSequence(properties.size());
        property.setValue(value);
        // The only difference from the two-argument add; that overload leaves the hash unset.
        property.setHash(hash);
        properties.add(property);
        return this;
    }

    public final AgentProperty[] toArray() {
        // Builds a new array on each call; adds made later do not change an array already
        // returned.
        return properties.toArray(new AgentProperty[properties.size()]);
    }
}
