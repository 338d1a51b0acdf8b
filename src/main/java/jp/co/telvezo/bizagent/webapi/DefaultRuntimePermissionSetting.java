/*
 * Holds one int permission value and converts it to and from a String-keyed map under the
 * "permission_value" key. The value -1 means "not set": it is the field's starting value and the
 * fallback when the key is absent.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 権限許可設定。値の実体化Beanです。
 */
public class DefaultRuntimePermissionSetting implements IDataMapper
{
    public static final String GUID = "{D2FA2744-6105-4278-8C61-95950704D611}";
    private static final String MAP_KEY_PERMISSION_VALUE = "permission_value";

    /** 権限値 */
    private int mPermissionValue = -1;

    public DefaultRuntimePermissionSetting()
    {
    }

    // DataMapからデータを格納するコンストラクタ
    public DefaultRuntimePermissionSetting(Map<String, Object> values)
    {
        setFromDataMap(values);
    }

    // valuesから各変数にデータをセットする
    @Override
    public void setFromDataMap(Map<String, Object> values)
    {
        // A null map or a missing key gives -1. A present value must be an Integer, because
        // getPrimitiveInt casts and unboxes it.
        mPermissionValue = DataMapUtil.getPrimitiveInt(values, MAP_KEY_PERMISSION_VALUE, -1);
    }

    // 各変数からdataMapにデータをセットする
    @Override
    public Map<String, Object> toDataMap()
    {
        Map<String, Object> dataMap = new HashMap<>();

        // The int is always written, so toDataMap followed by setFromDataMap restores the same
        // value, including -1.
        DataMapUtil.putPrimitiveInt(dataMap, MAP_KEY_PERMISSION_VALUE, mPermissionValue);

        return dataMap;
    }

    public int getPermissionValue() {
        return mPermissionValue;
    }

    public void setPermissionValue(int mPermissionValue) {
        this.mPermissionValue = mPermissionValue;
    }
}
