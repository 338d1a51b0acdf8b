/*
 * Base for executives that stand for one property GUID, fixed at construction and returned as the
 * key. Its lifecycle hooks are empty. getValue reads the current effective setting through
 * PropertyApplyHelper, and putProperty and putLogProperty wrap a map into an AgentProperty and
 * report whether anything was handed on.
 */
package jp.co.telvezo.bizagent.executive;

import java.util.Map;

import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public abstract class InnerExecutive extends Executive {
    /**
     * The GUID used as the key and stamped on every log property.
     */
    private final String mGuid;

    /**
     * @param guid 属性プロパティのGUID
     */
    public InnerExecutive(String guid) {
        mGuid = guid;
    }

    @Override
    public String getKey() {
        return mGuid;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void execute() {
    }

    @Override
    public void periodicExecute() {
    }

    /**
     * 現在有効な値を取得する。
     *
     * @return 値、対象のプロパティが存在しない場合はnull
     */
    protected final Map<String, Object> getValue() {
        AgentProperty property = getProperty();
        // A missing property yields null rather than an empty map.
        return property != null ? new PropertyApplyHelper(getContext(), property).getSetting() : null;
    }

    /**
     * 対象の端末属性プロパティの値を設定する。
     *
     * @param value 値
     * @return 設定に成功した場合はtrue
     */
    protected final boolean putProperty(Map<String, Object> value) {
        // A null value writes nothing and returns false; any other value returns true once handed
        // to the overload, whose own outcome is not checked.
        boolean result = false;
        if (value != null) {
            AgentProperty property = new AgentProperty(value);
            putProperty(property);
            result = true;
        }
        return result;
    }

    /**
     * 対象の端末属性ログプロパティの値を設定する。
     *
     * @param value 値
     * @param date  日時（ミリ秒）
     * @return 設定に成功した場合はtrue
     */
    protected final boolean putLogProperty(Map<String, Object> value, long date) {
        boolean result = false;
        if (value != null) {
            // Built field by field so the entry carries this key and the given time in
            // milliseconds, unlike putProperty, which builds it from the map alone.
            AgentProperty property = new AgentProperty();
            property.setKey(getKey());
            property.setValue(value);
            property.setDateTime(date);
            putLogProperty(property);
            result = true;
        }
        return result;
    }
}
