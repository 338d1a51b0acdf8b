/*
 * Holds one flag for whether rooting detection is on, converts it to and from the "detect_rooting"
 * key with DataMapUtil's empty/boolean helpers, and bases equality and hashing on that flag alone.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Rooting検出設定項目
 */
public class RootingDetectionSetting implements IDataMapper {
    public static final String GUID = "{C4D90D43-7658-4953-B055-DFE244FD9CD5}";
    public static final String MAP_KEY_DETECT_ROOTING = "detect_rooting";

    private boolean mDetectRootong = false;

    public RootingDetectionSetting(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    /** 設定項目をCPにUploadする形式へ変換する */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putEmptyFromBoolean(map, MAP_KEY_DETECT_ROOTING, mDetectRootong);
        return map;
    }

    /** 設定項目をCPからDLした形式から変換する */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        mDetectRootong = DataMapUtil.getEmptyToBoolean(dataMap, MAP_KEY_DETECT_ROOTING);
    }

    public boolean getDetectRootong() {
        return mDetectRootong;
    }

    /**
     * Takes a boxed Boolean and assigns it to a primitive field, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setmDetectRootong(Boolean detectRooting) {
        mDetectRootong = detectRooting;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the result is
        // 31 + 1231 = 1262 when enabled and 31 + 1237 = 1268 when disabled.
        result = prime * result + (mDetectRootong ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass())
            return false;
        RootingDetectionSetting other = (RootingDetectionSetting) obj;
        if (mDetectRootong != other.mDetectRootong)
            return false;
        return true;
    }
}
