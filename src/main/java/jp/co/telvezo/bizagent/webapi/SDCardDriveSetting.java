/*
 * Holds SD card drive settings: permission for normal use and for UMS, each a Boolean where null
 * is kept apart from false, plus a primitive wipe flag. Converts them to and from the map form,
 * with the boxed permissions going through putObject/getObject and the wipe flag through the
 * primitive-boolean helpers.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/** SDCARDドライブ設定項目 */
public class SDCardDriveSetting implements IDataMapper {
    public static final String GUID = "{BE342363-D6BC-4735-8EEE-D180D48E53F2}";
    public static final String MAP_KEY_PERMIT_NORMAL = "permit_normal";
    public static final String MAP_KEY_PERMIT_UMS = "permit_ums";
    public static final String MAP_KEY_WIPE_IF_LATER_42 = "wipe_if_later_42";

    /**
     * Boxed so that a missing or null map value stays null instead of becoming false. Callers of
     * the getters must handle null before unboxing.
     */
    private Boolean mPermitNormal = null;
    private Boolean mPermitUms = null;
    private boolean mWipeIfLater42;

    public SDCardDriveSetting() {
    }

    public SDCardDriveSetting(Map<String, Object> dataMap) {
        this.setFromDataMap(dataMap);
    }

    /** 設定項目をCPにUploadする形式へ変換する */
    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        DataMapUtil.putObject(map, MAP_KEY_PERMIT_NORMAL, mPermitNormal);
        DataMapUtil.putObject(map, MAP_KEY_PERMIT_UMS, mPermitUms);
        // putPrimitiveBoolean suits the primitive field, unlike the boxed permissions above, which
        // use putObject.
        DataMapUtil.putPrimitiveBoolean(map, MAP_KEY_WIPE_IF_LATER_42, mWipeIfLater42);
        return map;
    }

    /** 設定項目をCPからDLした形式から変換する */
    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Each cast requires a Boolean or null under the key; another type throws
        // ClassCastException.
        mPermitNormal = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_PERMIT_NORMAL, null);
        mPermitUms = (Boolean) DataMapUtil.getObject(dataMap, MAP_KEY_PERMIT_UMS, null);
        // false is passed as the default for the wipe flag, so the primitive field always receives
        // a value.
        mWipeIfLater42 = DataMapUtil.getPrimitiveBoolean(dataMap, MAP_KEY_WIPE_IF_LATER_42, false);
    }

    public Boolean getPermitNormal() {
        return mPermitNormal;
    }

    public void setPermitNormal(Boolean permitNormal) {
        mPermitNormal = permitNormal;
    }

    public Boolean getPermitUms() {
        return mPermitUms;
    }

    public void setPermitUms(Boolean permitUms) {
        mPermitUms = permitUms;
    }

    public boolean isWipeIfLater42() {
        return mWipeIfLater42;
    }

    public void setWipeIfLater42(boolean wipeIfLater42) {
        mWipeIfLater42 = wipeIfLater42;
    }
}
