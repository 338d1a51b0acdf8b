/*
 * Carries the raw client certificate bytes from the Web API under the key client_certificate. The
 * parser in ClientCertificateApi creates it from the reply map, and CertificateTask passes the
 * bytes, with the stored password, to the install step.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.IDataMapper;

/**
 * クライアント証明書ダウンロード結果のクラス.
 */
public class GetClientCertificateResult implements IDataMapper {

    public static final String MAP_KEY_CLIENT_CERTIFICATE = "client_certificate";

    // ダウンロードされたクライアント証明書
    private byte[] mClientCertificate;

    /**
     * インスタンスを生成する.
     */
    public GetClientCertificateResult() {
    }

    /**
     * インスタンスを生成する.
     * そのデータマップから結果を設定する.
     * @param dataMap 対象のデータマップ
     */
    public GetClientCertificateResult(Map<String, Object> dataMap) {
        setFromDataMap(dataMap);
    }

    @Override
    public void setFromDataMap(Map<String, Object> dataMap) {
        // The value is cast directly to byte[], so any other value type under this key throws
        // ClassCastException, while a null value leaves the field null.
        mClientCertificate = (byte[]) DataMapUtil.getObject(dataMap, MAP_KEY_CLIENT_CERTIFICATE, null);
    }

    @Override
    public Map<String, Object> toDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        DataMapUtil.putObject(dataMap, MAP_KEY_CLIENT_CERTIFICATE, mClientCertificate);
        return dataMap;
    }

    /**
     * @return ダウンロードされたクライアント証明書
     */
    public byte[] getClientCertificate() {
        // Returns the stored array itself, so changes the caller makes to it also change this
        // result.
        return mClientCertificate;
    }

    /**
     * @param clientCertificate ダウンロードされたクライアント証明書
     */
    public void setClientCertificate(byte[] clientCertificate) {
        mClientCertificate = clientCertificate;
    }
}
