/*
 * Carries one device access control public key string, set through the constructor or the setter.
 * toDataMap writes it under "device_access_control_public_key". setFromDataMap reads that key
 * through DataMapUtil.getString without assigning the result, so the field keeps whatever the
 * constructor or setter gave it.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 公開鍵。値の実体化Beanです。
 */
public class DeviceAccessControlPublicKeyStatus implements IDataMapper
{
    public static final String GUID = "{B0A91CBE-4606-47FB-B5DF-AD5FD6493D44}";
    private static final String MAP_KEY_DEVICE_ACCESS_CONTROL_PUBLIC_KEY = "device_access_control_public_key";

    /** デバイスアクセスコントロール用公開鍵。 */
    private String mDeviceAccessControlPublicKey;


    public DeviceAccessControlPublicKeyStatus()
    {
    }

    public DeviceAccessControlPublicKeyStatus(String deviceAccessControlPublicKey)
    {
        mDeviceAccessControlPublicKey = deviceAccessControlPublicKey;
    }

    // 取得した値はフィールドに格納しない
    @Override
    public void setFromDataMap(Map<String, Object> values)
    {
        // A null map or an absent key yields the "" default. A present non-String value throws
        // ClassCastException from the cast in getString.
        DataMapUtil.getString(values, MAP_KEY_DEVICE_ACCESS_CONTROL_PUBLIC_KEY, "");
    }

    // 各変数からdataMapにデータをセットする
    @Override
    public Map<String, Object> toDataMap()
    {
        Map<String, Object> dataMap = new HashMap<>();

        // A null key string leaves dataMap empty. Any surrogate char is written as '?', so a key
        // containing one emoji comes out with "??" in its place.
        DataMapUtil.putString(dataMap, MAP_KEY_DEVICE_ACCESS_CONTROL_PUBLIC_KEY, mDeviceAccessControlPublicKey);

        return dataMap;
    }

    public void setDeviceAccessControlPublicKey(String deviceAccessControlPublicKey) {
        this.mDeviceAccessControlPublicKey = deviceAccessControlPublicKey;
    }

    public String getDeviceAccessControlPublicKey() {
        return mDeviceAccessControlPublicKey;
    }
}
