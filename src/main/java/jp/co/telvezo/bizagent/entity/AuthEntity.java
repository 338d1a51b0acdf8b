package jp.co.telvezo.bizagent.entity;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;

/**
 * Entity class for inter-install mutual authentication
 * <p/>
 */
public class AuthEntity {

    private static final String TAG = "AuthEntity";

    /** end point of rpc server */
    private String rpcUrl;

    /** GUID */
    private String guid;

    /** BizAgent contract ID */
    private String companyGuid;

    /** BizAgent on device GUID */
    private String agentGuid;

    /** OK/NG indicator in polling */
    private int locationConfirmStatus = 0;

    /**
     * Constructor
     */
    public AuthEntity() {
    }

    /**
     * Get the value of guid
     *
     * @return guid
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Set value to guid
     *
     * @param guid Device identification information
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Get the value of rpcUrl
     *
     * @return rpcUrl
     */
    public String getRpcUrl() {
        return rpcUrl;
    }

    /**
     * Set value to rpcUrl
     *
     * @param rpcUrl end point of rpc server
     */
    public void setRpcUrl(String rpcUrl) {
        this.rpcUrl = rpcUrl;
    }

    /**
     * Get the value of companyGuid
     *
     * @return companyGuid Contract ID information
     */
    public String getCompanyGuid() {
        return companyGuid;
    }

    /**
     * Set value to companyGuid
     *
     * @param companyGuid Contract ID information
     */
    public void setCompanyGuid(String companyGuid) {
        this.companyGuid = companyGuid;
    }

    /**
     * Get the value of agentGuid
     *
     * @return agentGuid BizAgent on device ID information
     */
    public String getAgentGuid() {
        return agentGuid;
    }

    /**
     * Set value to agentGuid
     *
     * @param agentGuid BizAgent on device ID information
     */
    public void setAgentGuid(String agentGuid) {
        this.agentGuid = agentGuid;
    }

    /**
     * Get the value of locationConfirmStatus
     *
     * @return locationConfirmStatus OK/NG indicator
     */
    public int getLocationConfirmStatus() {
        return locationConfirmStatus;
    }

    /**
     * Set value to locationConfirmStatus
     *
     * @param locationConfirmStatus OK/NG indicator
     */
    public void setLocationConfirmStatus(int locationConfirmStatus) {
        this.locationConfirmStatus = locationConfirmStatus;
    }

    /** Get a flag indicating the presence / absence of data */
    public boolean exists() {
        // Data counts as present only when all four strings are non-null; locationConfirmStatus is
        // ignored, so a zero status never makes an entity look empty.
        if (guid != null &&
                rpcUrl != null &&
                companyGuid != null &&
                agentGuid != null) {
            return true;
        }
        return false;
    }

    /**
     * Create backup data
     *
     * @param context {@link Context}
     */
    public boolean makeBackup(Context context) {
        // The old backup is cleared before writing, so keys that are null in this entity do not
        // keep values from an earlier backup.
        boolean result = AuthBackupTableQuery.deleteAll(context);
        // The non-short-circuit & always runs the write even if the delete failed; the result is
        // true only when both succeed.
        return AuthBackupTableQuery.write(context, this) & result;
    }

    /**
     * Backup destroyed
     *
     * @param context {@link Context}
     */
    public static boolean removeBackup(Context context) {
        // Every removal is attempted, and the result is true only if all five succeed.
        return AuthBackupTableQuery.deleteAll(context);
    }

    /** Detecting the presence or absence of main data, backup data restoration */
    public static void checkAndRestore(Context context) {
        if (context == null) return;   // 例外は投げない

        // Whether the data continuity check flag has been written
        boolean checkData = AgentUtil.readPreferencesBoolean(context, AuthKey.DATA_CHECK, false);

        // Wait before reading preferences when the flag is missing
        if (!checkData) {
            try {
                // When the continuity flag is absent, the calling thread blocks for 5 s before
                // preferences are read. An interrupt ends the wait early and the check carries on.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The main copy reads only the four strings, so its locationConfirmStatus stays 0; the
        // status is taken only from the backup.
        AuthEntity auth = AuthSharedPreferences.getAuthEntity(context);
        AuthEntity authBackup = AuthBackupTableQuery.getAuthEntity(context);

        // A single missing field in the main data is enough to trigger a restore from the backup.
        if (!auth.exists()) {
            // main data disappeared
            if (authBackup.exists()) {
                // A restore happens only when the backup holds all four fields; otherwise nothing
                // is written and only an error is logged.
                AuthSharedPreferences.startRestoreAuthEntity(context, authBackup);
                Log.w(TAG, "Restore Started");
            } else {
                Log.e(TAG, "Restore Failed");
            }
        } else {
            // main data exists
            if (!authBackup.exists()) {
                // Since there is no backup, execute it
                auth.makeBackup(context);
            }

            // The continuity flag is written here only when the main data exists. After a restore,
            // the flag is set through startRestoreAuthEntity's write map instead.
            if (!checkData) {
                // Since no flag for checking data continuity is written
                AuthSharedPreferences.startAddCheckKey(context);
            }
        }

    }

    /**
     * Convert to Map object for use in first launch mutual authentication SharedPreferences
     *
     * @return data set
     */
    private Map<String, Object> toDataMap() {
        // Null fields are left out of the map, but the status is always included, with 0 when it
        // was never set.
        Map<String, Object> map = new HashMap<String, Object>();

        if (guid != null) {
            map.put(AuthKey.GUID, guid);
        }
        if (rpcUrl != null) {
            map.put(AuthKey.RPC_URL, rpcUrl);
        }
        if (companyGuid != null) {
            map.put(AuthKey.COMPANY_GUID, companyGuid);
        }
        if (agentGuid != null) {
            map.put(AuthKey.AGENT_GUID, agentGuid);
        }
        map.put(AuthKey.INTEGER_LOCATION_MEASURE_STATUS, locationConfirmStatus);
        return map;
    }

    /** Key name used for communication */
    private static class AuthKey {
        /** Key name : end point of rpc server */
        private static final String RPC_URL = "rpc_url";

        /** Key name : GUID */
        private static final String GUID = "guid";

        /** Key name : Contract ID */
        private static final String COMPANY_GUID = "company_guid";

        /** Key name : BizAgent device ID */
        private static final String AGENT_GUID = "agent_guid";

        /** Key name : OK/NG indicator */
        private static final String INTEGER_LOCATION_MEASURE_STATUS = "location_measure_status_key";

        /** Key name : data continuity check */
        private static final String DATA_CHECK = "data_check";
    }

    /**
     * Class that deals with recovery of mutual authentication data
     * <p/>
     */
    private static class AuthSharedPreferences {

        /**
         * Get application settings from SharedPreferences
         *
         * @param context {@link Context}
         * @return {@link jp.co.telvezo.bizagent.entity.AuthEntity}
         */
        private static AuthEntity getAuthEntity(Context context) {

            // locationConfirmStatus is not read here and keeps its default of 0.
            AuthEntity authEntity = new AuthEntity();
            authEntity.guid = AgentUtil.readPreferencesString(context, AuthKey.GUID);
            authEntity.rpcUrl = AgentUtil.readPreferencesString(context, AuthKey.RPC_URL);
            authEntity.companyGuid = AgentUtil.readPreferencesString(context, AuthKey.COMPANY_GUID);
            authEntity.agentGuid = AgentUtil.readPreferencesString(context, AuthKey.AGENT_GUID);

            return authEntity;
        }

        /**
         * Key set backup server data when restoring to main preferences
         *
         * @param context {@link Context}
         * @param entity  end point of rpc server etc.
         */
        private static void startRestoreAuthEntity(Context context, AuthEntity entity) {

            // Three keys are written directly. guid, the status and the continuity flag go through
            // the intent below, so the two groups are written by different paths.
            AgentUtil.writePreferencesString(context, AuthKey.RPC_URL, entity.rpcUrl);
            AgentUtil.writePreferencesString(context, AuthKey.COMPANY_GUID, entity.companyGuid);
            AgentUtil.writePreferencesString(context, AuthKey.AGENT_GUID, entity.agentGuid);

            Map<String, Object> writeMap = new HashMap<String, Object>();
            writeMap.put(AuthKey.GUID, entity.guid);
            writeMap.put(AuthKey.INTEGER_LOCATION_MEASURE_STATUS, entity.locationConfirmStatus);
            writeMap.put(AuthKey.DATA_CHECK, true);
            AgentUtil.sendWriteSharedPreferencesIntent(context, writeMap);
            // The "polling" flag is set to true on every restore.
            AgentUtil.writePreferencesBoolean(context, "polling", true);
        }

        /**
         * Data save verification flag set
         *
         * @param context {@link Context}
         */
        private static void startAddCheckKey(Context context) {
            // Only the continuity flag is sent; no authentication values are changed.
            Map<String, Object> writeMap = new HashMap<String, Object>();
            writeMap.put(AuthKey.DATA_CHECK, true);
            AgentUtil.sendWriteSharedPreferencesIntent(context, writeMap);
        }
    }

    /**
     * Class that deals with saving, reading, and deleting mutual authentication items to backup (Provider)
     * <p/>
     */
    private static class AuthBackupTableQuery {

        /**
         * Get authentication data from backup Provider
         *
         * @param context {@link Context}
         * @return {@link jp.co.telvezo.bizagent.entity.AuthEntity}
         */
        private static AuthEntity getAuthEntity(Context context) {

            AuthEntity authEntity = new AuthEntity();

            authEntity.guid = AgentPrefsProviderUtil.readPrefsProviderString(context, AuthKey.GUID);
            authEntity.rpcUrl = AgentPrefsProviderUtil.readPrefsProviderString(context, AuthKey.RPC_URL);
            authEntity.companyGuid = AgentPrefsProviderUtil.readPrefsProviderString(context, AuthKey.COMPANY_GUID);
            authEntity.agentGuid = AgentPrefsProviderUtil.readPrefsProviderString(context, AuthKey.AGENT_GUID);
            // The status defaults to 0 when the key is missing from the provider, which matches
            // the field's initial value.
            authEntity.locationConfirmStatus = AgentPrefsProviderUtil.readPrefsProviderInt(
                    context, AuthKey.INTEGER_LOCATION_MEASURE_STATUS, 0);

            return authEntity;
        }

        /**
         * Save authentication information to backup Provider
         *
         * @param context {@link Context}
         * @param entity  end point of rpc server etc.
         */
        private static boolean write(Context context, AuthEntity entity) {
            // A null entity writes nothing and returns false.
            if (entity != null) {
                boolean result = true;

                // &= does not short-circuit, so every key is written even after an earlier
                // failure. The result is true only if all five writes succeed.
                result &= AgentPrefsProviderUtil.writePrefsProviderString(context, AuthKey.GUID, entity.guid);
                result &= AgentPrefsProviderUtil.writePrefsProviderString(context, AuthKey.RPC_URL, entity.rpcUrl);
                result &= AgentPrefsProviderUtil.writePrefsProviderString(context, AuthKey.COMPANY_GUID, entity.companyGuid);
                result &= AgentPrefsProviderUtil.writePrefsProviderString(context, AuthKey.AGENT_GUID, entity.agentGuid);
                result &= AgentPrefsProviderUtil.writePrefsProviderInt(context,
                        AuthKey.INTEGER_LOCATION_MEASURE_STATUS, entity.locationConfirmStatus);

                return result;
            }
            return false;
        }

        /**
         * Delete backup data
         *
         * @param context {@link Context}
         * @return result
         */
        private static boolean deleteAll(Context context) {
            boolean result = true;

            result &= AgentPrefsProviderUtil.removePrefsProvider(context, AuthKey.GUID);
            result &= AgentPrefsProviderUtil.removePrefsProvider(context, AuthKey.RPC_URL);
            result &= AgentPrefsProviderUtil.removePrefsProvider(context, AuthKey.COMPANY_GUID);
            result &= AgentPrefsProviderUtil.removePrefsProvider(context, AuthKey.AGENT_GUID);
            result &= AgentPrefsProviderUtil.removePrefsProvider(context, AuthKey.INTEGER_LOCATION_MEASURE_STATUS);

            return result;
        }
    }

}
