/*
 * Holds the three strings sent with get_menu_lists: a hash code, the device model and the firmware
 * version, under hash_code, model and firmware_version. OptimalSecureSettingApi.getMenuList sends
 * the map from toDataMap after the credential map. setFromDataMap and the map constructor read the
 * same keys back, with null as each default.
 */
package jp.co.telvezo.bizagent.webapi.optimalsecuresetting;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * The accessors are final, so a subclass can add members but cannot change how the three fields
 * are read or written.
 */
public class GetMenuListsParam implements IDataMapper {

    /**
     * Because these keys are public, other code can use them to read entries from a map produced
     * by toDataMap.
     */
    public static final String MAP_KEY_HASH_CODE = "hash_code";
    public static final String MAP_KEY_MODEL = "model";
    public static final String MAP_KEY_FIRMWARE_VERSION = "firmware_version";

    /** ハッシュコード */
    private String mHashCode;

    /** モデル名 */
    private String mModel;

    /** ファームウェアバージョン */
    private String mFirmwareVersion;

    /**
     * コンストラクタです。
     */
    public GetMenuListsParam() {
        super();
    }

    /**
     * コンストラクタです。
     *
     * @param dataMap Map
     */
    public GetMenuListsParam(Map<String, Object> dataMap) {
        // Built this way, every field comes from the map; the no-argument constructor leaves all
        // three null.
        setFromDataMap(dataMap);
    }

    /**
     * IDataMapperメソッドです。
     */
    @Override
    public void setFromDataMap(Map<String, Object> map) {
        // null is the default passed for all three keys.
        mHashCode = DataMapUtil.getString(map, MAP_KEY_HASH_CODE, null);
        mModel = DataMapUtil.getString(map, MAP_KEY_MODEL, null);
        mFirmwareVersion = DataMapUtil.getString(map, MAP_KEY_FIRMWARE_VERSION, null);
    }

    /**
     * IDataMapperメソッドです。
     */
    @Override
    public Map<String, Object> toDataMap() {
        // A new map per call, using the same three keys that setFromDataMap reads.
        Map<String, Object> map = new HashMap<>();
        DataMapUtil.putString(map, MAP_KEY_HASH_CODE, mHashCode);
        DataMapUtil.putString(map, MAP_KEY_MODEL, mModel);
        DataMapUtil.putString(map, MAP_KEY_FIRMWARE_VERSION, mFirmwareVersion);

        return map;
    }

    /**
     * ハッシュコードを返します。<br>
     * @return String
     */
    public final String getHashCode() {
        return mHashCode;
    }

    /**
     * ハッシュコードを設定します。
     *
     * @param hashcode ハッシュコード String
     */
    public final void setHashCode(String hashcode) {
        // The value stored here is what getHashCode returns and what toDataMap sends under
        // hash_code.
        this.mHashCode = hashcode;
    }

    /**
     * モデル名を返します。
     * @return String
     */
    public final String getModel() {
        return mModel;
    }

    /**
     * モデル名を設定します。
     * @param model String
     */
    public final void setModel(String model) {
        this.mModel = model;
    }

    /**
     * ファームウェアバージョンを返します。
     * @return String
     */
    public final String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * ファームウェアバージョンを設定します。
     * @param firmwareVersion String
     */
    public final void setFirmwareVersion(String firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }
}
