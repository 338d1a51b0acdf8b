/*
 * Records the outcome of delegating scopes, plus the package name and version involved, on top of
 * the fields SettingEvent maps. The numeric apply result chooses which one of three map keys
 * carries the nested DelegatedScopeData. The same payload can therefore appear under
 * "delegated_scopes_success", "incompatible_version" or "security_exception". setFromDataMap and
 * toDataMap both pass the current applyResult through getKeyMap, and applyResult itself is never
 * written to the map.
 */
package jp.co.telvezo.bizagent.webapi.event.delegation;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.delegation.DelegationScopesController.DelegatedScopeResult;
import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;
import jp.co.telvezo.bizagent.webapi.setting.SettingEvent;

public class DelegationScopeEvent extends SettingEvent {
    public static final String GUID = "{25E1A9FF-B86E-4D22-9131-30F2F49C4DF7}";

    public static final String DELEGATE_SCOPES_SUCCESS = "delegated_scopes_success";
    public static final String INCOMPATIBLE_VERSION = "incompatible_version";
    public static final String SECURITY_EXCEPTION = "security_exception";

    /**
     * Holds a DelegatedScopeResult STATE_* value and only picks the map key; it is not serialized.
     */
    private int applyResult;
    private DelegatedScopeData data;

    public DelegationScopeEvent() {
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // The base-class fields are read from the same map before the nested payload is looked up.
        super.setFromDataMap(map);
        // applyResult is never read from the map, so setApplyResult must be called before this.
        // Otherwise the default 0, STATE_SUCCESS, selects the success key.
        data = DataMapUtil.getDataMap(map, getKeyMap(applyResult), null, DelegatedScopeData.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = super.toDataMap();
        // Example: after setApplyResult(STATE_SECURITY_EXCEPTION), the payload goes under
        // "security_exception" and not under the other two keys. An unrecognized result gives a
        // null key, which is passed to DataMapUtil as is.
        DataMapUtil.putDataMap(map, getKeyMap(applyResult), data);
        return map;
    }

    public void setApplyResult(int applyResult) {
        this.applyResult = applyResult;
    }

    public void setData(DelegatedScopeData data) {
        this.data = data;
    }

    /**
     * Returns the map key for the given apply result, or null if unknown.
     * @param applyResult  a DelegatedScopeResult STATE_* value
     */
    private String getKeyMap(int applyResult) {
        final String key;
        switch (applyResult) {
        case DelegatedScopeResult.STATE_SUCCESS:
            key = DELEGATE_SCOPES_SUCCESS;
            break;
        case DelegatedScopeResult.STATE_INCOMPATIBLE_VERSION_EXCEPTION:
            key = INCOMPATIBLE_VERSION;
            break;
        case DelegatedScopeResult.STATE_SECURITY_EXCEPTION:
            key = SECURITY_EXCEPTION;
            break;
        // Any value other than the three STATE_ constants lands here.
        default:
            key = null;
        }
        return key;
    }

    /**
     * Nested payload naming a package and its version number, stored as two strings under
     * "package_name" and "version_number".
     */
    public static class DelegatedScopeData implements IDataMapper {
        private static final String MAP_KEY_PACKAGE_NAME = "package_name";
        private static final String MAP_KEY_VERSION_NUMBER = "version_number";

        private String packageName;
        private String versionNumber;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            // Null is passed as the default for both strings.
            packageName = DataMapUtil.getString(map, MAP_KEY_PACKAGE_NAME, null);
            versionNumber = DataMapUtil.getString(map, MAP_KEY_VERSION_NUMBER, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> map = new HashMap<>();
            DataMapUtil.putString(map, MAP_KEY_PACKAGE_NAME, packageName);
            DataMapUtil.putString(map, MAP_KEY_VERSION_NUMBER, versionNumber);
            return map;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersionNumber(String versionNumber) {
            this.versionNumber = versionNumber;
        }
    }
}

/* vim: set ts=4 sw=4 et: */
