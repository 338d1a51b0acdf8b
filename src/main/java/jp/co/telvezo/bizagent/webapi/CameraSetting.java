/*
 * Stores the camera setting as received under "permit" and exposes it inverted as a lock state.
 * isCameraLock returns the negated permit value, and setCameraLock stores the negated lock value.
 * A missing value collapses to false in the inversion, so the lock getter never returns null.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class CameraSetting implements IDataMapper {
    public final static String GUID = "{D88E0EA7-C8DF-4B1A-916B-72984B09B502}";

    public static final String MAP_KEY_PERMIT = "permit";

    private Boolean isCameraPermit;         /* Bizagentではカメラ利用可（TRUE）、カメラ利用不可（FALSE）だが
                                                MDMからの指示はアクセス権の可否なので逆の意味となる */

    public CameraSetting() {
        ;
    }

    public CameraSetting(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The cast requires a Boolean under "permit". A missing key leaves the field at whatever
        // getObject returns for the null fallback.
        this.isCameraPermit = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_PERMIT, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap, MAP_KEY_PERMIT, isCameraPermit);
        return dataMap;
    }

    public final Boolean isCameraLock() {
        return reverse(isCameraPermit);
    }

    public final void setCameraLock(Boolean value) {
        this.isCameraPermit = reverse(value);
    }

    /**
     * Null maps to false in both directions. With no permit value, isCameraLock reads as unlocked.
     * setCameraLock(null) stores permit false, which then reads back as locked (true).
     */
    private Boolean reverse(Boolean value) {
        if (value != null) {
            return !value;
        }
        return false;
    }
}
