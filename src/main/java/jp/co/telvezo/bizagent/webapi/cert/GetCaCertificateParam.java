/*
 * Holds the UUID and use type that identify which CA certificate to download, and converts them to
 * and from the map sent to the Web API under the keys uuid and use_type. CaCertificateApi sends
 * the output of toDataMap as the second call argument, after the credential map.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * CA証明書ダウンロードパラメータのクラス.
 */
public class GetCaCertificateParam implements IDataMapper {

    /**
     * These key names differ from the client parameter's keys with the client_cert_ prefix, so the
     * two parameter classes cannot be swapped even though their fields match.
     */
    public static final String MAP_KEY_UUID = "uuid";
    public static final String MAP_KEY_USE_TYPE = "use_type";

    // CA証明書を一意に特定するUUID
    private String mUuid;
    // 証明書使用用途
    private String mUseType;

    /**
     * インスタンスを生成する.
     */
    public GetCaCertificateParam() {
    }

    /**
     * インスタンスを生成する.
     * @param uuid CA証明書uuid
     */
    public GetCaCertificateParam(String uuid) {
        // Leaves mUseType null; CertificateTask builds its requests with this form.
        mUuid = uuid;
    }

    /**
     * インスタンスを生成する.
     * @param uuid CA証明書uuid
     * @param useType 証明書使用用途
     */
    public GetCaCertificateParam(String uuid, String useType) {
        mUuid = uuid;
        mUseType = useType;
    }

    /**
     * インスタンスを生成する.
     * そのデータマップからパラメータを設定する.
     * @param dataMap 対象のデータマップ
     */
    public GetCaCertificateParam(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // Both fields are overwritten, with null as the fallback, so values set earlier do not
        // survive a reload from a map that lacks these keys.
        mUuid = DataMapUtil.getString(dataMap, MAP_KEY_UUID, null);
        mUseType = DataMapUtil.getString(dataMap, MAP_KEY_USE_TYPE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putString(dataMap, MAP_KEY_UUID, mUuid);
        DataMapUtil.putString(dataMap, MAP_KEY_USE_TYPE, mUseType);
        return dataMap;
    }

    /**
     * @return CA証明書uuid
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * @param uuid CA証明書uuid
     */
    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    /**
     * @return 証明書使用用途
     */
    public String getUseType() {
        return mUseType;
    }

    /**
     * @param useType 証明書使用用途
     */
    public void setUseType(String useType) {
        mUseType = useType;
    }
}
