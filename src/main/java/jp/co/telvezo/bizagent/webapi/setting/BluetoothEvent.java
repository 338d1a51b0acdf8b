/*
 * Adds Bluetooth unsupported and airplane-mode flags to a SettingEvent, reading and writing them
 * as two boolean keys after the parent's own mapping.
 */
package jp.co.telvezo.bizagent.webapi.setting;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;

/**
 * Bluetoothの状態を表すイベント.
 */
public class BluetoothEvent extends SettingEvent {

    // GUID
    public static final String GUID = "{C31ABCC5-5713-4C5C-BB14-194C7744B873}";

    private static final String MAP_KEY_UNSUPPORTED = "unsupported";  // 非サポート
    private static final String MAP_KEY_AIRPLANE_MODE = "airplane_mode";  // 機内モード

    /**
     * Both flags start false and are overwritten by every setFromDataMap call; only airplaneMode
     * has a getter.
     */
    private boolean unsupported = false;
    private boolean airplaneMode = false;

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        super.setFromDataMap(data);

        this.unsupported = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_UNSUPPORTED);
        this.airplaneMode = DataMapUtil.getEmptyToBoolean(data, MAP_KEY_AIRPLANE_MODE);
    }

    @Override
    public Map<String, Object> toDataMap() {
        // The two flags go into the map the parent built rather than a new one, so one map carries
        // both the common setting fields and these.
        Map<String, Object> map = super.toDataMap();

        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_UNSUPPORTED, this.unsupported);
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_AIRPLANE_MODE, this.airplaneMode);

        return map;
    }
        
    /**
     * サポートの有無を設定する
     */
    public void setUnsupported(boolean unsupported) {
        this.unsupported = unsupported;
    }
    
    /**
     * 機内モード
     */
    public boolean isAirplaneMode() {
        return airplaneMode;
    }

    public void setAirplaneMode(boolean airplaneMode) {
        this.airplaneMode = airplaneMode;
    }
    
}
