/*
 * Describes the agent's version, command capabilities and permission states as a string-keyed map
 * for the web API, and rebuilds part of that state from a received map. Callers fill the fields
 * through the setters, then toDataMap builds a new HashMap on each call, writing the two nested
 * IDataMapper types as nested maps under their own keys. Several entries come from constants or
 * depend on the Android API level at run time, so the same object can produce different key sets
 * on different devices. setFromDataMap restores only four of the fields, so a map built by
 * toDataMap does not round-trip in full.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class AgentStatus implements IDataMapper {
    public static final String GUID = "{465F8ECD-51C3-4C9A-BD0D-698E3385E0F4}";

    public static final String MAP_KEY_AGENT_VERSION = "agent_version";
    public static final String MAP_KEY_LOCK_COMMAND_AVAILABLE = "lock_command_available";
    public static final String MAP_KEY_WIPE_COMMAND_AVAILABLE = "wipe_command_available";
    public static final String MAP_KEY_LOCAL_LOCK_PASSWORD_RESET_COMMAND_AVAILABLE = "local_lock_password_reset_command_available";
    public static final String MAP_KEY_FILE_DISTRIBUTION_AVAILABLE = "file_distribution_available";
    public static final String MAP_KEY_REMOTE_LIVE_SUPPORTABLE = "remote_live_supportable";
    public static final String MAP_KEY_PERMIT_LOCATION = "permit_location";
    public static final String MAP_KEY_SYSTEM_LOCK_COMMAND_AVAILABLE = "system_lock_command_available";
    public static final String MAP_KEY_PERMIT_BLUETOOTH_CONNECT = "permit_bluetooth_connect";
    public static final String MAP_KEY_PERMIT_NOTIFICATION = "permit_notification";
    public static final String MAP_KEY_DEVICE_ADMIN_STATE = "device_admin_state";
    public static final String MAP_KEY_ANDROID_AGENT_TYPE = "android_agent_type";
    /**
     * The key actually sent is "manual_sync"; because toDataMap adds it only for a manual sync, an
     * automatic sync leaves this key out of the map entirely.
     */
    public static final String MAP_KEY_AGENT_SYNC_TYPE = "manual_sync";
    public static final String MAP_KEY_CACHE_CLEAR_COMMAND_AVAILABLE = "cache_clear_command_available";

    /**
     * Evaluated once when the class loads, and shared by every instance through
     * isLocalLockPasswordResetCommandAvailable.
     */
    private static final boolean DEVICE_ADMIN_COMMAND_AVAILABLE = AndroidApiVersions.isSupportedFroyoApi();
    /**
     * Lock and wipe availability both return this constant, so they are reported as true on every
     * instance.
     */
    private static final boolean COMMAND_AVAILABLE = true;
    private static final boolean FILE_DISTRIBUTION_AVAILABLE = true;

    private String agentVersion = null;
    private boolean remoteLiveSupportable = false;
    /**
     * The permission ints are passed straight through to the map with no meaning assigned here;
     * each stays 0 until its setter runs.
     */
    private int permitLocation = 0;
    private boolean systemLockCommandAvailable = false;
    private int permitBluetoothConnect = 0;
    private int permitNotification = 0;
    /**
     * Null until setDeviceAdminState runs or setFromDataMap reads one; the setter replaces this
     * object rather than changing it.
     */
    private DeviceAdminState deviceAdminState;
    private AndroidAgentType androidAgentType;
    private boolean isManualSync = false;
    private boolean cacheClearCommandAvailable = false;

    public AgentStatus() {
    }

    public AgentStatus(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    /**
     * Reads the agent version, the remote-live flag and the two nested objects, with version and
     * nested objects falling back to null when missing. The permission ints, the system-lock flag,
     * the sync type and the cache-clear flag are not read and keep their previous values, which
     * are the field defaults on a freshly constructed object.
     */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        agentVersion = DataMapUtil.getString(dataMap, MAP_KEY_AGENT_VERSION, null);
        remoteLiveSupportable = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_REMOTE_LIVE_SUPPORTABLE);
        deviceAdminState = DataMapUtil.getDataMap(dataMap, MAP_KEY_DEVICE_ADMIN_STATE, null, DeviceAdminState.class);
        androidAgentType = DataMapUtil.getDataMap(dataMap, MAP_KEY_ANDROID_AGENT_TYPE, null, AndroidAgentType.class);
    }

    /**
     * Builds a fresh HashMap on each call, so the caller may change it freely. Lock, wipe,
     * local-lock reset and file distribution come from getters that return constants, not fields.
     * For example, where isSupportedSApi is true but isSupportedTiramisuApi is false, the
     * Bluetooth entry is present and the notification entry is absent.
     */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_AGENT_VERSION, agentVersion);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_LOCK_COMMAND_AVAILABLE, isLockCommandAvailable());
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_WIPE_COMMAND_AVAILABLE, isWipeCommandAvailable());
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_LOCAL_LOCK_PASSWORD_RESET_COMMAND_AVAILABLE, isLocalLockPasswordResetCommandAvailable());
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_FILE_DISTRIBUTION_AVAILABLE, isFileDistributionAvailable());
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_REMOTE_LIVE_SUPPORTABLE, remoteLiveSupportable);
        DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_PERMIT_LOCATION, permitLocation);
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_SYSTEM_LOCK_COMMAND_AVAILABLE, systemLockCommandAvailable);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_DEVICE_ADMIN_STATE, deviceAdminState);
        DataMapUtil.putDataMap(dataMap, MAP_KEY_ANDROID_AGENT_TYPE, androidAgentType);
        // 手動同期の場合のみ送信
        if (isManualSync == true) {
            // Written as a primitive boolean, unlike the other flags, which go through
            // putEmptyFromBoolean.
            DataMapUtil.putPrimitiveBoolean(dataMap, MAP_KEY_AGENT_SYNC_TYPE, isManualSync);
        }
        // Bluetoothコネクト権限
        if (BuildInfomation.isSupportedSApi()) {
            // Only on API levels where isSupportedSApi is true; elsewhere the key is absent rather
            // than sent as 0.
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_PERMIT_BLUETOOTH_CONNECT, permitBluetoothConnect);
        }
        // 通知権限
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // Only where isSupportedTiramisuApi is true, so a value given to setPermitNotification
            // is dropped on lower levels.
            DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_PERMIT_NOTIFICATION, permitNotification);
        }

        // Sent on every API level, whatever the outcome of the conditional entries above.
        DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_CACHE_CLEAR_COMMAND_AVAILABLE, cacheClearCommandAvailable);

        return dataMap;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    /**
     * No field backs this value, so it cannot differ between instances.
     */
    public boolean isLockCommandAvailable() {
        return COMMAND_AVAILABLE;
    }

    public boolean isWipeCommandAvailable() {
        return COMMAND_AVAILABLE;
    }

    /**
     * True only if AndroidApiVersions.isSupportedFroyoApi() returned true when the class was
     * loaded.
     */
    public boolean isLocalLockPasswordResetCommandAvailable() {
        return DEVICE_ADMIN_COMMAND_AVAILABLE;
    }

    public boolean isFileDistributionAvailable() {
        return FILE_DISTRIBUTION_AVAILABLE;
    }

    public void setRemoteLiveSupportable(boolean remoteLiveSupportable) {
        this.remoteLiveSupportable = remoteLiveSupportable;
    }

    public boolean isRemoteLiveSupportable() {
        return remoteLiveSupportable;
    }

    public void setPermitLocation(int permitLocation) {
        this.permitLocation = permitLocation;
    }

    public void setPermitBluetoothConnect(int permitBluetoothConnect) {
        this.permitBluetoothConnect = permitBluetoothConnect;
    }

    public void setPermitNotification(int permitNotification) {
        this.permitNotification = permitNotification;
    }

    public void setSystemLockCommandAvailable(boolean systemLockCommandAvailable) {
        this.systemLockCommandAvailable = systemLockCommandAvailable;
    }

    /**
     * Two flags written under "enabled" and "disabled". setDeviceAdminState always sets exactly
     * one of them, while setFromDataMap stores both as received without checking that they differ.
     */
    private static class DeviceAdminState implements IDataMapper {

        public static final String MAP_KEY_ENABLED = "enabled";
        public static final String MAP_KEY_DISABLED = "disabled";

        private boolean enabled = false;
        private boolean disabled = false;

        public DeviceAdminState() {
        }

        public DeviceAdminState(Map<String, Object> dataMap) {
            setFromDataMap(dataMap);
        }

        @Override
        public void setFromDataMap(Map<String, Object> dataMap) {
            enabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_ENABLED);
            disabled = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DISABLED);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_ENABLED, enabled);
            DataMapUtil.putEmptyFromBoolean(dataMap, MAP_KEY_DISABLED, disabled);
            return dataMap;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }
    }

    /**
     * The same two-flag form for legacy versus store agent type; both flags default to false. The
     * outer setters set exactly one of them, while a map read back keeps both as received.
     */
    private static class AndroidAgentType implements IDataMapper {

        public static final String MAP_KEY_ANDROID_AGENT_TYPE_LEGACY = "android_agent_type_legacy";
        public static final String MAP_KEY_ANDROID_AGENT_TYPE_STORE = "android_agent_type_store";

        private boolean mAndroidAgentTypeLegacy;
        private boolean mAndroidAgentTypeStore;

        @Override
        public void setFromDataMap(Map<String, Object> map) {
            mAndroidAgentTypeLegacy = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ANDROID_AGENT_TYPE_LEGACY);
            mAndroidAgentTypeStore = DataMapUtil.getEmptyToBoolean(map, MAP_KEY_ANDROID_AGENT_TYPE_STORE);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<String, Object>();
            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_ANDROID_AGENT_TYPE_LEGACY, mAndroidAgentTypeLegacy);
            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_ANDROID_AGENT_TYPE_STORE, mAndroidAgentTypeStore);
            return data;
        }

        public boolean isAndroidAgentTypeLegacy() {
            return mAndroidAgentTypeLegacy;
        }

        public void setAndroidAgentTypeLegacy(boolean b) {
            mAndroidAgentTypeLegacy = b;
        }

        public boolean isAndroidAgentTypeStore() {
            return mAndroidAgentTypeStore;
        }

        public void setAndroidAgentTypeStore(boolean b) {
            mAndroidAgentTypeStore = b;
        }
    }

    /**
     * Builds a new state whose two flags are opposite; for example false gives enabled=false and
     * disabled=true. An object taken earlier from getdeviceAdminState keeps its old values.
     */
    public void setDeviceAdminState(boolean enabled) {
        DeviceAdminState state = new DeviceAdminState();
        if (enabled) {
            state.setEnabled(true);
            state.setDisabled(false);
        } else {
            state.setEnabled(false);
            state.setDisabled(true);
        }
        deviceAdminState = state;
    }

    public DeviceAdminState getdeviceAdminState() {
        return deviceAdminState;
    }

    /**
     * Replaces androidAgentType with a new object marked legacy only; a later call to
     * setAndroidAgentTypeStore replaces it again, so the last call wins.
     */
    public void setAndroidAgentTypeLegacy() {
        AndroidAgentType state = new AndroidAgentType();
        state.setAndroidAgentTypeLegacy(true);
        state.setAndroidAgentTypeStore(false);
        androidAgentType = state;
    }

    public void setAndroidAgentTypeStore() {
        AndroidAgentType state = new AndroidAgentType();
        state.setAndroidAgentTypeLegacy(false);
        state.setAndroidAgentTypeStore(true);
        androidAgentType = state;
    }

    public AndroidAgentType getAndroidAgentType() {
        return androidAgentType;
    }

    /**
     * Passing true makes toDataMap add the manual_sync entry; false leaves the entry out.
     */
    public void setAgentSyncType(boolean isManual) {
        isManualSync = isManual;
    }

    public void setCacheClearCommandAvailable(boolean b) {
        this.cacheClearCommandAvailable = b;
    }
}
