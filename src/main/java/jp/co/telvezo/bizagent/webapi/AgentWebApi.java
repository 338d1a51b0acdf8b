/*
 * Base for XML-RPC clients of the web API: the constructor builds one XMLRPCClient from a host URL
 * and optional path, then adds an Accept-Language header and an optional proxy. Subclasses call
 * callMethod, which sends the request through sendRpc and hands the raw result to an ApiParser. A
 * failed call yields null, which parseResult turns into false. Calls on one instance are
 * serialized by locking the shared client.
 */
package jp.co.telvezo.bizagent.webapi;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;
import org.caltetec.android.XmlRpcProgress;

public abstract class AgentWebApi {
    /**
     * Created once in the constructor and shared by every call; it also serves as the lock in
     * sendRpc.
     */
    private XMLRPCClient mXmlRpcClient;

    public AgentWebApi(String HostUrl, String Path, WifiProxySettingStatus.WifiProxy Proxy) throws IllegalArgumentException {
        // TextUtils.isEmpty is true for both null and "", so either one throws
        // UnsupportedOperationException before any URL is built.
        if (TextUtils.isEmpty(HostUrl)) {
            throw new UnsupportedOperationException();
        }
        URL url;
        try {
            if (TextUtils.isEmpty(Path)) {
                // URI.create throws IllegalArgumentException on bad syntax, which propagates.
                // toURL's MalformedURLException is rethrown below as IllegalArgumentException.
                url = URI.create(HostUrl).toURL();
                mXmlRpcClient = new XMLRPCClient(url);
            }
            else {
                // Host and path are joined by plain concatenation, so any slash between them must
                // already be present in one of the two strings.
                url = URI.create(HostUrl + Path).toURL();
                mXmlRpcClient = new XMLRPCClient(url);
            }

            mXmlRpcClient.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());
            // Without a proxy object that reports itself enabled, no proxy setting is passed to
            // the client.
            if (Proxy != null && Proxy.isProxyEnabled()) {
                String mClientProxyHost = Proxy.getHostName();
                int mClientProxyPort = Proxy.getPortNumber();
                mXmlRpcClient.setProxySetting(mClientProxyHost, mClientProxyPort);
            }
        }
        catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns false both when the RPC fails and when the parser rejects the result, so the return
     * value alone cannot tell these cases apart.
     */
    protected boolean callMethod(String MethodName, Object[] MethodData, ApiParser Parser) {
        Object resultObject = sendRpc(MethodName, MethodData);
        return Parser.parseResult(resultObject);
    }

    protected boolean callMethod(String MethodName, Object[] MethodData, ApiParser Parser, WebApiProgress Progress) {
        Object resultObject = sendRpc(MethodName, MethodData, Progress);
        return Parser.parseResult(resultObject);
    }

    /**
     * A non-static inner class, so each parser is tied to an AgentWebApi instance; subclasses
     * override parseMap to read the response.
     */
    public abstract class ApiParser {

        protected ApiParser() {
        }

        /**
         * Any result that is not a Map, including the null from a failed sendRpc, gives false
         * without calling parseMap.
         */
        public final boolean parseResult(Object result) {
            boolean status = false;
            if (result instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) result;
                status = parseMap(resultMap);
            }
            return status;
        }

        public boolean parseMap(Map<String, Object> resultMap) {
            return false;
        }
    }

    protected final Object sendRpc(String MethodName, Object[] MethodData) {
        Object object = null;
        try {
            synchronized (mXmlRpcClient) {
                object = mXmlRpcClient.callEx(MethodName, MethodData);
            }
        }
        catch (XMLRPCException e) {
            // The error is printed and swallowed, and the caller receives null.
            e.printStackTrace();
        }
        return object;
    }

    protected final Object sendRpc(String MethodName, Object[] MethodData, WebApiProgress Progress) {
        Object object = null;
        try {
            synchronized (mXmlRpcClient) {
                // Reports 0 of 0 before the request starts; WebApiProgress turns this into 0
                // percent.
                Progress.onProgress(0L, 0L);
                object = mXmlRpcClient.callEx(MethodName, MethodData, Progress);
            }
        }
        catch (XMLRPCException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Normalizes raw counts before computing the percentage: a negative loaded becomes 0, and
     * total is raised to loaded when loaded exceeds it. For example, 50 of 200 gives 25, 300 of
     * 200 raises total to 300 and gives 100, and a total of 0 gives 0.
     */
    public static abstract class WebApiProgress extends XmlRpcProgress {
        @Override
        public void onProgress(long loaded, long total) {
            if (loaded < 0) {
                loaded = 0;
            }
            if (loaded > total) {
                total = loaded;
            }
            if (total > 0) {
                onProgress((int) (loaded * 100 / total), loaded, total);
            }
            else {
                onProgress(0, loaded, total);
            }
        }

        public abstract void onProgress(int percentage, long loaded, long total);
    }
}
