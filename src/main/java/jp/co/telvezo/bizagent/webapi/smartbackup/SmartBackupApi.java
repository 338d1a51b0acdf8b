/*
 * Calls the two snapshot methods of an XML-RPC endpoint and turns each reply into a result object.
 * Each public call sends the credential map and the parameter map as two positional arguments
 * through sendRpc. parseResult then walks the reply and stores the parsed object in a per-method
 * field, which the call reads back. Because results travel through these shared fields, each call
 * clears its field before parsing.
 */
package jp.co.telvezo.bizagent.webapi.smartbackup;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.Map;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

public class SmartBackupApi {

	private static final String METHOD_NAME_GET = "get_android_snapshot";
	private static final String METHOD_NAME_PUT = "put_android_snapshot";

	private GetAndroidSnapshotResult getResult;

	private PutAndroidSnapshotResult putResult;

	private XMLRPCClient xmlRpcClient = null;

	/**
	 * Builds a client with no proxy setting applied.
	 */
	public SmartBackupApi(String url) {
		this(url, null);
	}

	public SmartBackupApi(String url, WifiProxySettingStatus.WifiProxy proxySetting) {
		try {
			// A URL that URI accepts but toURL cannot turn into a URL raises
			// MalformedURLException, which is rethrown below as IllegalArgumentException so
			// callers handle one unchecked type.
			xmlRpcClient = new XMLRPCClient(URI.create(url).toURL());
			xmlRpcClient.addHeader("Accept-Language",
					HttpUtils.getAcceptLanguage());
			if (proxySetting != null) {
				xmlRpcClient.setProxySetting(proxySetting.getHostName(),
						proxySetting.getPortNumber());
			}
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void cancel() {
	}

	public GetAndroidSnapshotResult getAndroidSnapshot(
			AgentCredential agentCredential, GetAndroidSnapshotParam param) {
		Object response = sendRpc(METHOD_NAME_GET, new Object[] {
				agentCredential.toDataMap(), param.toDataMap() });
		// Cleared so that a failed call, or a reply that is not a map, returns null rather than
		// the result of an earlier call.
		getResult = null;
		parseResult(METHOD_NAME_GET, response);
		return getResult;
	}

	public PutAndroidSnapshotResult putAndroidSnapshot(
			AgentCredential agentCredential, PutAndroidSnapshotParam param) {
		Object response = sendRpc(METHOD_NAME_PUT, new Object[] {
				agentCredential.toDataMap(), param.toDataMap() });
		putResult = null;
		parseResult(METHOD_NAME_PUT, response);
		return putResult;
	}

	/**
	 * Returns null when the call throws XMLRPCException or OutOfMemoryError; the error is only
	 * printed, and parseResult then stores no result.
	 */
	private Object sendRpc(String method, Object[] params) {
		Object response = null;

		try {
			response = xmlRpcClient.callEx(method, params);
		} catch (XMLRPCException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return response;
	}

	@SuppressWarnings("unchecked")
	private boolean parseResult(String methodName, Object response) {
		if (response instanceof Map) {
			final Map<String, Object> map = (Map<String, Object>) response;
			if (methodName.equals(METHOD_NAME_GET)) {
				if (parseGetResult(map)) {
					return true;
				}
			} else if (methodName.equals(METHOD_NAME_PUT)) {
				if (parsePutResult(map)) {
					return true;
				}
			}
		} else if (response instanceof Object[]) {
			final Object[] list = (Object[]) response;
			boolean result;

			for (Object object : list) {
				result = parseResult(methodName, object);
				if (!result) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private boolean parseGetResult(Map<String, Object> map) {
		getResult = new GetAndroidSnapshotResult(map);
		return true;
	}

	private boolean parsePutResult(Map<String, Object> map) {
		putResult = new PutAndroidSnapshotResult(map);
		return true;
	}

}
