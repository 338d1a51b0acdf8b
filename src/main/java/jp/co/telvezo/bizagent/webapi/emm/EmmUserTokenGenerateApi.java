/*
 * Calls the emm_user_token_generate XML-RPC method to obtain a user token. The constructor builds
 * one XMLRPCClient for the endpoint, adds an Accept-Language header and, when given, a proxy.
 * getToken sends the agent credential and the request parameter as two data maps, and parseResult
 * turns the response into an EmmUserTokenGenerateResult kept in an instance field, which getToken
 * resets and then returns. A transport error and an unrecognised response both end in a null
 * result.
 */
package jp.co.telvezo.bizagent.webapi.emm;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

public class EmmUserTokenGenerateApi {

    private XMLRPCClient xmlRpcClient = null;

    private static final String METHOD_NAME_EMM_USER_TOKEN_GENERATE = "emm_user_token_generate";

    /**
     * Written by parseResult and read by getToken; it holds only the outcome of the most recent
     * call on this instance.
     */
    private EmmUserTokenGenerateResult emmUserTokenGenerateResult;

    /**
     * A MalformedURLException from toURL is rethrown as IllegalArgumentException. A null
     * wifiProxy means no proxy setting is applied.
     */
    public EmmUserTokenGenerateApi(String endPoint, WifiProxySettingStatus.WifiProxy wifiProxy) {
        try {
            // URI.create throws IllegalArgumentException on bad syntax, and toURL does the same
            // for a relative URI, so callers see that one exception type for bad endpoints.
            URI uri = URI.create(endPoint);
            URL url;
            url = uri.toURL();

            xmlRpcClient = new XMLRPCClient(url);
            xmlRpcClient.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());

            if (wifiProxy != null) {
                xmlRpcClient.setProxySetting(wifiProxy.getHostName(), wifiProxy.getPortNumber());
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public EmmUserTokenGenerateApi(String endPoint) {
        this(endPoint, null);
    }

    public EmmUserTokenGenerateResult getToken(AgentCredential agentCredential,
            EmmUserTokenGenerateParam emmUserTokenGenerateParam) {
        // The two maps go as positional XML-RPC parameters: the credential first, then the request
        // parameter.
        Object resultObject = sendRpc(METHOD_NAME_EMM_USER_TOKEN_GENERATE, new Object[] {
                agentCredential.toDataMap(), emmUserTokenGenerateParam.toDataMap() });

        // Reset so that a failed or unparseable response returns null instead of an earlier call's
        // result; the boolean that parseResult returns is not used.
        emmUserTokenGenerateResult = null;
        parseResult(METHOD_NAME_EMM_USER_TOKEN_GENERATE, resultObject);
        return emmUserTokenGenerateResult;
    }

    /**
     * xmlRpcを送信する
     *
     * @param serverMethod
     * XmlRpcのサーバメソッド名
     * @param params
     * WebAPIパラメータ
     *
     *
     * @return WebAPIの実行結果（失敗時はnull）
     */
    private Object sendRpc(String serverMethod, Object[] params) {
        try {
            // An XMLRPCException and an OutOfMemoryError are both printed and turned into null,
            // which parseResult treats as an unknown response.
            return xmlRpcClient.callEx(serverMethod, params);
        } catch (XMLRPCException e) {
            e.printStackTrace();
            return null;
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 実行結果を取得
     *
     * @param serverMethod
     * XmlRpcのサーバメソッド名
     * @param object
     * WebAPIの実行結果
     *
     * @return 処理ステータス
     */
    private boolean parseResult(String serverMethod, Object object) {
        // A map becomes the result. An array is walked element by element through this same
        // method, so with several maps the last one wins, and any element that is neither a map
        // nor an array stops the walk with false. An empty array returns true yet leaves the
        // result null.
        if (object instanceof Map) {
            Map<String, Object> result = (Map<String, Object>)object;
            if (serverMethod.equals(METHOD_NAME_EMM_USER_TOKEN_GENERATE)) {
                emmUserTokenGenerateResult = new EmmUserTokenGenerateResult(result);
                return true;
            }
        } else if (object instanceof  Object[]) {
            Object[] resultArray = (Object[])object;
            for (Object result : resultArray) {
                if (!parseResult(serverMethod, result)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
