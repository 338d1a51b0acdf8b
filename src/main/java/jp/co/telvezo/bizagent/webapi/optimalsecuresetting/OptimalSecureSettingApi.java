package jp.co.telvezo.bizagent.webapi.optimalsecuresetting;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Map;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

/**
 * Client for get_menu_lists that makes its own XML-RPC calls.
 */
public class OptimalSecureSettingApi {

    /** メソッド名(メニューリストの取得) */
    private static final String METHOD_NAME_GET_MENU_LISTS = "get_menu_lists";

    /** XMLRPCクライアント */
    private XMLRPCClient xmlRpcClient = null;

    /** メニューリスト取得結果 */
    private GetMenuListsResult getMenuListResult;

    /**
     * コンストラクタです。
     * @param url URL
     */
    public OptimalSecureSettingApi(String url) {
        this(url, null);
    }

    /**
     * コンストラクタです。
     * @param url URL
     * @param wifiProxy Proxy 設定
     */
    public OptimalSecureSettingApi(String url, WifiProxySettingStatus.WifiProxy wifiProxy) {
        // A syntax error in url makes URI.create throw IllegalArgumentException out of the
        // constructor, and a MalformedURLException from toURL is rethrown as one.
        try {
            // XMLRPCクライアント
            xmlRpcClient = new XMLRPCClient(URI.create(url).toURL());
            // ヘッダ設定
            xmlRpcClient.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());
            if (wifiProxy != null) {
                // WiFiプロキシ設定
                xmlRpcClient.setProxySetting(wifiProxy.getHostName(), wifiProxy.getPortNumber());
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * メニューリストの取得
     *
     * @param agentCredential AgentCredential
     * @param getMenuListsParam GetMenuListsParam
     * @return GetMenuListsResult
     */
    public GetMenuListsResult getMenuList(AgentCredential agentCredential,
            GetMenuListsParam getMenuListsParam) {

        // リクエスト送信
        Object[] params = new Object[] { agentCredential.toDataMap(), getMenuListsParam.toDataMap() };
        // Both arguments must be non-null because they are dereferenced just above. A failed call
        // yields a null response.
        Object response = sendRpc(METHOD_NAME_GET_MENU_LISTS, params);

        // レスポンス処理
        this.getMenuListResult = null;
        // The result is cleared just before parsing, so a value from an earlier call is never
        // returned. The parse return value is not used, so a null result is the only sign of
        // failure.
        parseResult(METHOD_NAME_GET_MENU_LISTS, response);

        return this.getMenuListResult;
    }

    /**
     * リクエスト送信
     *
     * @param methodName メソッド名
     * @param param パラメータ
     * @return レスポンス
     */
    private Object sendRpc(String methodName, Object[] param) {
        Object retVal = null;
        try {
            retVal = xmlRpcClient.callEx(methodName, param);
        } catch (XMLRPCException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            // XXX xmlrpc 処理で OutOfMemoryError が発生する場合があるようなので、
            // 致命的なエラーとせず処理を続行することとします。
            e.printStackTrace();
            return null;
        }
        return retVal;
    }

    /**
     * レスポンスのパース
     *
     * @param methodName メソッド名
     * @param response レスポンス
     * @return パース結果
     */
    private boolean parseResult(String methodName, Object response) {
        // A Map is accepted only for get_menu_lists. A null response and any other type fail.
        if (response instanceof Map) {
            Map map = (Map) response;
            if (!methodName.equals(METHOD_NAME_GET_MENU_LISTS) || !parseGetMenuListResult(map)) {
                return false;
            }
        } else if (response instanceof Object[]) {
            // An array reply is parsed element by element, and each Map overwrites the result, so
            // the last one wins. Parsing stops at the first element that fails, but a result
            // already set is kept.
            Object[] objs = (Object[]) response;
            for (Object obj : objs) {
                if (!parseResult(methodName, obj)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * レスポンスのパース(メニューリストの取得)
     *
     * @param map レスポンス
     * @return パース結果
     */
    private boolean parseGetMenuListResult(Map<String, Object> map) {
        // Any map is accepted, and missing keys become null fields.
        this.getMenuListResult = new GetMenuListsResult(map);
        return true;
    }
}
