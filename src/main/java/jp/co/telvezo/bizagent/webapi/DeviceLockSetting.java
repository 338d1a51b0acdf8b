/*
 * Holds a device lock policy and converts it to and from a string-keyed map. Each nested class
 * does the same for one part of the policy. setFromDataMap reads every part through DataMapUtil,
 * handing it the nested class to build, and toDataMap writes the same key constants back, so the
 * two directions share one layout. Three lock kinds and a command sit side by side. The command
 * can carry its own UnconditionalLock and a SystemLock. AlertSound translates between a null sound
 * number held inside and the constant -1 shown to callers.
 */
package jp.co.telvezo.bizagent.webapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceLockSetting implements IDataMapper {

    public static final String GUID = "{0154264D-E4D1-4A68-A760-DF5ABD24B0CD}";

    /**
     * Each of the four object parts is null until set, and null is also their read fallback, so
     * callers must null-check these getters.
     */
    private UnconditionalLock mUnconditionalLock;
    private SubscriberIdLock mSubscriberIdLock;
    private OutOfLinkLock mOutOfLinkLock;
    private Command mCommand;
    /**
     * Defaults to false. It is read and written through the getEmptyToBoolean/putEmptyFromBoolean
     * pair rather than the primitive-boolean helpers used in UnconditionalLock, so its map form
     * follows that pair's convention.
     */
    private boolean mSustained;

    /**
     * Keys shared by setFromDataMap and toDataMap; renaming one changes the map layout in both
     * directions.
     */
    public static final String MAP_KEY_UNCONDITIONAL_LOCK = "unconditional_lock";
    public static final String MAP_KEY_SUBSCRIBER_ID_LOCK = "subscriber_id_lock";
    public static final String MAP_KEY_OUT_OF_LINK_LOCK = "out_of_link_lock";
    public static final String MAP_KEY_COMMAND = "command";
    public static final String MAP_KEY_SUSTAINED = "sustained";

    /**
     * Leaves every part null and mSustained false.
     */
    public DeviceLockSetting() {
    }

    /**
     * Same as the no-arg constructor followed by setFromDataMap(data).
     */
    public DeviceLockSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // The class argument fixes which IDataMapper type is built from the nested map. Null is
        // passed as the fallback.
        mUnconditionalLock = DataMapUtil.getDataMap(data, MAP_KEY_UNCONDITIONAL_LOCK, null, UnconditionalLock.class);
        mSubscriberIdLock = DataMapUtil.getDataMap(data, MAP_KEY_SUBSCRIBER_ID_LOCK, null, SubscriberIdLock.class);
        mOutOfLinkLock = DataMapUtil.getDataMap(data, MAP_KEY_OUT_OF_LINK_LOCK, null, OutOfLinkLock.class);
        mCommand = DataMapUtil.getDataMap(data, MAP_KEY_COMMAND, null, Command.class);
        mSustained = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SUSTAINED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putDataMap(data, MAP_KEY_UNCONDITIONAL_LOCK, mUnconditionalLock);
        DataMapUtil.putDataMap(data, MAP_KEY_SUBSCRIBER_ID_LOCK, mSubscriberIdLock);
        DataMapUtil.putDataMap(data, MAP_KEY_OUT_OF_LINK_LOCK, mOutOfLinkLock);
        DataMapUtil.putDataMap(data, MAP_KEY_COMMAND, mCommand);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SUSTAINED, mSustained);

        return data;
    }

    public UnconditionalLock getUnconditionalLock() {
        return mUnconditionalLock;
    }

    public SubscriberIdLock getSubscriberIdLock() {
        return mSubscriberIdLock;
    }

    public OutOfLinkLock getOutOfLinkLock() {
        return mOutOfLinkLock;
    }

    public void setUnconditionalLock(UnconditionalLock unconditionalLock) {
        mUnconditionalLock = unconditionalLock;
    }

    public void setSubscriberIdLock(SubscriberIdLock subscriberIdLock) {
        mSubscriberIdLock = subscriberIdLock;
    }

    public void setOutOfLinkLock(OutOfLinkLock outOfLinkLock) {
        mOutOfLinkLock = outOfLinkLock;
    }

    public Command getCommand() {
        return mCommand;
    }

    public void setCommand(Command command) {
        mCommand = command;
    }

    public boolean isSustained() {
        return mSustained;
    }

    public void setSustained(boolean sustained) {
        mSustained = sustained;
    }

    /**
     * True only when a command is present and its identifier is neither null nor empty, since
     * TextUtils.isEmpty covers both cases. For example, a Command whose identifier is "" gives
     * false even if it carries a lock.
     */
    public boolean isCommand() {
        return mCommand != null && !TextUtils.isEmpty(mCommand.getIdentifier());
    }

    /**
     * Lock with a message, an alert sound and an unlock-code permission. Command also uses this
     * class for its lock payload.
     */
    public static class UnconditionalLock implements IDataMapper {

        public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";
        public static final String MAP_KEY_ALERT_SOUND = "alert_sound";
        public static final String MAP_KEY_ALLOW_UNLOCK_CODE = "allow_unlock_code";

        private String mLockMessage;
        private AlertSound mAlertSound;
        /**
         * Starts true, and setFromDataMap also passes true as its fallback, so a fresh instance
         * and a read instance share the same default.
         */
        private boolean mAllowUnlockCode = true;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mLockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
            // Unlike every other nested part in this class, the alert sound gets a new AlertSound
            // as its fallback rather than null.
            mAlertSound = DataMapUtil.getDataMap(data, MAP_KEY_ALERT_SOUND, new AlertSound(), AlertSound.class);
            mAllowUnlockCode = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_ALLOW_UNLOCK_CODE, true);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putString(data, MAP_KEY_LOCK_MESSAGE, mLockMessage);
            DataMapUtil.putDataMap(data, MAP_KEY_ALERT_SOUND, mAlertSound);
            DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_ALLOW_UNLOCK_CODE, mAllowUnlockCode);

            return data;
        }

        public String getLockMessage() {
            return mLockMessage;
        }

        public void setLockMessage(String lockMessage) {
            mLockMessage = lockMessage;
        }

        public AlertSound getAlertSound() {
            return mAlertSound;
        }

        public void setAlertSound(AlertSound alertSound) {
            mAlertSound = alertSound;
        }

        public boolean isAllowUnlockCode() {
            return mAllowUnlockCode;
        }

        public void setAllowUnlockCode(boolean allowUnlockCode) {
            mAllowUnlockCode = allowUnlockCode;
        }
    }

    /**
     * Lock with a list of permitted subscriber ids plus a message. Both fields use null as their
     * read fallback.
     */
    public static class SubscriberIdLock implements IDataMapper {

        public static final String MAP_KEY_PERMITTED_SUBSCRIBER_IDS = "permitted_subscriber_ids";
        public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";

        /**
         * The setter stores and the getter returns the same list reference, so a caller's later
         * changes to that list are seen here.
         */
        private List<String> mPermittedSubscriberIds;
        private String mLockMessage;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mPermittedSubscriberIds = DataMapUtil.getStringList(data, MAP_KEY_PERMITTED_SUBSCRIBER_IDS, null);
            mLockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putStringList(data, MAP_KEY_PERMITTED_SUBSCRIBER_IDS, mPermittedSubscriberIds);
            DataMapUtil.putString(data, MAP_KEY_LOCK_MESSAGE, mLockMessage);

            return data;
        }

        public List<String> getPermittedSubscriberIds() {
            return mPermittedSubscriberIds;
        }

        public String getLockMessage() {
            return mLockMessage;
        }

        public void setPermittedSubscriberIds(List<String> permittedSubscriberIds) {
            mPermittedSubscriberIds = permittedSubscriberIds;
        }

        public void setLockMessage(String lockMessage) {
            mLockMessage = lockMessage;
        }
    }

    public static class OutOfLinkLock implements IDataMapper {

        public static final String MAP_KEY_LINK_TIMEOUT = "link_timeout";
        public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";

        /**
         * Boxed so that a missing value can stay null.
         */
        private Integer mLinkTimeout;
        private String mLockMessage;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            // The cast requires the map to hold an Integer or null under link_timeout. Any other
            // type, such as a Long, throws ClassCastException here.
            mLinkTimeout = (Integer) DataMapUtil.getObject(data, MAP_KEY_LINK_TIMEOUT, null);
            mLockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putObject(data, MAP_KEY_LINK_TIMEOUT, mLinkTimeout);
            DataMapUtil.putString(data, MAP_KEY_LOCK_MESSAGE, mLockMessage);

            return data;
        }

        public Integer getLinkTimeout() {
            return mLinkTimeout;
        }

        public String getLockMessage() {
            return mLockMessage;
        }

        public void setLinkTimeout(Integer linkTimeout) {
            mLinkTimeout = linkTimeout;
        }

        public void setLockMessage(String lockMessage) {
            mLockMessage = lockMessage;
        }
    }

    /**
     * Command with an identifier and three payload fields: a lock that reuses UnconditionalLock,
     * an unlock flag and a system lock.
     */
    public static class Command implements IDataMapper {

        public static final String MAP_KEY_IDENTIFIER = "identifier";
        public static final String MAP_KEY_LOCK = "lock";
        public static final String MAP_KEY_UNLOCK = "unlock";
        public static final String MAP_KEY_SYSTEM_LOCK = "system_lock";

        private String mIdentifier;
        private UnconditionalLock mLock;
        private boolean mUnlock;
        private SystemLock mSystemLock;

        public Command() {
        }

        public Command(Map<String, Object> data) {
            setFromDataMap(data);
        }

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mIdentifier = DataMapUtil.getString(data, MAP_KEY_IDENTIFIER, null);
            mLock = DataMapUtil.getDataMap(data, MAP_KEY_LOCK, null, UnconditionalLock.class);
            // The unlock flag uses the same getEmptyToBoolean/putEmptyFromBoolean pair as
            // mSustained.
            mUnlock = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNLOCK);
            mSystemLock = DataMapUtil.getDataMap(data, MAP_KEY_SYSTEM_LOCK, null, SystemLock.class);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putString(data, MAP_KEY_IDENTIFIER, mIdentifier);
            DataMapUtil.putDataMap(data, MAP_KEY_LOCK, mLock);
            DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNLOCK, mUnlock);
            DataMapUtil.putDataMap(data, MAP_KEY_SYSTEM_LOCK, mSystemLock);

            return data;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        public void setIdentifier(String identifier) {
            mIdentifier = identifier;
        }

        public UnconditionalLock getLock() {
            return mLock;
        }

        public void setLock(UnconditionalLock lock) {
            mLock = lock;
        }

        public boolean isUnlock() {
            return mUnlock;
        }

        public void setUnlock(boolean unlock) {
            mUnlock = unlock;
        }

        public SystemLock getSystemLock() {
            return mSystemLock;
        }

        public void setSystemLock(SystemLock systemLock) {
            mSystemLock = systemLock;
        }
    }

    /**
     * Holds only a message, under the same lock_message key string as the other lock classes.
     */
    public static class SystemLock implements IDataMapper {

        public static final String MAP_KEY_LOCK_MESSAGE = "lock_message";

        private String mLockMessage;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mLockMessage = DataMapUtil.getString(data, MAP_KEY_LOCK_MESSAGE, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putString(data, MAP_KEY_LOCK_MESSAGE, mLockMessage);

            return data;
        }

        public String getLockMessage() {
            return mLockMessage;
        }

        public void setLockMessage(String lockMessage) {
            mLockMessage = lockMessage;
        }
    }

    public static class AlertSound implements IDataMapper {

        /**
         * Sentinel that getAlartSoundNumber returns when no number is set, and that
         * setAlartSoundNumber accepts to clear the number. The setter never stores -1, but
         * setFromDataMap copies whatever Integer the map holds, -1 included.
         */
        public static final int NUMBER_EMPTY = -1;

        public static final String MAP_KEY_ENABLED = "enabled";
        public static final String MAP_KEY_SOUND_NUMBER = "sound_number";

        /**
         * False by default, and setFromDataMap passes false as its fallback as well.
         */
        private boolean mAlertSoundEnabled;
        private Integer mAlertSoundNumber;

        @Override
        public void setFromDataMap(Map<String, Object> data) {
            mAlertSoundEnabled = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_ENABLED, false);
            // The cast requires an Integer or null under sound_number; any other type throws
            // ClassCastException.
            mAlertSoundNumber = (Integer) DataMapUtil.getObject(data, MAP_KEY_SOUND_NUMBER, null);
        }

        @Override
        public Map<String, Object> toDataMap() {
            Map<String, Object> data = new HashMap<>();

            DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_ENABLED, mAlertSoundEnabled);
            DataMapUtil.putObject(data, MAP_KEY_SOUND_NUMBER, mAlertSoundNumber);

            return data;
        }

        public boolean isAlertSoundEnabled() {
            return mAlertSoundEnabled;
        }

        public void setAlartSoundEnabled(boolean alartSoundEnabled) {
            mAlertSoundEnabled = alartSoundEnabled;
        }

        public Integer getAlartSoundNumber() {
            // Never returns null. With the field null this gives -1; with 4 stored it gives 4.
            return mAlertSoundNumber != null ? mAlertSoundNumber : NUMBER_EMPTY;
        }

        public void setAlartSoundNumber(Integer alartSoundNumber) {
            // -1 becomes null, null stays null, and other values are stored as given, so 2 stays
            // 2. The == compares by value because the Integer is unboxed against the int constant.
            // The null check must come first, since unboxing null would throw
            // NullPointerException.
            if (alartSoundNumber != null)
                mAlertSoundNumber = alartSoundNumber == NUMBER_EMPTY ? null : alartSoundNumber;
            else
                mAlertSoundNumber = alartSoundNumber;
        }
    }
}
