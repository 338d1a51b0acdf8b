/*
 * Carries one JWT token string, set through the constructor or the setter, which toDataMap writes
 * under "jwt_token". setFromDataMap only reads that key, so an instance filled by
 * DataMapUtil.getDataMap keeps a null token.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

/**
 * JWT。値の実体化Beanです。
 */
public class DeviceAccessControlJwtEvent implements IDataMapper
{
    public static final String GUID = "{C5E3CC76-2ACB-4E40-96E0-AE2BB42D4E52}";
    private static final String MAP_KEY_JWT_TOKEN = "jwt_token";

    /** JWTトークン。 */
    private String mJwtToken;


    public DeviceAccessControlJwtEvent()
    {
    }

    public DeviceAccessControlJwtEvent(String jwtToken)
    {
        mJwtToken = jwtToken;
    }

    // 取得した値はフィールドに格納しない
    @Override
    public void setFromDataMap(Map<String, Object> values)
    {
        DataMapUtil.getString(values, MAP_KEY_JWT_TOKEN, "");
    }

    // 各変数からdataMapにデータをセットする
    @Override
    public Map<String, Object> toDataMap()
    {
        Map<String, Object> dataMap = new HashMap<>();

        // putString adds no key when the token is null. Otherwise it replaces each surrogate char
        // with '?', so one emoji becomes "??".
        DataMapUtil.putString(dataMap, MAP_KEY_JWT_TOKEN, mJwtToken);

        return dataMap;
    }

    public void setJwtToken(String jwtToken) {
        this.mJwtToken = jwtToken;
    }

    public String getJwtToken() {
        return mJwtToken;
    }
}
