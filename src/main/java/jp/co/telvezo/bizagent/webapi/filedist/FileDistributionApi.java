/*
 * Calls the get_connect_regulation method of the file_distribution_api web API and turns its reply
 * into a GetConnectRegulationResult. getConnectRegulation converts the credential and the
 * parameter object to data maps and passes them, with a new inner parser, to the inherited
 * callMethod. It reads the parser's result only when callMethod reports success. The parser builds
 * the result object from whatever map parseMap receives, and no result state is shared between
 * calls.
 */
package jp.co.telvezo.bizagent.webapi.filedist;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentWebApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * BizAgent サーバとの WebAPIです。
 */
public class FileDistributionApi extends AgentWebApi {

    /** API 名です。 */
    private static final String API_NAME = "file_distribution_api";

    /** メソッド名(接続規制の取得) */
    private static final String METHOD_NAME_GET_CONNECT_REGULATION = "get_connect_regulation";

    /**
     * コンストラクタです。
     * @param uri URI
     */
    public FileDistributionApi(String uri) {
        // Passing null as the third argument is the same call the two-argument constructor makes
        // when no proxy is given.
        super(uri, API_NAME, null);
    }

    /**
     * コンストラクタです。
     * @param uri URI
     * @param wifiProxy Proxy 設定
     */
    public FileDistributionApi(String uri, WifiProxySettingStatus.WifiProxy wifiProxy) {
        super(uri, API_NAME, wifiProxy);
    }

    /**
     * WebAPI get_connect_regulation を呼びだします。
     * @param agentCredential AgentCredential
     * @param getConnectRegulationParam {@link GetConnectRegulationParam}
     * @return 成功時に接続規制の取得結果を返します。<br>失敗時にはnull
     */
    public GetConnectRegulationResult getConnectRegulation(AgentCredential agentCredential,
            GetConnectRegulationParam getConnectRegulationParam) {
        GetConnectRegulationResult getConnectRegulationResult = null;
        // If either argument is null, no request is made and the method returns null, the same
        // value a failed call yields.
        if (agentCredential != null && getConnectRegulationParam != null) {
            // The credential map comes first and the parameter map second; this array order is the
            // order in which they are handed to callMethod.
            Object[] params = new Object[] { agentCredential.toDataMap(),
                    getConnectRegulationParam.toDataMap() };
            // A new parser per call keeps a result from an earlier call out of this one.
            FileDistributionApiParser parser = new FileDistributionApiParser();
            // The parser's result is read only after callMethod returns true; otherwise the null
            // set above is returned.
            if (callMethod(METHOD_NAME_GET_CONNECT_REGULATION, params, parser)) {
                getConnectRegulationResult = parser.getConnectRegulationResult();
            }
        }
        return getConnectRegulationResult;
    }

    /**
     * リクエスト後に呼ばれる Parser クラスです。<br>
     * Map が返ってくるので、必要なモデルを生成します。
     */
    private class FileDistributionApiParser extends AgentWebApi.ApiParser {
        /** 接続規制の取得結果 */
        private GetConnectRegulationResult mResult = null;

        /**
         * コンストラクタです。
         */
        private FileDistributionApiParser() {
            super();
        }

        @Override
        public boolean parseMap(Map<String, Object> map) {
            // Every map is treated as a get_connect_regulation reply, because this class calls no
            // other method.
            return parseGetConnectRegulationResult(map);
        }

        public GetConnectRegulationResult getConnectRegulationResult() {
            return mResult;
        }

        /**
         * get_connect_regulationのmap をパースします。
         * @param map get_connect_regulationのデータです。
         * @return パースに成功したらtrue
         */
        private boolean parseGetConnectRegulationResult(Map<String, Object> map) {
            // Always reports success; how absent keys are handled is left to
            // GetConnectRegulationResult.setFromDataMap.
            mResult = new GetConnectRegulationResult(map);
            return true;
        }
    }
}
