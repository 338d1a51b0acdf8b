package jp.co.telvezo.bizagent.entity;

import android.content.Context;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.database.AgentLogCursorFetcher;
import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogColumns.DeviceLock;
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
     * A value of NOT_SET (0) means undefined and leaves the property unset.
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
        // Each flag is true for one code of its group and false for any other set value.
        // Example: locked LOCKED (1) becomes true, locked UNLOCKED (2) becomes false.
        if (locked != DeviceLock.Locked.NOT_SET) {
            deviceLockEvent.setLocked(locked == DeviceLock.Locked.LOCKED);
        }
        if (unlockCodeEntry != DeviceLock.UnlockCodeEntry.NOT_SET) {
            // This flag is true only for SUCCEEDED (2), so FAILED (1) becomes false.
            deviceLockEvent.setUnlockCode(unlockCodeEntry == DeviceLock.UnlockCodeEntry.SUCCEEDED);
        }
        if (unconditionalLock != DeviceLock.LockState.NOT_SET) {
            deviceLockEvent.setUnconditionalLockActivated(unconditionalLock == DeviceLock.LockState.ACTIVATED);
        }
        if (subscriberIdLock != DeviceLock.LockState.NOT_SET) {
            deviceLockEvent.setSubscriverIdLockActivated(subscriberIdLock == DeviceLock.LockState.ACTIVATED);
        }
        if (outOfLinkLock != DeviceLock.LockState.NOT_SET) {
            deviceLockEvent.setOutOfLinkLcokActivated(outOfLinkLock == DeviceLock.LockState.ACTIVATED);
        }
        if (airplaneMode != DeviceLock.AirPlaneMode.NOT_SET) {
            deviceLockEvent.setAirplaneModeEnabled(airplaneMode == DeviceLock.AirPlaneMode.ENABLED);
        }
        if (sustained != DeviceLock.Sustained.NOT_SET) {
            // This flag is also true only for SUCCEEDED (2).
            deviceLockEvent.setSustained(sustained == DeviceLock.Sustained.SUCCEEDED);
        }
        if (failedPasswordsLock != DeviceLock.LockState.NOT_SET) {
            deviceLockEvent.setLockedForPasswordFailure(failedPasswordsLock == DeviceLock.LockState.ACTIVATED);
        }
        if (alertSound != DeviceLock.AlertSound.NOT_SET) {
            deviceLockEvent.setAlertSoundFailed(alertSound == DeviceLock.AlertSound.FAILED);
        }
        if (systemLockAccepted != DeviceLock.SystemLocked.NOT_SET) {
            deviceLockEvent.setSystemLockAccepted(systemLockAccepted == DeviceLock.SystemLocked.ACCEPTED);
        }
        if (systemLockActivated != DeviceLock.SystemLocked.NOT_SET) {
            // This flag is true only for SUCCEEDED (3). Both ACCEPTED (1) and FAILED (2) become
            // false.
            deviceLockEvent.setSystemLockActivated(systemLockActivated == DeviceLock.SystemLocked.SUCCEEDED);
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
        private static final String SELECTION_ARGS_STATE_UPLOAD = String.valueOf(AgentLogColumns.State.STATE_UPLOAD);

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
                // Only rows in STATE_UPLOAD are selected, with the value passed as a bound argument.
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
