/*
 * Client for the "app_manager_api" web API, built on AgentWebApi, with one operation:
 * get_app_detail. getAppDetail converts the credential and parameter to maps and passes them, in
 * that order, as the call's arguments along with a private parser. When the call succeeds it
 * returns the GetAppDetailResult that the parser built from the returned map.
 */
package jp.co.telvezo.bizagent.webapi.appmanager;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentWebApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

public class AppManagerApi extends AgentWebApi {
    private static final String APP_MANAGER_API_NAME    = "app_manager_api";

    private static final String METHOD_NAME_GET_APP_DETAIL = "get_app_detail";

    /**
     * コンストラクタ
     * @param agentWebApiUrl "Agent API の URL" または "LocalServer の URL"
     */
    public AppManagerApi(final String agentWebApiUrl) {
        // A null proxy is passed to the base class when no proxy setting is given.
        super(agentWebApiUrl, APP_MANAGER_API_NAME, null);
    }

    /**
     * コンストラクタ
     * @param agentWebApiUrl "Agent API の URL" または "LocalServer の URL"
     * @param proxy          プロキシ設定
     */
    public AppManagerApi(final String agentWebApiUrl, final WifiProxySettingStatus.WifiProxy proxy) {
        super(agentWebApiUrl, APP_MANAGER_API_NAME, proxy);
    }

    /**
     * 指定したアプリの詳細情報を取得します。
     *
     * @param credential BizAgent 認証情報
     * @param param get_app_detail 実行用 parameter
     */
    public GetAppDetailResult getAppDetail(final AgentCredential credential,
                                                    final GetAppDetailParam param) {
        GetAppDetailResult ret = null;

        // A null credential or param returns null without any request; a failed callMethod also
        // leaves the result null.
        if (credential != null && param != null) {
            // Argument order matters to the remote method: credential map first, then parameter
            // map.
            final Object[] params = {credential.toDataMap(), param.toDataMap()};
            final AppManagerApiParser parser = new AppManagerApiParser();

            if (callMethod(METHOD_NAME_GET_APP_DETAIL, params, parser)) {
                ret = parser.getDetail();
            }
        }

        return ret;
    }

    private class AppManagerApiParser extends ApiParser {
        private GetAppDetailResult mDetail = null;

        private AppManagerApiParser() {
            super();
        }

        @Override
        public boolean parseMap(final Map<String, Object> returnValue) {
            // The whole returned map becomes a GetAppDetailResult, and true is always returned, so
            // any map that reaches here counts as parsed.
            return parseAgentBasicSetting(returnValue);
        }

        public GetAppDetailResult getDetail() {
            return mDetail;
        }

        private boolean parseAgentBasicSetting(final Map<String, Object> returnValue) {
            mDetail = new GetAppDetailResult(returnValue);
            return true;
        }
    }

}
