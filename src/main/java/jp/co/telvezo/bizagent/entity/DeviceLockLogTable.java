package jp.co.telvezo.bizagent.entity;

import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.AgentLogCursorFetcher;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.DeviceLockEventSequence;

/** Handle DeviceLock log */
public class DeviceLockLogTable {

    /**
     * Returns values from DeviceLock log
     *
     * @param context {@link Context}
     * @return List of values
     */
    public static List<DeviceLockEventProperty> getUploadStateProperties(Context context) {
        return DeviceLockLogTableQuery.getUploadStateProperties(context);
    }

    /**
     * Convert values from DeviceLock log to DeviceLockEventProperty.
     * A value of 0 means undefined and leaves the property unset.
     *
     * @param date                     Date
     * @param locked                   Device lock
     * @param unlockCodeEntry          Unlock code
     * @param unconditionalLock        Unconditional lock
     * @param subscriberIdLock         Subscriber ID
     * @param outOfLinkLock            Lock outside unlocked area
     * @param airplaneMode             Airplane mode
     * @param sustained                Continuation of state
     * @param identifier               Unique identifier
     * @param failedPasswordsLock      Failed password attempts
     * @param alertSound               Alert sound status
     * @param systemLockAccepted       Administrator acceptance flag
     * @param systemLockActivated      Administrator lock
     * @return Device lock event
     */
    public static DeviceLockEventProperty convertEventProperty(long date, int locked,
          int unlockCodeEntry, int unconditionalLock, int subscriberIdLock, int outOfLinkLock,
          int airplaneMode, int sustained, String identifier, int failedPasswordsLock,
          int alertSound, int systemLockAccepted, int systemLockActivated) {
        DeviceLockEventProperty deviceLockEvent = new DeviceLockEventProperty();
        deviceLockEvent.setDate(new Date(date));
        // Most flags read 1 as true and any other non-zero value as false. Example: locked 1
        // becomes true, locked 2 becomes false.
        if (locked != 0) {
            deviceLockEvent.setLocked(locked == 1);
        }
        if (unlockCodeEntry != 0) {
            // This flag is true only for 2, so 1 becomes false.
            deviceLockEvent.setUnlockCode(unlockCodeEntry == 2);
        }
        if (unconditionalLock != 0) {
            deviceLockEvent.setUnconditionalLockActivated(unconditionalLock == 1);
        }
        if (subscriberIdLock != 0) {
            deviceLockEvent.setSubscriverIdLockActivated(subscriberIdLock == 1);
        }
        if (outOfLinkLock != 0) {
            deviceLockEvent.setOutOfLinkLcokActivated(outOfLinkLock == 1);
        }
        if (airplaneMode != 0) {
            deviceLockEvent.setAirplaneModeEnabled(airplaneMode == 1);
        }
        if (sustained != 0) {
            // This flag is also true only for 2.
            deviceLockEvent.setSustained(sustained == 2);
        }
        if (failedPasswordsLock != 0) {
            deviceLockEvent.setLockedForPasswordFailure(failedPasswordsLock == 1);
        }
        if (alertSound != 0) {
            deviceLockEvent.setAlertSoundFailed(alertSound == 1);
        }
        if (systemLockAccepted != 0) {
            deviceLockEvent.setSystemLockAccepted(systemLockAccepted == 1);
        }
        if (systemLockActivated != 0) {
            // This flag is true only for 3. Both 1 and 2 become false.
            deviceLockEvent.setSystemLockActivated(systemLockActivated == 3);
        }
        // The identifier is always set, even when it is null.
        deviceLockEvent.setIdentifier(identifier);
        return deviceLockEvent;
    }

    /** multi defined class to manage DB access functions */
    private static final class DeviceLockLogTableQuery {

        /** Where conditions */
        private static final String SELECTION_STATE = "state = ?";

        /** Uploading parameter */
        private static final String SELECTION_ARGS_STATE_UPLOAD = String.valueOf(1);

        /**
         * Acquire uploading device lock log records
         *
         * @param context {@link Context}
         * @return List of device lock entities
         */
        public static final List<DeviceLockEventProperty> getUploadStateProperties(Context context) {
            // Returns null when the context is null, not an empty list.
            List<DeviceLockEventProperty> logs = null;
            if (context != null) {
                CursorFetcher<DeviceLockEventProperty> fetcher = new DeviceLockLogCursorFetcher(context);
                // Only rows whose state column equals "1" are selected, with the value passed as a
                // bound argument.
                fetcher.executeQuery(null, SELECTION_STATE, new String[]{SELECTION_ARGS_STATE_UPLOAD}, null);
                logs = fetcher.fetchAll();
                fetcher.close();
            }
            return logs;
        }
    }

    /** Class for retrieving cursor information from device lock log */
    private static class DeviceLockLogCursorFetcher extends AgentLogCursorFetcher<DeviceLockEventProperty, DeviceLockEventSequence> {

        /** constructor */
        public DeviceLockLogCursorFetcher(Context context) {
            super(context, AgentLogProvider.DEVICE_LOCK_LOG_URI(context));
        }

        /** Return value of fetch */
        @Override
        protected DeviceLockEventProperty getResult() {
            // The arguments are positional and must follow convertEventProperty's order.
            // identifier is the ninth argument, between sustained and failed_passwords_lock.
            return convertEventProperty(getLong("date"), getInt("locked"),
                    getInt("unlock_code_entry"), getInt("unconditional_lock"),
                    getInt("subscriber_id_lock"), getInt("out_of_link_lock"),
                    getInt("airplane_mode"), getInt("sustained"),
                    getString("identifier"), getInt("failed_passwords_lock"),
                    getInt("alert_sound"), getInt("system_lock_accepted"),
                    getInt("system_lock_activated"));
        }
    }
}
