/*
 * Requests a CA certificate from the agent Web API method get_ca_certificate and wraps the reply
 * in a GetCaCertificateResult. getCaCertificate packs the credential map and the parameter map
 * into a two-element argument array and passes them, with a new inner parser, to the inherited
 * callMethod. It then reads the result back from that parser, so a null return covers both missing
 * inputs and a failed call.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentWebApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * CA証明書を提供するためのWeb APIインターフェース.
 */
public class CaCertificateApi extends AgentWebApi {

    private static final String API_NAME = "ca_certificate_api";
    private static final String METHOD_NAME_GET_CA_CERTIFICATE = "get_ca_certificate";

    public CaCertificateApi(String url) {
        super(url, API_NAME, null);
    }

    public CaCertificateApi(String url, WifiProxySettingStatus.WifiProxy proxy) {
        super(url, API_NAME, proxy);
    }


    /**
     * このクライアントエージェントがCA証明書をダウンロードするためのWeb APIメソッド.
     * @param credential 認証情報
     * @param param CA証明書のUUID, 証明書使用用途
     * @param listener WebAPI実行中に、進捗通知を受け取るためのリスナー
     * @return CA証明書
     */
    public GetCaCertificateResult getCaCertificate(
            AgentCredential credential, GetCaCertificateParam param, WebApiProgress listener) {
        // Both inputs are needed to build the argument maps, so if either is null the method ends
        // before any request is made.
        if (credential == null || param == null) {
            return null;
        }
        Object[] params = new Object[]{credential.toDataMap(), param.toDataMap()};
        CaCertificateApiParser parser = new CaCertificateApiParser();
        // A listener selects the callMethod overload that reports progress; both branches return
        // the same parser result.
        if (listener != null) {
            if (!callMethod(METHOD_NAME_GET_CA_CERTIFICATE,
                    params, parser, listener)) {
                return null;
            }
            return parser.getGetCaCertificateResult();
        }
        if (!callMethod(METHOD_NAME_GET_CA_CERTIFICATE, params, parser)) {
            return null;
        }
        return parser.getGetCaCertificateResult();
    }

    /**
     * CaCertificateApiが返すデータを格納するクラス
     */
    private class CaCertificateApiParser extends ApiParser {
        /**
         * Stays null until parseMap runs. A new parser is created for each call, so results never
         * carry over between requests.
         */
        private GetCaCertificateResult mResult = null;

        @Override
        public boolean parseMap(Map<String, Object> data) {
            return parseGetCaCertificateResult(data);
        }

        public GetCaCertificateResult getGetCaCertificateResult() {
            return mResult;
        }

        private boolean parseGetCaCertificateResult(Map<String, Object> data) {
            mResult = new GetCaCertificateResult(data);
            return true;
        }
    }
}
