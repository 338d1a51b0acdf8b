/*
 * Requests a client certificate from the agent Web API method get_client_certificate and wraps the
 * reply in a GetClientCertificateResult. The credential map and the parameter map travel as a
 * two-element argument array to the inherited callMethod, together with a parser created for each
 * call that captures the decoded map. The caller's result is then read from that parser, following
 * the same steps as CaCertificateApi with different names, keys and result type.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentWebApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * クライアント証明書を提供するためのWeb APIインターフェース.
 */
public class ClientCertificateApi extends AgentWebApi {

    private static final String API_NAME = "client_certificate_api";
    private static final String METHOD_NAME_GET_CLIENT_CERTIFICATE = "get_client_certificate";

    public ClientCertificateApi(String url) {
        super(url, API_NAME, null);
    }

    public ClientCertificateApi(String url, WifiProxySettingStatus.WifiProxy proxy) {
        super(url, API_NAME, proxy);
    }


    /**
     * このクライアントエージェントがクライアント証明書をダウンロードするためのWeb APIメソッド.
     * @param credential 認証情報
     * @param param クライアント証明書のUUID, 証明書使用用途
     * @param listener WebAPI実行中に、進捗通知を受け取るためのリスナー
     * @return クライアント証明書
     */
    public GetClientCertificateResult getClientCertificate(
            AgentCredential credential, GetClientCertificateParam param, WebApiProgress listener) {
        // A null returned here, before any network call, cannot be told apart by callers from a
        // failed request.
        if (credential == null || param == null) {
            return null;
        }
        Object[] params = new Object[]{credential.toDataMap(), param.toDataMap()};
        ClientCertificateApiParser parser = new ClientCertificateApiParser();
        // With a listener the progress-reporting overload of callMethod is used; otherwise the
        // plain one.
        if (listener != null) {
            if (!callMethod(METHOD_NAME_GET_CLIENT_CERTIFICATE,
                    params, parser, listener)) {
                return null;
            }
            return parser.getGetClientCertificateResult();
        }
        if (!callMethod(METHOD_NAME_GET_CLIENT_CERTIFICATE, params, parser)) {
            return null;
        }
        return parser.getGetClientCertificateResult();
    }

    /**
     * ClientCertificateApiが返すデータを格納するクラス
     */
    private class ClientCertificateApiParser extends ApiParser {
        private GetClientCertificateResult mResult = null;

        @Override
        public boolean parseMap(Map<String, Object> data) {
            return parseGetClientCertificateResult(data);
        }

        public GetClientCertificateResult getGetClientCertificateResult() {
            return mResult;
        }

        private boolean parseGetClientCertificateResult(Map<String, Object> data) {
            // Always reports success: any map that arrives becomes a result, and its certificate
            // may be null, which CertificateTask treats as a failed install.
            mResult = new GetClientCertificateResult(data);
            return true;
        }
    }
}
