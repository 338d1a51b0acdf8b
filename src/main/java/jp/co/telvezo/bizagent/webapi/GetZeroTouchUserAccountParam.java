/*
 * Holds a company code, an IMEI and a hash as strings, and copies them to and from a map under
 * fixed keys.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.HashMap;
import java.util.Map;

public class GetZeroTouchUserAccountParam implements IDataMapper {

    public static final String MAP_KEY_COMPANY_CODE = "company_code";
    public static final String MAP_KEY_IMEI = "imei";
    public static final String MAP_KEY_HASH = "hash";

    private String companyCode;
    private String imei;
    private String hash;

    /**
     * The only constructor takes a map, so every instance is filled through setFromDataMap before
     * use. The map is handed straight to DataMapUtil.
     */
    public GetZeroTouchUserAccountParam(Map<String, Object> data) {
        setFromDataMap(data);
    }

    @Override
    public void setFromDataMap(Map<String, Object> data) {
        companyCode = DataMapUtil.getString(data, MAP_KEY_COMPANY_CODE, null);
        imei = DataMapUtil.getString(data, MAP_KEY_IMEI, null);
        hash = DataMapUtil.getString(data, MAP_KEY_HASH, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> data = new HashMap<>();

        DataMapUtil.putString(data, MAP_KEY_COMPANY_CODE, companyCode);
        DataMapUtil.putString(data, MAP_KEY_IMEI, imei);
        DataMapUtil.putString(data, MAP_KEY_HASH, hash);

        return data;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
