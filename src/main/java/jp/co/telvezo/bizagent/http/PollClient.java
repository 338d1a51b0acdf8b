/*
 * Wraps one HttpCommonClient set up for GET polling of one URL, with content-type, Accept-Language
 * and an optional proxy fixed in the constructor. Each execute call adds If-Modified-Since and
 * If-None-Match from the PollRequest, applies its two timeouts, sends the request and wraps a
 * non-null HttpPollResponse in a PollResponse. If the URI is null or cannot become a URL, client
 * stays null, so execute returns null and abort and shutdown do nothing.
 */
package jp.co.telvezo.bizagent.http;

import java.net.MalformedURLException;
import java.net.URI;

import jp.co.telvezo.bizagent.util.HttpUtils;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.HttpMethodType;

/**
 * HttpCommonClientでポーリング用のHTTP通信を行う
 */
public class PollClient {
	
	private static final String MODIFIED_SINCE = "If-Modified-Since";
	private static final String NONE_MATCH = "If-None-Match";
	
	private HttpCommonClient client = null;
	
	/**
	 * コンストラクタ
	 * @param uri URLのuri
	 * @param contentType コンテントタイプ
	 * @param proxy WifiProxy
	 */
	public PollClient(String uri, String contentType, WifiProxySettingStatus.WifiProxy proxy) {
		if (uri != null) {
			try {
				// URI.create rejects bad syntax and toURL rejects a relative URI with
				// IllegalArgumentException; an unknown scheme gives MalformedURLException; both
				// leave client null.
				client = new HttpCommonClient(URI.create(uri).toURL(), HttpMethodType.GET.getMethodTypeNum());
				client.setMethodType(HttpMethodType.GET.getMethodType());
				client.addHeader("content-type", contentType);
				client.addHeader("Accept-Language", HttpUtils.getAcceptLanguage());
				// The proxy is applied only when the settings object exists and reports itself
				// enabled.
				if (proxy != null && proxy.isProxyEnabled()) {
					client.setProxySetting(proxy.getHostName(), proxy.getPortNumber());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
		}
	}
	

	/**
	 * Httpの通信処理を行い、結果を返す
	 * @param pollRequest ポーリング用のリクエストクラス
	 * @return ポーリングリクエスト用のレスポンスクラス
	 */
	public PollResponse execute(PollRequest pollRequest) {
		if (client != null && pollRequest != null) {
			// Passing back the previous response's Last-Modified and ETag lets the server answer
			// 304 when nothing has changed.
			client.addHeaderDate(MODIFIED_SINCE, pollRequest.getModifiedSince());
			client.addHeader(NONE_MATCH, pollRequest.getNoneMatch());
			client.setConnectionTimeOut(pollRequest.getConnectionTimeout());
			client.setReadTimeOut(pollRequest.getSoTimeout());
			HttpPollResponse httpPollResponse = client.request();
			if (httpPollResponse != null) {
				return new PollResponse(httpPollResponse);
			}
		}
		// Null covers no client, no request, or no response from the client.
		return null;
	}
	
	
	/**
	 * 現状走っているHttpRequestリクエストを中断する
	 */
	public void abort() {
		if (client != null) {
			client.abort();
		}
	}

	public void shutdown() {
		if (client != null) {
			// Aborting first stops a running request before the client is shut down.
			client.abort();
			client.shutdown();
		}
	}
}
