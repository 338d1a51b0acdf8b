/*
 * Holds one device-lock event as a set of boolean flags plus an optional identifier, and converts
 * it to and from a string-keyed map through the IDataMapper methods. setFromDataMap and toDataMap
 * use the same MAP_KEY constants for the same fields, so a map written by one can be read back by
 * the other. Most flags come in pairs whose setters make exactly one member true.
 * alert_sound_failed, system_lock_accepted, sustained and identifier are each set on their own.
 * equals and hashCode cover all twenty instance fields, so events read from equal maps compare
 * equal.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * デバイスロックイベント
 */
public class DeviceLockEvent implements IDataMapper {

    /**
     * Key for this event type: DeviceLockEventSequence returns it from getKey, so every
     * AgentProperty built from a sequence of these events carries it.
     */
    public static final String GUID = "{C9CD1857-8BE9-49D4-A8D9-2F183F059482}";

    /**
     * Each key below is written by toDataMap and read by setFromDataMap, so changing a value
     * changes the map format in both directions at once.
     */
    public static final String MAP_KEY_LOCKED = "locked";
    public static final String MAP_KEY_UNLOCKED = "unlocked";
    public static final String MAP_KEY_UNLOCK_CODE_SUCCEEDED = "unlock_code_succeeded";
    public static final String MAP_KEY_UNLOCK_CODE_FAILED = "unlock_code_failed";
    public static final String MAP_KEY_UNCONDITIONAL_LOCK_ACTIVATED = "unconditional_lock_activated";
    public static final String MAP_KEY_UNCONDITIONAL_LOCK_DEACTIVATED = "unconditional_lock_deactivated";
    public static final String MAP_KEY_SUBSCRIBER_ID_LOCK_ACTIVATED = "subscriber_id_lock_activated";
    public static final String MAP_KEY_SUBSCRIBER_ID_LOCK_DEACTIVATED = "subscriber_id_lock_deactivated";
    public static final String MAP_KEY_OUT_OF_LINK_LOCK_ACTIVATED = "out_of_link_lock_activated";
    public static final String MAP_KEY_OUT_OF_LINK_LOCK_DEACTIVATED = "out_of_link_lock_deactivated";
    public static final String MAP_KEY_AIRPLANE_MODE_ENABLED = "airplane_mode_enabled";
    public static final String MAP_KEY_AIRPLANE_MODE_DISABLED = "airplane_mode_disabled";
    public static final String MAP_KEY_LOCKED_FOR_PASSWORD_FAILURE = "locked_for_password_failure";
    public static final String MAP_KEY_UNLOCKED_FOR_PASSWORD_FAILURE = "unlocked_for_password_failure";
    public static final String MAP_KEY_ALERT_SOUND_FAILED = "alert_sound_failed";
    /**
     * The only non-boolean entry. It goes through getString/putString instead of the paired
     * boolean helpers.
     */
    public static final String MAP_KEY_IDENTIFIER = "identifier";
    public static final String MAP_KEY_SUSTAINED = "sustained";
    public static final String MAP_KEY_SYSTEM_LOCK_ACTIVATED = "system_lock_activated";
    public static final String MAP_KEY_SYSTEM_LOCK_FAILED = "system_lock_failed";
    public static final String MAP_KEY_SYSTEM_LOCK_ACCEPTED = "system_lock_accepted";

    /**
     * Every flag starts false, so a new event has neither member of any pair set until a setter or
     * setFromDataMap assigns it.
     */
    private boolean locked = false;  //ロックコマンドによるロックを実行
    private boolean unlocked = false;  //アンロックコマンドによるアンロックを実行
    private boolean unlock_code_succeeded = false;  //アンロックコードの入力またはパスコードの入力による解除を実行
    private boolean unlock_code_failed = false;  //アンロックコードロック処理が失敗
    private boolean unconditional_lock_activated = false;
    private boolean unconditional_lock_deactivated = false;
    private boolean subscriber_id_lock_activated = false;  //SIMカードを変更したことにより自動的にロック
    private boolean subscriber_id_lock_deactivated = false;
    private boolean out_of_link_lock_activated = false;  //圏外を検出し,自動的にロック
    private boolean out_of_link_lock_deactivated = false;
    private boolean airplane_mode_enabled = false;  //機内モードが有効なことを原因として自動ロック
    private boolean airplane_mode_disabled = false;
    private boolean locked_for_password_failure = false;  //パスコード入力試行回数が一定数を超えたため長時間ロック
    private boolean unlocked_for_password_failure = false;
    private boolean alert_sound_failed = false;
    private boolean system_lock_activated = false;  //システムによる指示でデバイスがロック
    /**
     * This is the partner of system_lock_activated in setSystemLockActivated, so false there
     * records a failure rather than a release.
     */
    private boolean system_lock_failed = false;  //システムによる指示でデバイスのロックに失敗
    /**
     * Not paired with any other flag; only setSystemLockAccepted and setFromDataMap change it.
     */
    private boolean system_lock_accepted = false;
    private boolean sustained = false;
    /**
     * May stay null. hashCode counts null as 0, and equals treats two nulls as equal.
     */
    private String identifier = null;

    /**
     * コンストラクタ
     */
    public DeviceLockEvent() {
    }

    /**
     * コンストラクタ
     * @param data データマップ
     */
    public DeviceLockEvent(Map<String, Object> data) {
        // Calls the overridable setFromDataMap, so every field is assigned from the map at
        // construction; null is the default passed only for identifier.
        setFromDataMap(data);
    }

    /**
     * IDataMapperインターフェースの実装
     */
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Every field is assigned here, so reading a map replaces all earlier state instead of
        // merging with it. The order differs from the field list, but each key feeds only its own
        // field.
        this.locked = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_LOCKED);
        this.unlocked = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNLOCKED);
        this.unlock_code_succeeded = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNLOCK_CODE_SUCCEEDED);
        this.unlock_code_failed = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNLOCK_CODE_FAILED);
        this.unconditional_lock_activated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNCONDITIONAL_LOCK_ACTIVATED);
        this.unconditional_lock_deactivated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNCONDITIONAL_LOCK_DEACTIVATED);
        this.subscriber_id_lock_activated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SUBSCRIBER_ID_LOCK_ACTIVATED);
        this.subscriber_id_lock_deactivated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SUBSCRIBER_ID_LOCK_DEACTIVATED);
        this.out_of_link_lock_activated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_OUT_OF_LINK_LOCK_ACTIVATED);
        this.out_of_link_lock_deactivated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_OUT_OF_LINK_LOCK_DEACTIVATED);
        this.airplane_mode_enabled = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_AIRPLANE_MODE_ENABLED);
        this.airplane_mode_disabled = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_AIRPLANE_MODE_DISABLED);
        this.sustained = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SUSTAINED);
        // The null default means an absent identifier key leaves identifier null, which equals and
        // hashCode both handle.
        this.identifier = DataMapUtil.getString(data, MAP_KEY_IDENTIFIER, null);
        this.locked_for_password_failure = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_LOCKED_FOR_PASSWORD_FAILURE);
        this.unlocked_for_password_failure = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNLOCKED_FOR_PASSWORD_FAILURE);
        this.alert_sound_failed = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_ALERT_SOUND_FAILED);
        this.system_lock_activated = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SYSTEM_LOCK_ACTIVATED);
        this.system_lock_failed = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SYSTEM_LOCK_FAILED);
        this.system_lock_accepted = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_SYSTEM_LOCK_ACCEPTED);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new HashMap is built on each call, and all fields are primitives or a String, so
        // editing the returned map does not change this event.
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_LOCKED, this.locked);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNLOCKED, this.unlocked);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNLOCK_CODE_SUCCEEDED, this.unlock_code_succeeded);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNLOCK_CODE_FAILED, this.unlock_code_failed);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNCONDITIONAL_LOCK_ACTIVATED, this.unconditional_lock_activated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNCONDITIONAL_LOCK_DEACTIVATED, this.unconditional_lock_deactivated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SUBSCRIBER_ID_LOCK_ACTIVATED, this.subscriber_id_lock_activated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SUBSCRIBER_ID_LOCK_DEACTIVATED, this.subscriber_id_lock_deactivated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_OUT_OF_LINK_LOCK_ACTIVATED, this.out_of_link_lock_activated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_OUT_OF_LINK_LOCK_DEACTIVATED, this.out_of_link_lock_deactivated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_AIRPLANE_MODE_ENABLED, this.airplane_mode_enabled);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_AIRPLANE_MODE_DISABLED, this.airplane_mode_disabled);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SUSTAINED, this.sustained);
        DataMapUtil.putString(data, MAP_KEY_IDENTIFIER, this.identifier);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_LOCKED_FOR_PASSWORD_FAILURE, this.locked_for_password_failure);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNLOCKED_FOR_PASSWORD_FAILURE, this.unlocked_for_password_failure);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_ALERT_SOUND_FAILED, this.alert_sound_failed);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SYSTEM_LOCK_ACTIVATED, this.system_lock_activated);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SYSTEM_LOCK_FAILED, this.system_lock_failed);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_SYSTEM_LOCK_ACCEPTED, this.system_lock_accepted);

        return data;
    }

    /**
     * Keeps the lock pair opposite. setLocked(true) gives locked=true and unlocked=false;
     * setLocked(false) gives locked=false and unlocked=true. This setter cannot return the pair to
     * the both-false default.
     */
    public void setLocked(boolean locked) {
        if (locked) {
            this.locked = true;
            this.unlocked = false;
        } else {
            this.locked = false;
            this.unlocked = true;
        }
    }

    /**
     * false records a failed unlock-code attempt (unlock_code_failed=true) rather than just
     * clearing the success flag.
     */
    public void setUnlockCode(boolean succeeded) {
        if (succeeded) {
            this.unlock_code_succeeded = true;
            this.unlock_code_failed = false;
        } else {
            this.unlock_code_succeeded = false;
            this.unlock_code_failed = true;
        }
    }

    /**
     * true sets unconditional_lock_activated and clears its deactivated partner; false does the
     * reverse.
     */
    public void setUnconditionalLockActivated(boolean activated) {
        if (activated) {
            this.unconditional_lock_activated = true;
            this.unconditional_lock_deactivated = false;
        } else {
            this.unconditional_lock_activated = false;
            this.unconditional_lock_deactivated = true;
        }
    }

    /**
     * Same pairing rule for the subscriber-ID lock: exactly one of activated/deactivated ends up
     * true.
     */
    public void setSubscriverIdLockActivated(boolean activated) {
        if (activated) {
            this.subscriber_id_lock_activated = true;
            this.subscriber_id_lock_deactivated = false;
        } else {
            this.subscriber_id_lock_activated = false;
            this.subscriber_id_lock_deactivated = true;
        }
    }

    /**
     * Same pairing rule for the out-of-link lock: true gives activated=true and deactivated=false;
     * false gives the reverse.
     */
    public void setOutOfLinkLcokActivated(boolean activated) {
        if (activated) {
            this.out_of_link_lock_activated = true;
            this.out_of_link_lock_deactivated = false;
        } else {
            this.out_of_link_lock_activated = false;
            this.out_of_link_lock_deactivated = true;
        }
    }

    /**
     * true sets airplane_mode_enabled and clears airplane_mode_disabled; false does the reverse.
     */
    public void setAirplaneModeEnabled(boolean enabled) {
        if (enabled) {
            this.airplane_mode_enabled = true;
            this.airplane_mode_disabled = false;
        } else {
            this.airplane_mode_enabled = false;
            this.airplane_mode_disabled = true;
        }
    }

    /**
     * Keeps locked_for_password_failure and unlocked_for_password_failure opposite, so false
     * records an unlock rather than leaving both false.
     */
    public void setLockedForPasswordFailure(boolean locked) {
        if (locked) {
            this.locked_for_password_failure = true;
            this.unlocked_for_password_failure = false;
        } else {
            this.locked_for_password_failure = false;
            this.unlocked_for_password_failure = true;
        }
    }

    /**
     * Stored as given, with no partner flag to update.
     */
    public void setAlertSoundFailed(boolean alert_sound_failed) {
        this.alert_sound_failed = alert_sound_failed;
    }

    /**
     * Pairs system_lock_activated with system_lock_failed, not with a deactivated flag.
     * setSystemLockActivated(false) gives activated=false and failed=true. system_lock_accepted is
     * left untouched.
     */
    public void setSystemLockActivated(boolean activated) {
        if (activated) {
            this.system_lock_activated = true;
            this.system_lock_failed = false;
        } else {
            this.system_lock_activated = false;
            this.system_lock_failed = true;
        }
    }

    /**
     * Stored as given; independent of the activated/failed pair above.
     */
    public void setSystemLockAccepted(boolean system_lock_accepted) {
        this.system_lock_accepted = system_lock_accepted;
    }

    /**
     * Stored as given; no other flag depends on it.
     */
    public void setSustained(boolean sustained) {
        this.sustained = sustained;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * null is accepted and kept as is.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 accumulation. Each boolean adds 1231 or 1237, the same
        // constants Boolean.hashCode uses, and a null identifier adds 0. int overflow wraps
        // silently. Any field added here must also be added to equals, and the reverse, or equal
        // events could hash differently.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (airplane_mode_disabled ? 1231 : 1237);
        result = prime * result
                + (airplane_mode_enabled ? 1231 : 1237);
        result = prime * result + (locked ? 1231 : 1237);
        result = prime * result
                + (locked_for_password_failure ? 1231 : 1237);
        result = prime * result
                + (out_of_link_lock_activated ? 1231 : 1237);
        result = prime * result
                + (out_of_link_lock_deactivated ? 1231 : 1237);
        result = prime * result
                + (subscriber_id_lock_activated ? 1231 : 1237);
        result = prime * result
                + (subscriber_id_lock_deactivated ? 1231 : 1237);
        result = prime * result + (unconditional_lock_activated ? 1231 : 1237);
        result = prime * result + (unconditional_lock_deactivated ? 1231 : 1237);
        result = prime * result + (unlock_code_failed ? 1231 : 1237);
        result = prime * result + (unlock_code_succeeded ? 1231 : 1237);
        result = prime * result + (unlocked ? 1231 : 1237);
        result = prime * result + (unlocked_for_password_failure ? 1231: 1237);
        result = prime * result + (alert_sound_failed ? 1231 : 1237);
        result = prime * result + (sustained ? 1231 : 1237);
        result = prime * result
                + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + (system_lock_activated ? 1231 : 1237);
        result = prime * result + (system_lock_failed ? 1231 : 1237);
        result = prime * result + (system_lock_accepted ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // After the identity shortcut and the null check, getClass is compared exactly, so an
        // instance of a subclass never equals a DeviceLockEvent.
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        DeviceLockEvent other = (DeviceLockEvent) obj;
        // Compares every boolean field in turn and returns false at the first difference.
        if (airplane_mode_disabled != other.airplane_mode_disabled) { return false; }
        if (airplane_mode_enabled != other.airplane_mode_enabled) { return false; }
        if (locked != other.locked) { return false; }
        if (locked_for_password_failure != other.locked_for_password_failure) { return false; }
        if (out_of_link_lock_activated != other.out_of_link_lock_activated) { return false; }
        if (out_of_link_lock_deactivated != other.out_of_link_lock_deactivated) { return false; }
        if (subscriber_id_lock_activated != other.subscriber_id_lock_activated) { return false; }
        if (subscriber_id_lock_deactivated != other.subscriber_id_lock_deactivated) { return false; }
        if (unconditional_lock_activated != other.unconditional_lock_activated) { return false; }
        if (unconditional_lock_deactivated != other.unconditional_lock_deactivated) { return false; }
        if (unlock_code_failed != other.unlock_code_failed) { return false; }
        if (unlock_code_succeeded != other.unlock_code_succeeded) { return false; }
        if (unlocked != other.unlocked) { return false; }
        if (unlocked_for_password_failure != other.unlocked_for_password_failure) { return false; }
        if (alert_sound_failed != other.alert_sound_failed) { return false; }
        if (sustained != other.sustained) { return false; }
        if (system_lock_activated != other.system_lock_activated) { return false; }
        if (system_lock_failed != other.system_lock_failed) { return false; }
        if (system_lock_accepted != other.system_lock_accepted) { return false; }
        // TextUtils.equals treats two null identifiers as equal and compares non-null ones by
        // content, which matches hashCode's null-to-0 rule.
        if (!TextUtils.equals(this.identifier, other.identifier)) { return false; }
        return true;
    }
}
