/*
 * Carries the raw CA certificate bytes returned by the Web API, read from and written to a map
 * under the key ca_certificate. The parser in CaCertificateApi builds it from the reply map, and
 * CertificateTask installs and stores its bytes.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * CA証明書ダウンロード結果のクラス.
 */
public class GetCaCertificateResult implements IDataMapper {

    public static final String MAP_KEY_CA_CERTIFICATE = "ca_certificate";

    // ダウンロードされたCA証明書
    private byte[] mCaCertificate;

    /**
     * インスタンスを生成する.
     */
    public GetCaCertificateResult() {
    }

    /**
     * インスタンスを生成する.
     * そのデータマップから結果を設定する.
     * @param dataMap 対象のデータマップ
     */
    public GetCaCertificateResult(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The value is cast straight to byte[], so a reply holding any other type under this key
        // throws ClassCastException instead of yielding null.
        mCaCertificate = (byte[]) DataMapUtil.getObject(dataMap, MAP_KEY_CA_CERTIFICATE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap, MAP_KEY_CA_CERTIFICATE, mCaCertificate);
        return dataMap;
    }

    /**
     * @return ダウンロードされたCA証明書
     */
    public byte[] getCaCertificate() {
        return mCaCertificate;
    }

    /**
     * @param caCertificate ダウンロードされたCA証明書
     */
    public void setCaCertificate(byte[] caCertificate) {
        mCaCertificate = caCertificate;
    }
}
