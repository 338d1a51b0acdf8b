/*
 * Holds five keyguard restriction flags as primitive booleans and converts them to and from a
 * string-keyed Map. setFromDataMap reads each flag with getPrimitiveBoolean and false as the
 * default argument. toDataMap writes each flag back with putPrimitiveBoolean under the same key
 * constant, and toString prints all five. Because the fields are primitives, an instance cannot
 * express an unknown flag, and a new instance has all five set to false. LocalLockStatus holds an
 * instance under its keyguard_setting key.
 */
package jp.co.telvezo.bizagent.webapi.status.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * キーガード設定のステータスを管理するクラスです。
 * {@link LocalLockStatus} で管理される対象となります。
 */
public class KeyguardSettingStatus implements IDataMapper {
    /** 「disable_secure_camera」データを格納する際に用いるキー */
    public static final String MAP_KEY_DISABLE_SECURE_CAMERA = "disable_secure_camera";
    /** 「disable_secure_notifications」データを格納する際に用いるキー */
    public static final String MAP_KEY_DISABLE_SECURE_NOTIFICATIONS = "disable_secure_notifications";
    /** 「disable_unredacted_notifications」データを格納する際に用いるキー */
    public static final String MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS = "disable_unredacted_notifications";
    /** 「disable_trust_agents」データを格納する際に用いるキー */
    public static final String MAP_KEY_DISABLE_TRUST_AGENTS = "disable_trust_agents";
    /** 「disable_fingerprint」データを格納する際に用いるキー */
    public static final String MAP_KEY_DISABLE_FINGERPRINT = "disable_fingerprint";

    /**
     * セキュアカメラ無効化フラグです。
     */
    private boolean disableSecureCamera;
    /**
     * セキュア通知無効フラグです。
     */
    private boolean disableSecureNotifications;
    /**
     * 非編集通知の無効フラグです。
     */
    private boolean disableUnredactedNotifications;
    /**
     * トラストエージェント無効フラグです。
     */
    private boolean disableTrustAgents;
    /**
     * 指紋認証無効フラグデータです。
     */
    private boolean disableFingerprint;

    /** コンストラクタ */
    public KeyguardSettingStatus() {
    }

    /**
     * 引数にて渡された Map のデータを持つインスタンスを生成します。 <br>
     * 
     * @param data {@code MAP_KEY_DISABLE_SECURE_CAMERA}、{@code MAP_KEY_DISABLE_SECURE_NOTIFICATIONS}、
     *             {@code MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS}、{@code MAP_KEY_DISABLE_TRUST_AGENTS}、<br>
     *             {@code MAP_KEY_DISABLE_FINGERPRINT} の値を持つ Map
     */
    public KeyguardSettingStatus(Map<String, Object> data) {
        // Delegates to setFromDataMap, so a Map-built instance and a reloaded one go through the
        // same reads.
        setFromDataMap(data);
    }

    /**
     * Reassigns all five flags on each call, with false given as the default argument for every
     * key. A reused instance therefore does not keep an earlier true value for a key that the new
     * map leaves to that default.
     */
    @Override
    public void setFromDataMap(Map<String, Object> data) {

        // Each flag depends only on its own key, so the order of these reads has no effect on the
        // result.
        disableSecureCamera = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_CAMERA, false);
        disableSecureNotifications = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_NOTIFICATIONS, false);
        disableUnredactedNotifications = DataMapUtil.getPrimitiveBoolean(data,
                MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS, false);
        disableTrustAgents = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_TRUST_AGENTS, false);
        disableFingerprint = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_FINGERPRINT, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // Builds a new HashMap on each call, so the caller owns the result and changes to it do
        // not reach these fields.
        HashMap<String, Object> map = new HashMap<>();

        // Each flag is passed to putPrimitiveBoolean whether it is true or false. The keys must
        // match those read in setFromDataMap to keep the round trip intact.
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DISABLE_SECURE_CAMERA, disableSecureCamera);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DISABLE_SECURE_NOTIFICATIONS, disableSecureNotifications);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS, disableUnredactedNotifications);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DISABLE_TRUST_AGENTS, disableTrustAgents);
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_DISABLE_FINGERPRINT, disableFingerprint);
        return map;
    }

    /**
     * セキュアカメラ無効化フラグを取得します。
     * 
     * @return セキュアカメラ無効化の場合は true 、そうでない場合は false
     */
    public boolean isDisableSecureCamera() {
        // Returns false both when the flag was explicitly false and when the false default
        // applied, so the two cases cannot be told apart from this value.
        return disableSecureCamera;
    }

    /**
     * セキュアカメラ無効化フラグを設定します。
     * 
     * @param disableSecureCamera セキュアカメラ無効化の場合は true 、そうでない場合は false
     */
    public void setDisableSecureCamera(boolean disableSecureCamera) {
        // Changes only the in-memory flag, which reaches a map only when toDataMap is called
        // afterwards.
        this.disableSecureCamera = disableSecureCamera;
    }

    /**
     * セキュア通知無効フラグのステータスを取得します。
     * 
     * @return セキュア通知無効フラグ
     */
    public boolean isDisableSecureNotifications() {
        return disableSecureNotifications;
    }

    /**
     * セキュア通知無効フラグを設定します。
     * 
     * @param disableSecureNotifications セキュア通知無効フラグ
     */
    public void setDisableSecureNotifications(boolean disableSecureNotifications) {
        this.disableSecureNotifications = disableSecureNotifications;
    }

    /**
     * 非編集通知の無効フラグを取得します。
     * 
     * @return 非編集通知の無効フラグ
     */
    public boolean isDisableUnredactedNotifications() {
        return disableUnredactedNotifications;
    }

    /**
     * 非編集通知の無効フラグを設定します。
     * 
     * @param disableUnredactedNotifications 非編集通知の無効フラグ
     */
    public void setDisableUnredactedNotifications(boolean disableUnredactedNotifications) {
        this.disableUnredactedNotifications = disableUnredactedNotifications;
    }

    /**
     * トラストエージェント無効フラグを取得します。
     * 
     * @return トラストエージェント無効フラグ
     */
    public boolean isDisableTrustAgents() {
        return disableTrustAgents;
    }

    /**
     * トラストエージェント無効フラグを設定します。
     * 
     * @param disableTrustAgents トラストエージェント無効フラグ
     */
    public void setDisableTrustAgents(boolean disableTrustAgents) {
        this.disableTrustAgents = disableTrustAgents;
    }

    /**
     * 指紋認証無効フラグを取得します。
     * 
     * @return 指紋認証無効フラグ
     */
    public boolean isDisableFingerprint() {
        return disableFingerprint;
    }

    /**
     * 指紋認証無効フラグを設定します。
     * 
     * @param disableFingerprint 指紋認証無効フラグ
     */
    public void setDisableFingerprint(boolean disableFingerprint) {
        this.disableFingerprint = disableFingerprint;
    }

    @Override
    public String toString() {
        StringBuffer strbuf = new StringBuffer()
                .append("disableSecureCamera: ").append(disableSecureCamera)
                .append(", disableSecureNotifications: ").append(disableSecureNotifications)
                .append(", disableUnredactedNotifications: ").append(disableUnredactedNotifications)
                .append(", disableTrustAgents: ").append(disableTrustAgents)
                .append(", disableFingerprint: ").append(disableFingerprint);
        return strbuf.toString();
    }
}
