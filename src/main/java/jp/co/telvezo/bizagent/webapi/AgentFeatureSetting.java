/*
 * Maps five feature switches between boolean fields and a string-keyed map. It uses DataMapUtil's
 * empty-to-boolean conversion in both directions rather than plain boolean values. The getters and
 * setters expose each switch as a boxed Boolean while the fields are primitive, so values are
 * boxed on read and unboxed on write.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class AgentFeatureSetting implements IDataMapper {

    public static final String MAP_KEY_FUNCTION_PACKAGE = "function_package";
    public static final String MAP_KEY_MESSAGE_FUNCTION_FEATURE = "message_function_feature";
    public static final String MAP_KEY_SMART_BACKUP_FUNCTION_FEATURE = "smart_backup_function_feature";
    public static final String MAP_KEY_APP_MANAGER_FUNCTION_FEATURE = "app_manager_function_feature";
    public static final String MAP_KEY_EMM_APP_MANAGER_FUNCTION_FEATURE = "emm_app_manager_function_feature";

    /**
     * Fixed identifier exposed so callers can refer to this setting type.
     */
    public static final String GUID = "{A9A1EC68-ABD3-4973-89AD-E14C61A0A7A0}";

    /**
     * Primitive fields default to false, so an instance built with the no-argument constructor
     * reports every feature as off.
     */
    private boolean functionPackage;
    private boolean message;
    private boolean backup;
    private boolean appManager;
    private boolean emmAppManager;

    /**
     * コストラクタです。
     */
    public AgentFeatureSetting() {
    }

    /**
     * コストラクタです。
     * @param map
     *              設定を含んだマップを指定します。
     */
    public AgentFeatureSetting(Map<String, Object> map) {
        setFromDataMap(map);
    }

    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // Each field is read from its own key, so a map lacking one key leaves the other four
        // unaffected.
        functionPackage = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_FUNCTION_PACKAGE);
        message = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_MESSAGE_FUNCTION_FEATURE);
        backup = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_SMART_BACKUP_FUNCTION_FEATURE);
        appManager = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_APP_MANAGER_FUNCTION_FEATURE);
        emmAppManager = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_EMM_APP_MANAGER_FUNCTION_FEATURE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Uses the same key constants as setFromDataMap, so both directions agree on names.
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_FUNCTION_PACKAGE, functionPackage);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_MESSAGE_FUNCTION_FEATURE, message);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_SMART_BACKUP_FUNCTION_FEATURE, backup);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_APP_MANAGER_FUNCTION_FEATURE, appManager);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_EMM_APP_MANAGER_FUNCTION_FEATURE, emmAppManager);
        
        return map;
    }

    /**
     * Never returns null, because the value is boxed from a primitive field.
     */
    public Boolean getFunctionPackageStatus() {
        return functionPackage;
    }

    public Boolean getMessageFunctionStatus() {
        return message;
    }

    public Boolean getBackupFunctionStatus() {
        return backup;
    }

    public Boolean getAppManagerFunctionStatus() {
        return appManager;
    }

    public Boolean getEmmAppManagerFunctionStatus() {
        return emmAppManager;
    }

    /**
     * Passing null to any of these setters throws NullPointerException when the Boolean is unboxed
     * into the primitive field.
     */
    public void setFunctionPackageStatus(Boolean isEnabled) {
        this.functionPackage = isEnabled;
    }

    public void setMessageFunctionStatus(Boolean isEnabled) {
        this.message = isEnabled;
    }

    public void setBackupFunctionStatus(Boolean isEnabled) {
        this.backup = isEnabled;
    }

    public void setAppManagerFunctionStatus(Boolean isEnabled) {
        this.appManager = isEnabled;
    }

    public void setEmmAppManagerFunctionStatus(Boolean isEnabled) {
        this.emmAppManager = isEnabled;
    }
}
