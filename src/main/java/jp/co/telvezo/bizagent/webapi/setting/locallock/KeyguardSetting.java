/*
 * Carries five keyguard disable flags between a data map and primitive boolean fields. Each flag
 * is read with getPrimitiveBoolean and false as the fallback, and written back with
 * putPrimitiveBoolean under the same key. This is a different helper pair from the
 * empty-to-boolean one FailedPasswordsForWipe uses, so these flags are not encoded the same way in
 * the map.
 */
package jp.co.telvezo.bizagent.webapi.setting.locallock;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

public class KeyguardSetting implements IDataMapper {

    /**
     * Keys shared by reading and writing. The same five appear in both methods and match the five
     * fields below.
     */
    public static final String MAP_KEY_DISABLE_SECURE_CAMERA = "disable_secure_camera";
    public static final String MAP_KEY_DISABLE_SECURE_NOTIFICATIONS = "disable_secure_notifications";
    public static final String MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS = "disable_unredacted_notifications";
    public static final String MAP_KEY_DISABLE_TRUST_AGENTS = "disable_trust_agents";
    public static final String MAP_KEY_DISABLE_FINGERPRINT = "disable_fingerprint";

    private boolean disableSecureCamera;
    private boolean disableSecureNotifications;
    private boolean disableUnredactedNotifications;
    private boolean disableTrustAgents;
    private boolean disableFingerprint;


    /**
     * All flags start false, which matches the fallback passed for each key on read.
     */
    public KeyguardSetting() {
        super();
    }


    /**
     * Fills the flags straight from the given map.
     */
    public KeyguardSetting(Map<String, Object> data) {
        setFromDataMap(data);
    }

    
    // ============================================================
    // impl IDataMapper
    // ============================================================

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Each read passes false as its fallback. The order does not matter because the keys are
        // distinct.
        disableSecureCamera = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_CAMERA, false);
        disableSecureNotifications = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_NOTIFICATIONS, false);
        disableUnredactedNotifications = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS, false);
        disableTrustAgents = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_TRUST_AGENTS, false);
        disableFingerprint = DataMapUtil.getPrimitiveBoolean(data, MAP_KEY_DISABLE_FINGERPRINT, false);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // A new map on each call. Setters change only the fields, so call this after the last
        // setter to see their values.
        HashMap<String, Object> data = new HashMap<>();

        DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_CAMERA, disableSecureCamera);
        DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DISABLE_SECURE_NOTIFICATIONS, disableSecureNotifications);
        DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DISABLE_UNREDACTED_NOTIFICATIONS, disableUnredactedNotifications);
        DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DISABLE_TRUST_AGENTS, disableTrustAgents);
        DataMapUtil.putPrimitiveBoolean(data, MAP_KEY_DISABLE_FINGERPRINT, disableFingerprint);

        return data;
    }

    // ============================================================
    // getter / setter
    // ============================================================

    public boolean isDisableSecureCamera() {
        return disableSecureCamera;
    }

    /**
     * Setters only change the field; no map is updated until toDataMap is called.
     */
    public void setDisableSecureCamera(boolean disableSecureCamera) {
        this.disableSecureCamera = disableSecureCamera;
    }

    public boolean isDisableSecureNotifications() {
        return disableSecureNotifications;
    }

    public void setDisableSecureNotifications(boolean disableSecureNotifications) {
        this.disableSecureNotifications = disableSecureNotifications;
    }

    public boolean isDisableUnredactedNotifications() {
        return disableUnredactedNotifications;
    }

    public void setDisableUnredactedNotifications(boolean disableUnredactedNotifications) {
        this.disableUnredactedNotifications = disableUnredactedNotifications;
    }

    public boolean isDisableTrustAgents() {
        return disableTrustAgents;
    }

    public void setDisableTrustAgents(boolean disableTrustAgents) {
        this.disableTrustAgents = disableTrustAgents;
    }

    public boolean isDisableFingerprint() {
        return disableFingerprint;
    }

    public void setDisableFingerprint(boolean disableFingerprint) {
        this.disableFingerprint = disableFingerprint;
    }

}
