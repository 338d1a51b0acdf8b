package jp.co.telvezo.bizagent.webapi;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.agentapi.Portal;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

/**
 * エージェントが使用する Web API の XML-RPC プロトコルによる実装です。
 * <p>
 *
 */
public class AgentApi {


    private static final String METHOD_NAME_AUTHENTICATE = "authenticate_android_agent";
    private static final String METHOD_NAME_GET_ANDROID_AGENT_BASIC_SETTING = "get_android_agent_basic_setting";
    private static final String METHOD_NAME_GET_PORTAL = "get_portal";

    /**
     * Each AgentApi keeps its own client. The shared lock in sendRpc serialises calls across all
     * instances.
     */
    private XMLRPCClient xmlRpcClient = null;

    private static final Object RPC_LOCK = new Object();

    private AgentBasicSetting setting = null;
    private Portal portal         = null;

    /**
     * AgentApi クラスの新しいインスタンスを初期化します。
     *
     * @param serviceUrl
     *              エージェントの Web API のエンドポイントです。
     * @throws IllegalArgumentException
     *              エージェントのエンドポイント URL にエラーがある場合にスローされます。
     */
    public AgentApi(String serviceUrl) {
        this(serviceUrl, null);
    }

    /**
     * With a null proxy, requests go without a proxy. The Accept-Language header is fixed once, at
     * construction.
     */
    public AgentApi(String serviceUrl, WifiProxySettingStatus.WifiProxy proxy) {
        try {
            // URI.create throws IllegalArgumentException for bad syntax. A MalformedURLException
            // is rethrown as IllegalArgumentException.
            xmlRpcClient = new XMLRPCClient(URI.create(serviceUrl).toURL());
            // HTTP_ACCEPT_LANGUAGE
            xmlRpcClient.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());
            
            if (proxy != null) {
                xmlRpcClient.setProxySetting(proxy.getHostName(), proxy.getPortNumber());
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 認証します。
     * <p>
     *
     * @param credential
     *              会社 GUID とエージェント GUID です。
     * @param identifier
     *              Android デバイス識別子です。
     * @return
     *              エージェントの動作に必要な情報です。
     * @throws NullPointerException
     *              {@literal credential} が指定されていない場合にスローされます。
     */
    public AgentBasicSetting authenticateAndroidAgent(CompanyCredential credential, AndroidDeviceIdentifier identifier) {
        // A null credential or identifier throws NullPointerException here, before any request is
        // sent.
        Object response = sendRpc(METHOD_NAME_AUTHENTICATE, new Object[]{credential.toDataMap(), identifier.toDataMap()});
        // Cleared before parsing, so a failed or unparsable call returns null rather than a
        // previous call's result.
        setting = null;

        parse(METHOD_NAME_AUTHENTICATE, response);

        return setting;
    }

    /**
     * エージェントの動作に必要な情報を取得します。
     * <p>
     *
     * @param credential
     *              会社 GUID とエージェント GUID です。
     * @param identifier
     *              Android デバイス識別子です。
     * @return
     *              エージェントの動作に必要な情報です。
     * @throws NullPointerException
     *              {@literal credential} が指定されていない場合にスローされます。
     */
    public AgentBasicSetting getAndroidAgentBasicSetting(CompanyCredential credential, AndroidDeviceIdentifier identifier) {
        Object response = sendRpc(METHOD_NAME_GET_ANDROID_AGENT_BASIC_SETTING, new Object[]{credential.toDataMap(), identifier.toDataMap()});
        setting = null;

        parse(METHOD_NAME_GET_ANDROID_AGENT_BASIC_SETTING, response);

        return setting;
    }

    /**
     * ポータルを取得します。
     * <p>
     *
     * @param credential
     *              会社 GUID とエージェント GUID です。
     * @return
     *              ポータルです。
     * @throws NullPointerException
     *              {@literal credential} が指定されていない場合にスローされます。
     */
    public Portal getPortal(AgentCredential credential) {
        Object response = sendRpc(METHOD_NAME_GET_PORTAL, new Object[]{credential.toDataMap()});
        // Cleared before parsing, so a failed call returns null rather than a previous portal.
        portal = null;

        parse(METHOD_NAME_GET_PORTAL, response);

        return this.portal;
    }

    /**
     * 何も行いません。
     */
    public void cancel() {
    }

    /**
     * XML-RPC のイベントを送信します。
     *
     * @param methodName
     *              Web API のメソッド名を指定します。
     * @param params
     *              Web API のパラメータを指定します。
     * @return
     *              Web API の戻り値です。失敗した場合は null を返します。
     */
    private Object sendRpc(String methodName, Object[] params) {
        // Stays null when the call throws; parse then matches nothing and the result field stays
        // null.
        Object result = null;

        try {
            synchronized (RPC_LOCK) {
                result = xmlRpcClient.callEx(methodName, params);
            }
        } catch (XMLRPCException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * XML-RPC の戻り値から必要な情報へ変換します。
     *
     * @param methodName
     *              Web API のメソッド名を指定します。
     * @param obj
     *              XML-RPC の戻り値を指定します。
     * @return
     *              解析に成功した場合は true 、失敗した場合は false を返します。
     */
    private boolean parse(String methodName, Object obj) {
        // A map is parsed according to the method name, and an unknown name falls through to
        // false. Arrays and lists are parsed element by element, so the last map wins. Parsing
        // stops at the first element that fails, keeping whatever earlier elements stored. An
        // empty array or list returns true with nothing stored.
        if (obj instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) obj;
            if (METHOD_NAME_AUTHENTICATE.equals(methodName)) {
                return parseAgentBasicSetting(map);
            } else if (METHOD_NAME_GET_PORTAL.equals(methodName)) {
                return parsePortal(map);
            } else if (METHOD_NAME_GET_ANDROID_AGENT_BASIC_SETTING.equals(methodName)) {
                return parseAgentBasicSetting(map);
            }
        } else if (obj instanceof Object[]) {
            for (Object entry : (Object[]) obj) {
                if (!parse(methodName, entry)) {
                    return false;
                }
            }
            return true;
        } else if (obj instanceof List<?>) {
            for (Object entry : (List<?>) obj) {
                if (!parse(methodName, entry)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 戻り値の XML-RPC の Struct をエージェントの動作に必要な情報に変換し、インスタンス変数に格納します。
     *
     * @param data
     *              結果を含んだマップを指定します。
     * @return
     *              常に true を返します。
     */
    private boolean parseAgentBasicSetting(Map<String, Object> data) {
        // Callers read this field, not the boolean that parse returns.
        setting = new AgentBasicSetting(data);
        return true;
    }

    /**
     * 戻り値の XML-RPC の Struct をポータルに変換し、インスタンス変数に格納します。
     *
     * @param data
     *              結果を含んだマップを指定します。
     * @return
     *              常に true を返します。
     */
    private boolean parsePortal(Map<String, Object> data) {
        portal = new Portal(data);
        return true;
    }
}
