package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * ロック関連のステータスを管理するクラスです。<br>
 * 取得できなかった項目は null 値となります。
 */
public class LocalLockStatus implements IDataMapper {
    /** データマップの形式を表す GUID */
    public static final String GUID = "{0406C79F-3D9A-4B46-A801-F05E9739F829}";

    /** 「active_password_sufficient」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_ACTIVE_PASSWORD_SUFFICIENT = "active_password_sufficient";
    /** 「password_quality」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_PASSWORD_QUALITY = "password_quality";
    /** 「password_history」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_PASSWORD_HISTORY = "password_history";
    /** 「password_expiration」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_PASSWORD_EXPIRATION = "password_expiration";
    /** 「time_to_lock」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_TIME_TO_LOCK = "time_to_lock";
    /** 「failed_passwords_for_wipe」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_FAILED_PASSWORDS_FOR_WIPE = "failed_passwords_for_wipe";
    /** 「keyguard_type」 データを格納する際に用いる Map のキー */
    public static final String MAP_KEY_KEYGUARD_TYPE = "keyguard_type";
    /** 「keyguard_setting」 データを格納する際に用いる Map のキー  */
    public static final String MAP_KEY_KEYGUARD_SETTING = "keyguard_setting";

    /**
     * 現在のパスワードがポリシーを満たしているかどうかのフラグです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     */
    private Boolean activePasswordSufficient;

    /**
     * パスワードポリシーのステータスです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see PasswordQuality
     */
    private PasswordQuality passwordQuality;

    /**
     * パスワード履歴のステータスです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see PasswordHistoryStatus
     */
    private PasswordHistoryStatus passwordHistory;

    /**
     * パスワード有効期限のステータスです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see PasswordExpirationStatus
     */
    private PasswordExpirationStatus passwordExpiration;

    /**
     * ロックまでの時間のステータスです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see TimeToLockStatus
     */
    private TimeToLockStatus timeToLock;

    /**
     * パスワード失敗回数のステータスです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see FailedPasswordsForWipeStatus
     */
    private FailedPasswordsForWipeStatus failedPasswordsForWipe;

    /**
     * 認証方法です。<br>
     * この値がnullの場合はステータスが存在しないということです。
     */
    public Integer keyguardType;

    /**
     * キーガード設定のステータスを保持してるオブジェクトです。<br>
     * この値がnullの場合はステータスが存在しないということです。
     *
     * @see KeyguardSettingStatus
     */
    public KeyguardSettingStatus keyguardSetting;

    /**
     * コンストラクタです。<br>
     * 全てのフィールドは null で初期化されます。
     */
    public LocalLockStatus() {
    }

    /**
     * 引数にて渡された Map のデータを持つインスタンスを生成します。<br>
     *
     * @param data
     *            <table border="1">
     *            <tr>
     *            <th>Map のKey値</th>
     *            <th>対応するクラス、型</th>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_ACTIVE_PASSWORD_SUFFICIENT}</td>
     *            <td>Boolean</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_PASSWORD_QUALITY}</td>
     *            <td>{@link PasswordQuality}</td>
     *            </tr>
     *            <tr>
     *            <td>{@link #MAP_KEY_PASSWORD_HISTORY}</td>
     *            <td>{@link PasswordHistoryStatus}</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_PASSWORD_EXPIRATION}</td>
     *            <td>{@link PasswordExpirationStatus}</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_TIME_TO_LOCK}</td>
     *            <td>{@link TimeToLockStatus}</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_FAILED_PASSWORDS_FOR_WIPE}</td>
     *            <td>{@link FailedPasswordsForWipeStatus}</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_KEYGUARD_TYPE}</td>
     *            <td>Integer</td>
     *            </tr>
     *            <tr>
     *            <td>{@code MAP_KEY_KEYGUARD_SETTING}</td>
     *            <td>{@link KeyguardSettingStatus}</td>
     *            </tr>
     *            </table>
     */
    public LocalLockStatus(Map<String, Object> data) {
        // Delegates to the overridable setFromDataMap, so a subclass override runs before the
        // subclass's own fields are initialized.
        setFromDataMap(data);
    }

    /**
     * Replaces all eight fields. null is the fallback for each one, keeping the class rule that a
     * null field means the status could not be obtained, rather than false, zero or an empty
     * status object.
     */
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // The value under active_password_sufficient must be a Boolean or null. A string such as
        // "true" throws ClassCastException here.
        activePasswordSufficient = (Boolean) DataMapUtil.getObject(data, MAP_KEY_ACTIVE_PASSWORD_SUFFICIENT, null);
        // Each nested status is read with getDataMap and the class it must become. The class
        // argument has to match the field it is assigned to.
        passwordQuality = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_QUALITY, null, PasswordQuality.class);
        passwordHistory = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_HISTORY, null, PasswordHistoryStatus.class);
        passwordExpiration = DataMapUtil.getDataMap(data, MAP_KEY_PASSWORD_EXPIRATION, null,
                PasswordExpirationStatus.class);
        timeToLock = DataMapUtil.getDataMap(data, MAP_KEY_TIME_TO_LOCK, null, TimeToLockStatus.class);
        failedPasswordsForWipe = DataMapUtil.getDataMap(data, MAP_KEY_FAILED_PASSWORDS_FOR_WIPE, null,
                FailedPasswordsForWipeStatus.class);
        // keyguardType must be stored as an Integer or null. A Long value throws
        // ClassCastException on this cast.
        keyguardType = (Integer) DataMapUtil.getObject(data, MAP_KEY_KEYGUARD_TYPE, null);
        keyguardSetting = DataMapUtil.getDataMap(data, MAP_KEY_KEYGUARD_SETTING, null, KeyguardSettingStatus.class);
    }

    /**
     * Keys written here mirror the ones setFromDataMap reads, one for one. A key that is added or
     * renamed on only one side drops that status when the map is read back. Nested statuses go
     * through putDataMap, which pairs with getDataMap.
     */
    @Override
    public Map<String, Object> toDataMap() {
        HashMap<String, Object> map = new HashMap<>();

        DataMapUtil.putObject(map, MAP_KEY_ACTIVE_PASSWORD_SUFFICIENT, activePasswordSufficient);
        DataMapUtil.putDataMap(map, MAP_KEY_PASSWORD_QUALITY, passwordQuality);
        DataMapUtil.putDataMap(map, MAP_KEY_PASSWORD_HISTORY, passwordHistory);
        DataMapUtil.putDataMap(map, MAP_KEY_PASSWORD_EXPIRATION, passwordExpiration);
        DataMapUtil.putDataMap(map, MAP_KEY_TIME_TO_LOCK, timeToLock);
        DataMapUtil.putDataMap(map, MAP_KEY_FAILED_PASSWORDS_FOR_WIPE, failedPasswordsForWipe);
        DataMapUtil.putObject(map, MAP_KEY_KEYGUARD_TYPE, keyguardType);
        DataMapUtil.putDataMap(map, MAP_KEY_KEYGUARD_SETTING, keyguardSetting);

        return map;
    }

    /**
     * 現在のパスワードがポリシーを満たしているかどうかのフラグを取得します。
     * 
     * @return パスワードがポリシーを満たしているかどうかのフラグの値
     */
    public Boolean getActivePasswordSufficient() {
        return activePasswordSufficient;
    }

    /**
     * 現在のパスワードがポリシーを満たしているかどうかのフラグを設定します。
     * 
     * @param activePasswordSufficient フラグの値
     */
    public void setActivePasswordSufficient(Boolean activePasswordSufficient) {
        // null means the flag was not obtained, which is different from false.
        this.activePasswordSufficient = activePasswordSufficient;
    }

    /**
     * パスワードポリシーのステータスを取得します。
     * 
     * @return パスワードポリシー
     * 
     * @see PasswordQuality
     */
    public PasswordQuality getPasswordQuality() {
        return passwordQuality;
    }

    /**
     * パスワードポリシーのステータスを設定します。<br>
     * 
     * @param passwordQuality パスワードポリシー
     * 
     * @see PasswordQuality
     */
    public void setPasswordQuality(PasswordQuality passwordQuality) {
        this.passwordQuality = passwordQuality;
    }

    /**
     * パスワード履歴のステータスを取得します。
     * 
     * @return パスワード履歴のステータス
     * 
     * @see PasswordHistoryStatus
     */
    public PasswordHistoryStatus getPasswordHistory() {
        return passwordHistory;
    }

    /**
     * パスワード履歴のステータスを設定します。<br>
     * 
     * @param passwordHistory パスワード履歴のステータス
     * 
     * @see PasswordHistoryStatus
     */
    public void setPasswordHistory(PasswordHistoryStatus passwordHistory) {
        this.passwordHistory = passwordHistory;
    }

    /**
     * パスワード有効期限ポリシーのステータスを取得します。
     * 
     * @return パスワード有効期限ポリシー
     * 
     * @see PasswordExpirationStatus
     */
    public PasswordExpirationStatus getPasswordExpiration() {
        return passwordExpiration;
    }

    /**
     * パスワード有効期限ポリシーのステータスを設定します。<br>
     * 
     * @param passwordExpiration パスワード有効期限ポリシー
     * 
     * @see PasswordExpirationStatus
     */
    public void setPasswordExpiration(PasswordExpirationStatus passwordExpiration) {
        this.passwordExpiration = passwordExpiration;
    }

    /**
     * ロックまでの時間のステータスを取得します。
     * 
     * @return ロックまでの時間のステータス
     * 
     * @see TimeToLockStatus
     */
    public TimeToLockStatus getTimeToLock() {
        return timeToLock;
    }

    /**
     * ロックまでの時間のステータスを設定します。
     * 
     * @param timeToLock ロックまでの時間のステータス
     * 
     * @see TimeToLockStatus
     */
    public void setTimeToLock(TimeToLockStatus timeToLock) {
        this.timeToLock = timeToLock;
    }

    /**
     * パスワード失敗回数のステータスを取得します。
     * 
     * @return パスワード失敗回数のステータス
     * 
     * @see FailedPasswordsForWipeStatus
     */
    public FailedPasswordsForWipeStatus getFailedPasswordsForWipe() {
        return failedPasswordsForWipe;
    }

    /**
     * パスワード失敗回数のステータスを設定します。
     * 
     * @param failedPasswordsForWipe パスワード失敗回数のステータス
     * 
     * @see FailedPasswordsForWipeStatus
     */
    public void setFailedPasswordsForWipe(FailedPasswordsForWipeStatus failedPasswordsForWipe) {
        this.failedPasswordsForWipe = failedPasswordsForWipe;
    }

    /**
     * ロック状態時の認証方法のタイプを取得します。
     * 
     * @return 認証方法のタイプ
     */
    public Integer getKeyguardType() {
        return keyguardType;
    }

    /**
     * 認証方法を設定します。
     * 
     * @param keyguardType 認証方法種別
     */
    public void setKeyguardType(Integer keyguardType) {
        this.keyguardType = keyguardType;
    }

    /**
     * キーガード設定のステータスを取得します。<br>
     * 
     * @return キーガード設定のステータス
     * 
     * @see KeyguardSettingStatus
     */
    public KeyguardSettingStatus getKeyguardSetting() {
        return keyguardSetting;
    }

    /**
     * キーガード設定のステータスを設定します。
     * 
     * @param keyguardSetting キーガード設定
     * 
     * @see KeyguardSettingStatus
     */
    public void setKeyguardSetting(KeyguardSettingStatus keyguardSetting) {
        this.keyguardSetting = keyguardSetting;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ActivePasswordSufficient]: ").append((activePasswordSufficient == null ? "<none>"
                : activePasswordSufficient))
                .append(", [PasswordQuality]: ").append((passwordQuality == null ? "<none>" : passwordQuality.toString()))
                .append(", [PasswordHistory]: ").append((passwordHistory == null ? "<none>" : passwordHistory.toString()))
                .append(", [PasswordExpiration]: ")
                .append((passwordExpiration == null ? "<none>" : passwordExpiration.toString()))
                .append(", [TimeToLock]: ").append((timeToLock == null ? "<none>" : timeToLock.toString()))
                .append(", [FailedPasswordsForWipe]: ")
                .append((failedPasswordsForWipe == null ? "<none>" : failedPasswordsForWipe.toString()))
                .append(", [KeyguardType]: ").append((keyguardType == null ? "<none>" : String.valueOf(keyguardType)))
                .append(", [KeyguardSetting]: ").append((keyguardSetting == null ? "<none>" : keyguardSetting.toString()));
        return builder.toString();
    }
}
