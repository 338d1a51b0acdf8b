/*
 * Sends agent property requests to an XML-RPC endpoint. Each public call turns the credential and
 * the properties into maps and passes them as the two arguments of get_agent_properties,
 * put_agent_properties or post_agent_properties. The client is built once in the constructor with
 * an Accept-Language header and an optional proxy. sendRpc returns the call's result, or null when
 * the call throws.
 */
package jp.co.telvezo.bizagent.webapi;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

/*
 * 添付プロパティ設定用のAPI。
 */
public class AttachedPropertyApi {
    private XMLRPCClient xmlRpcClient = null;
    private final static String METHOD_NAME_GET = "get_agent_properties";
    private final static String METHOD_NAME_POST = "post_agent_properties";
    private final static String METHOD_NAME_PUT = "put_agent_properties";


    public AttachedPropertyApi(String url, WifiProxySettingStatus.WifiProxy proxySetting) {
        try {

            // A syntax error from URI.create is an unchecked IllegalArgumentException and reaches
            // the caller; a URL that toURL rejects is rethrown as one.
            xmlRpcClient = new XMLRPCClient(URI.create(url).toURL());
            xmlRpcClient.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());
            // Proxy host and port are applied only when a setting is given; the one-argument
            // constructor passes null.
            if (proxySetting !=null) {
                xmlRpcClient.setProxySetting(proxySetting.getHostName(), proxySetting.getPortNumber());
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public AttachedPropertyApi(String url) {
        this(url, null);
    }

    public void cancel() {
    }

    public Object getAgentProperties(AgentCredential credential,AgentProperty[] properties ) {

        // The credential map and the array of property maps become the call's two arguments.
        Object result = sendRpc(METHOD_NAME_GET, credential.toDataMap(), toMappedAgentProperties(properties));
        return result;
    }

    public Object putAgentProperty(AgentCredential intermediatorCredential,
            AgentProperty[] property) {
        Object result = sendRpc(METHOD_NAME_PUT, intermediatorCredential.toDataMap(), toMappedAgentProperties(property));
        return result;
    }

    public Object postAgentProperty(AgentCredential intermediatorCredential,
            AgentProperty property) {
        // Post sends a single property map rather than an array of maps.
        Object result = sendRpc(METHOD_NAME_POST, intermediatorCredential.toDataMap(), property.toDataMap());
        return result;
    }

    /**
     * Each property becomes its own map, kept in array order and sent as one Object[] argument; an
     * empty array gives an empty Object[].
     */
    private Object[] toMappedAgentProperties(AgentProperty[] properties) {
        List<Object> args = new ArrayList<Object>();
        for (AgentProperty property : properties) {
            args.add(property.toDataMap());
        }
        return args.toArray();
    }

    /**
     * An XMLRPCException or OutOfMemoryError is printed and not rethrown, so a null return can
     * mean either a failed call or a null reply.
     */
    private Object sendRpc(String methodName, Object authParams, Object properties) {
        Object result = null;
        try {
            result = xmlRpcClient.call(methodName,authParams,properties);
        } catch (XMLRPCException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

}
