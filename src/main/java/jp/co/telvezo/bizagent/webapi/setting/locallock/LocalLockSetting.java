/*
 * Gathers the whole local lock configuration into one object: five nested password and lock
 * objects, a keyguard type number and a KeyguardSetting. setFromDataMap builds each nested object
 * from its own map through DataMapUtil by class, and toDataMap puts each back under the same key,
 * so the two lists of calls must change together. The fields are public and also have getters and
 * setters. Either way, toDataMap reflects whatever the fields hold when it is called.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class LocalLockSetting implements IDataMapper {


    /**
     * Fixed identifier of this setting type; no method in this class reads it.
     */
    public static final String GUID = "{D014BAFC-8DA3-448E-9B84-8AF942FA5E24}";


    public static final String MAP_KEY_PASSWORD_POLICY = "password_policy";
    public static final String MAP_KEY_PASSWORD_HISTORY = "password_history";
    public static final String MAP_KEY_PASSWORD_EXPIRATION = "password_expiration";
    public static final String MAP_KEY_TIME_TO_LOCK = "time_to_lock";
    public static final String MAP_KEY_FAILED_PASSWORDS_FOR_WIPE = "failed_passwords_for_wipe";
    public static final String MAP_KEY_KEYGUARD_TYPE = "keyguard_type";
    public static final String MAP_KEY_KEYGUARD_SETTING = "keyguard_setting";

    /**
     * Public fields: assigning them directly skips the setters, but the setters do no checks, so
     * both routes behave the same.
     */
    public PasswordPolicy passwordPolicy;
    public PasswordHistory passwordHistory;
    public PasswordExpiration passwordExpiration;
    public TimeToLock timeToLock;
    public FailedPasswordsForWipe failedPasswordsForWipe;

    /**
     * Integer rather than int, so it can stay null. The code here gives no meaning to its values.
     */
    public Integer keyguardType;
    public KeyguardSetting keyguardSetting;


    public LocalLockSetting() {
        super();
    }
    
    
    public LocalLockSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }

    
    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Each nested read names its class and passes null as the fallback, so a missing nested
        // map can leave that field null; null-check the getters.
        passwordPolicy = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_POLICY, null, PasswordPolicy.class);
        passwordHistory = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_HISTORY, null, PasswordHistory.class);
        passwordExpiration = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_EXPIRATION, null, PasswordExpiration.class);
        timeToLock = DataMapUtil.getDataMap(data, MAP_KEY_TIME_TO_LOCK, null, TimeToLock.class);
        failedPasswordsForWipe = DataMapUtil.getDataMap(data, MAP_KEY_FAILED_PASSWORDS_FOR_WIPE, null, FailedPasswordsForWipe.class);
        // Raw cast: a non-Integer value under keyguard_type throws ClassCastException.
        keyguardType = (Integer) DataMapUtil.getObject(data, MAP_KEY_KEYGUARD_TYPE, null);
        keyguardSetting = DataMapUtil.getDataMap(data, MAP_KEY_KEYGUARD_SETTING, null, KeyguardSetting.class);
    }


    @Override
    public Map<String, Object> toDataMap() {
        // A new map on each call. The puts follow the same key order as the reads, so the two
        // methods are easy to compare when one changes.
        HashMap<String, Object> data = new HashMap<>();

        DataMapUtil.putDataMap(data, MAP_KEY_PASSWORD_POLICY, passwordPolicy);
        DataMapUtil.putDataMap(data, MAP_KEY_PASSWORD_HISTORY, passwordHistory);
        DataMapUtil.putDataMap(data, MAP_KEY_PASSWORD_EXPIRATION, passwordExpiration);
        DataMapUtil.putDataMap(data, MAP_KEY_TIME_TO_LOCK, timeToLock);
        DataMapUtil.putDataMap(data, MAP_KEY_FAILED_PASSWORDS_FOR_WIPE, failedPasswordsForWipe);
        DataMapUtil.putObject(data, MAP_KEY_KEYGUARD_TYPE, keyguardType);
        DataMapUtil.putDataMap(data, MAP_KEY_KEYGUARD_SETTING, keyguardSetting);

        return data;
    }

    // ============================================================
    // getter / setter
    // ============================================================

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    /**
     * Setters store the given object as it is, null included, with no checks.
     */
    public void setPasswordPolicy(PasswordPolicy passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public PasswordHistory getPasswordHistory() {
        return passwordHistory;
    }

    public void setPasswordHistory(PasswordHistory passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    public PasswordExpiration getPasswordExpiration() {
        return passwordExpiration;
    }

    public void setPasswordExpiration(PasswordExpiration passwordExpiration) {
        this.passwordExpiration = passwordExpiration;
    }

    public TimeToLock getTimeToLock() {
        return timeToLock;
    }

    public void setTimeToLock(TimeToLock timeToLock) {
        this.timeToLock = timeToLock;
    }

    public FailedPasswordsForWipe getFailedPasswordsForWipe() {
        return failedPasswordsForWipe;
    }

    public void setFailedPasswordsForWipe(FailedPasswordsForWipe failedPasswordsForWipe) {
        this.failedPasswordsForWipe = failedPasswordsForWipe;
    }

    public Integer getKeyguardType() {
        return keyguardType;
    }

    public void setKeyguardType(Integer keyguardType) {
        this.keyguardType = keyguardType;
    }

    public KeyguardSetting getKeyguardSetting() {
        return keyguardSetting;
    }

    public void setKeyguardSetting(KeyguardSetting keyguardSetting) {
        this.keyguardSetting = keyguardSetting;
    }

}
