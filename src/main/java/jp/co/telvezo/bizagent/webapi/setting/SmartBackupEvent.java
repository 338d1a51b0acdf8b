/*
 * Reports smart backup results: two failure flags for automatic and manual backup, plus optional
 * nested objects for a manual restoration that succeeded or failed, each holding one restore code.
 * The nested objects travel as maps under their own keys, read through getDataMap and written
 * through putDataMap. The flags sit beside them at the top level. Unlike the setting events, this
 * class extends nothing, so it carries no save flags.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class SmartBackupEvent implements IDataMapper {

    public static final String GUID = "{C9FF255C-115F-4588-91B0-83C13C846AD7}";

    public static final String MAP_KEY_AUTO_BACKUP_FAILURE = "auto_backup_failure";
    public static final String MAP_KEY_MANUAL_BACKUP_FAILURE = "manual_backup_failure";
    public static final String MAP_KEY_MANUAL_RESTORATION_SUCCESS = "manual_restoration_success";
    public static final String MAP_KEY_MANUAL_RESTORATION_FAILURE = "manual_restoration_failure";

    private boolean autoBackupFailure;
    private boolean manualBackupFailure;
    /**
     * Both restoration fields stay null until set or read; nothing stops a success and a failure
     * from being present together.
     */
    private ManualRestorationSuccess manualRestorationSuccess;
    private ManualRestorationFailure manualRestorationFailure;

    public SmartBackupEvent() {
    }

    /**
     * Fills the fields straight from a map, the same as the no-argument constructor followed by
     * setFromDataMap.
     */
    public SmartBackupEvent(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        autoBackupFailure = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_AUTO_BACKUP_FAILURE);
        manualBackupFailure = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_MANUAL_BACKUP_FAILURE);
        // Passes null as getDataMap's third argument, the same value these fields hold before any
        // read.
        manualRestorationSuccess = DataMapUtil.getDataMap(
                data, MAP_KEY_MANUAL_RESTORATION_SUCCESS, null, ManualRestorationSuccess.class);
        manualRestorationFailure = DataMapUtil.getDataMap(
                data, MAP_KEY_MANUAL_RESTORATION_FAILURE, null, ManualRestorationFailure.class);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<>();
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_AUTO_BACKUP_FAILURE, autoBackupFailure);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_MANUAL_BACKUP_FAILURE, manualBackupFailure);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_MANUAL_RESTORATION_SUCCESS, manualRestorationSuccess);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_MANUAL_RESTORATION_FAILURE, manualRestorationFailure);
        return dataMap;
    }

    public void setAutoBackupFailure(boolean failure) {
        autoBackupFailure = failure;
    }

    public void setManualBackupFailure(boolean failure) {
        manualBackupFailure = failure;
    }

    public void setManualRestorationSuccess(ManualRestorationSuccess manualRestorationSuccess) {
        this.manualRestorationSuccess = manualRestorationSuccess;
    }

    public void setManualRestorationFailure(ManualRestorationFailure manualRestorationFailure) {
        this.manualRestorationFailure = manualRestorationFailure;
    }

    /**
     * ManualRestorationSuccess and ManualRestorationFailure have the same shape and the same inner
     * key. Only the outer key they sit under tells them apart.
     */
    public static class ManualRestorationSuccess implements IDataMapper {

        public static final String MAP_KEY_RESTORE_CODE = "restore_code";

        private String restoreCode;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // The field's current value, rather than null as in other readers, is the third
            // argument to getString; on a fresh object that value is null.
            restoreCode = DataMapUtil.getString(data, MAP_KEY_RESTORE_CODE, restoreCode);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putString(dataMap, MAP_KEY_RESTORE_CODE, restoreCode);
            return dataMap;
        }

        public void setRestoreCode(String restoreCode) {
            this.restoreCode = restoreCode;
        }
    }

    public static class ManualRestorationFailure implements IDataMapper {

        public static final String MAP_KEY_RESTORE_CODE = "restore_code";

        private String restoreCode;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // Reads exactly as ManualRestorationSuccess does, with the current restoreCode as
            // getString's third argument.
            restoreCode = DataMapUtil.getString(data, MAP_KEY_RESTORE_CODE, restoreCode);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<>();
            DataMapUtil.putString(dataMap, MAP_KEY_RESTORE_CODE, restoreCode);
            return dataMap;
        }

        public void setRestoreCode(String restoreCode) {
            this.restoreCode = restoreCode;
        }
    }
}
