/*
 * Extends SettingEvent with three flags about the device-lock screen and folds them into the base
 * class's map conversion. Both setFromDataMap and toDataMap call the superclass first and then
 * handle change_password, cannot_change_password and unsupported, so the base entries and these
 * three share one map. setChangePassword keeps the two password flags opposite, while
 * setUnsupported changes only its own flag.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;

/**
 * デバイスロック画面の表示状況
 * <p>
 * GUID: {7717F673-BFD6-4AFD-B485-F0F45F5A6A70}
 *
 */
public class LocalLockEvent extends SettingEvent {

    public static final String GUID = "{7717F673-BFD6-4AFD-B485-F0F45F5A6A70}";

    /**
     * Private, unlike the other two keys, but this class's map methods still read and write it.
     */
    private static final String MAP_KEY_UNSUPPORTED = "unsupported";
    public static final String MAP_KEY_CHANGE_PASSWORD = "change_password";
    public static final String MAP_KEY_CANNOT_CHANGE_PASSWORD = "cannot_change_password";

    /**
     * These flags have no initializer, so they are false until set or read from a map.
     */
    private boolean unsupported;
    private boolean change_password;
    private boolean cannot_change_password;

    /**
     * コンストラクタ
     */
    public LocalLockEvent() {
    }

    /**
     * コンストラクタ
     * @param data データマップ
     */
    public LocalLockEvent(Map<String, Object> data) {
        // Runs this class's override, which reads the SettingEvent fields through super before the
        // three flags here.
        setFromDataMap(data);
    }

    /**
     * IDataMapperインターフェースの実装
     */
    @Override
    public void setFromDataMap(Map<String, Object> data) {
        // Calling the superclass first fills the base fields from the same map before this class
        // adds its three flags.
        super.setFromDataMap(data);
        this.change_password = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CHANGE_PASSWORD);
        this.cannot_change_password = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_CANNOT_CHANGE_PASSWORD);
        this.unsupported = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNSUPPORTED);
    }

    /**
     * IDataMapperインターフェースの実装
     */
    @Override
    public Map<String, Object> toDataMap() {
        // Starts from the map SettingEvent builds and adds three keys to it, so one map carries
        // both sets of fields.
        Map<String, Object> data = super.toDataMap();
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_CHANGE_PASSWORD, this.change_password);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_CANNOT_CHANGE_PASSWORD, this.cannot_change_password);
        DataMapUtil.putEmptyFromBoolean(data, MAP_KEY_UNSUPPORTED, this.unsupported);
        return data;
    }

    /**
     * デバイスロックが未対応かどうか
     * @param unsupported 未対応:true
     */
    public void setUnsupported(boolean unsupported) {
        this.unsupported = unsupported;
    }

    /**
     * true gives change_password=true and cannot_change_password=false. false gives the reverse,
     * recording that the password could not be changed rather than clearing both flags.
     */
    public void setChangePassword(boolean changePaswcode) {
        if (changePaswcode) {
            this.change_password = true;
            this.cannot_change_password = false;
        } else {
            this.change_password = false;
            this.cannot_change_password = true;
        }
    }
}
