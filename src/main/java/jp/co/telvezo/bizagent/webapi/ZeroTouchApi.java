/*
 * Calls the get_login_id method of a remote web API and turns its result into a
 * ZeroTouchUserAccount. The constructors chain down to AgentWebApi with an API name, which
 * defaults to zero_touch_user_account_api. API_NAME_KNOX is public so callers can pass it to the
 * three-argument form. The inner parser captures the result map during callMethod, and the account
 * is read from it only when the call reports success.
 */
package jp.co.telvezo.bizagent.webapi;

import java.util.Map;

import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * ZeroTouchユーザーアカウントを取得するWeb API
 */
public class ZeroTouchApi extends AgentWebApi {

    /**
     * 定数
     */
    private static final String API_NAME = "zero_touch_user_account_api";
    public static final String API_NAME_KNOX = "knox_user_account_api";
    private static final String METHOD_NAME_GET_LOGIN_ID = "get_login_id";

    public ZeroTouchApi(String wepApiUrl) {
        this(wepApiUrl, null);
    }

    public ZeroTouchApi(String wepApiUrl, WifiProxySettingStatus.WifiProxy wifiProxy) {
        this(wepApiUrl, wifiProxy, API_NAME);
    }

    public ZeroTouchApi(String wepApiUrl, WifiProxySettingStatus.WifiProxy wifiProxy, String apiName) {
        super(wepApiUrl, apiName, wifiProxy);
    }

    /**
     * ZeroTouchユーザーアカウント情報を取得します
     * @param param 取得指示
     * @return ZeroTouchユーザーアカウント
     */
    public ZeroTouchUserAccount getZeroTouchUserAccount(GetZeroTouchUserAccountParam param) {
        CompanyCredential credential = new CompanyCredential();
        // Arguments go in the order credential map, then request map. param must not be null.
        Object[] args = new Object[] {credential.toDataMap(), param.toDataMap()};
        ZeroTouchUserAccountParser parser = new ZeroTouchUserAccountParser();
        // When callMethod returns false, the result is null rather than a partly parsed account.
        return callMethod(METHOD_NAME_GET_LOGIN_ID, args, parser)
                ? parser.getZeroTouchUserAccount() : null;
    }

    public void cancel() {

    }

    /**
     * [get_login_id] result parser class
     */
    private class ZeroTouchUserAccountParser extends ApiParser {

        private ZeroTouchUserAccount mResult = null;

        @Override
        public boolean parseMap(Map<String, Object> dataMap) {
            return parseGetZeroTouchUserAccountResult(dataMap);
        }

        public ZeroTouchUserAccount getZeroTouchUserAccount() {
            return mResult;
        }

        /**
         * Always reports success and wraps the whole result map, so any map the call delivers
         * becomes an account.
         */
        private boolean parseGetZeroTouchUserAccountResult(Map<String, Object> dataMap) {
            mResult = new ZeroTouchUserAccount(dataMap);

            return true;
        }
    }
}
