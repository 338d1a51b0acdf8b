/*
 * Downloads files over HTTP in three ways: a HEAD request that reports the Content-Length, a
 * streamed GET through HttpCommonClient into a caller's OutputStream with a check of the bytes
 * written, and a resumable GET through HttpURLConnection that appends to a partial file with a
 * Range header. mRunning is taken with compareAndSet at the start of each operation and released
 * at its end, so an overlapping call returns its default result without any request. cancel
 * signals whichever interceptor each streaming path last created.
 */
package jp.co.telvezo.bizagent.http.file;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.common.IOStreamCommon;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyEntity;
import jp.co.telvezo.bizagent.http.HttpCommonClient;
import jp.co.telvezo.bizagent.http.HttpPollResponse;
import jp.co.telvezo.bizagent.http.header.HttpHeaderField;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.setting.filedist.SeparatedFileSize;
import jp.co.telvezo.optimallib.common.io.IOStreamHelper;

import org.caltetec.android.HttpMethodType;

public class FileResumeDownloader { 
	private static final String TAG = FileResumeDownloader.class.getSimpleName();
	
	/**
	 * SUCCESS when the file reaches the policy size, RETRY for incomplete or transient outcomes,
	 * FAILED for missing inputs, no connection, or HTTP 403/404.
	 */
	public static enum DownloadResult {
		SUCCESS,
		RETRY,
		FAILED;
	}
	
	// 通信時間のタイムアウト(ミリ秒)
	private static final int CONNECTION_TIMEOUT = 60 * 1000;
	private static final int SO_TIMEOUT = 60 * 1000;
	
	private WifiProxySettingStatus.WifiProxy mProxy;
	/**
	 * Set by downloadFile and kept afterwards; sendHttpRequest passes it, with mIOSInterceptor, to
	 * each client it builds while it is non-null.
	 */
	private OutputStream mOutputStream = null;
	// ダウンロード中のファイルのURL 
	private String mDownloadingUrl;
	
	private IOStreamHelper.CancelInterceptor mInterceptor;
	private IOStreamCommon.CancelInterceptor mIOSInterceptor;
	
	private SeparatedFileSize[] mSeparatedFileSizeList = null;
	/**
	 * -1 means no part index, and downloadFile then checks against Content-Length instead of the
	 * list.
	 */
	private int mIndex = -1;
	
	/**
	 * True only while one of the three operations runs; it also gates getDownloadingUrl.
	 */
	private AtomicBoolean mRunning = new AtomicBoolean();

	public FileResumeDownloader() {
	}

	/**
	 * WifiProxyオブジェクトの設定
	 * @param proxy
	 */
	public void setWifiProxy(WifiProxySettingStatus.WifiProxy proxy) {
		mProxy = proxy;
	}
	
	/**
	 * 処理中かどうか
	 */
	public boolean isRunning() {
		return mRunning.get();
	}
	
	public void setSeparatedFileSizeList(SeparatedFileSize[] sizeList) {
		mSeparatedFileSizeList = sizeList;
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	/**
	 * ダウンロード中のURLを取得する
	 */
	public String getDownloadingUrl() {
		if (isRunning()) {
			return mDownloadingUrl;
		}
		return null;
	}
	
	/**
	 * ダウンロードのキャンセル
	 */
	public void cancel() {

		// Each interceptor is replaced at the start of its own path, so this signals the most
		// recent one of each kind.
		if (mInterceptor != null) {
			mInterceptor.cancel();
		}
		
		if (mIOSInterceptor != null) {
			mIOSInterceptor.cancel();
		}
	}

	/**
	 * 対象ファイルのバイトサイズを取得する.
	 * URLに存在するファイルのサイズが取得できない場合は-1を返す.
	 *
	 * @param url
	 */
	public synchronized long fetchContentSize(String url) {
		long size = -1;
		// While another operation holds the flag, returns -1 without a request.
		if (mRunning.compareAndSet(false, true)) {
			if (!TextUtils.isEmpty(url)) {
				mDownloadingUrl = url;

				HttpPollResponse res = sendHttpRequest(url,
				        HttpMethodType.HEAD.getMethodTypeNum(), mProxy);
				int statusCode = -1;

				if (res != null) {
					 statusCode = res.getStatusCode();
				}
				
				// Only a 200 yields a size; any other status, or no response, leaves -1.
				if (statusCode == HttpURLConnection.HTTP_OK) {
					size = res.getContentLength();
				}
			}
			mDownloadingUrl = null;
			mRunning.set(false);
		}

		return size;
	}
	
	/**
	 * ファイルのダウンロードを行う
	 *
	 * @param url
	 * @param out
	 */
	public synchronized boolean downloadFile(String url, OutputStream out) {
		
		boolean complete = true;
		if (mRunning.compareAndSet(false, true)) {
			if (!TextUtils.isEmpty(url) && out != null) {
				mDownloadingUrl = url;
				mOutputStream = out;
				
				mIOSInterceptor = new IOStreamCommon.CancelInterceptor();
				// 通信を行う
				HttpPollResponse res = sendHttpRequest(url,
					        HttpMethodType.GET.getMethodTypeNum(), mProxy);
				int statusCode = -1;
				if (res != null) {
					statusCode = res.getStatusCode();
				}
				// Example: with no part index, Content-Length 5000 but 4800 bytes written gives
				// false; with mIndex 2 the written count must equal
				// mSeparatedFileSizeList[2].getSize().
				if (statusCode == HttpURLConnection.HTTP_OK
						|| statusCode == HttpURLConnection.HTTP_PARTIAL) {
					// HTTP/1.1 200 OKかHTTP/1.1 206 Partial Content
					
					if (mIndex == -1 || mSeparatedFileSizeList == null) {
						 if (res.getWriteLength() != res.getContentLength()) {
							 complete = false;
						 }
					} else {
						 if (res.getWriteLength() != mSeparatedFileSizeList[mIndex].getSize()) {
							 complete = false;
						 }
					}
				} else {
					complete = false;
				}
			}
			mDownloadingUrl = null;
			mRunning.set(false);
		}

		return complete;
	}
	
	/**
	 * ファイルのダウンロードを行う
	 *
	 * @param policy
	 * @param file
	 */
	public synchronized DownloadResult resumeDownloadFile(DistributionPolicyEntity policy, File file) {
		if (policy == null || file == null) {
			return DownloadResult.FAILED;
		}
		
		// A file already at the policy size counts as done without connecting; this check runs
		// before mRunning is taken.
		if (file.length() == policy.getFileSize()) {
			return DownloadResult.SUCCESS;
		}
		
		// 通信を行う
		if (mRunning.compareAndSet(false, true)) {
			mDownloadingUrl = policy.getFileUrl();
			
			mInterceptor = new IOStreamHelper.CancelInterceptor();
			
			try {
				HttpURLConnection connection = openConnection();
				
				// Returning here still runs finally, which releases mRunning.
				if (connection == null) {
					return DownloadResult.FAILED;
				}
				
				connection.setReadTimeout(SO_TIMEOUT);
				connection.setConnectTimeout(CONNECTION_TIMEOUT);
				connection.setRequestMethod(HttpMethodType.GET.getMethodType());
				
				// Redirects are not followed, so a 3xx reaches the RETRY branch below.
				connection.setInstanceFollowRedirects(false);
				
				long downloadLength = file.length();
			
				// Example: 4096 of 10000 bytes on disk sends "bytes=4096-"; an empty file, or one
				// not smaller than expected, asks for the whole body.
				if (downloadLength != 0 && downloadLength < policy.getFileSize()) {
					connection.setRequestProperty("Range", "bytes=" + downloadLength + "-");
				}
				connection.connect();
				
				int responseCode = connection.getResponseCode();
				Log.d(TAG, "response code: " + responseCode);
				// A 206 appends to the file; a 200 truncates it and writes from byte 0, since the
				// whole body follows.
				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
					//HTTP/1.1 200 OKかHTTP/1.1 206 Partial Content
					
					IOStreamHelper.executeAndClose(
							connection.getInputStream(),
							new FileOutputStream(file, (responseCode == HttpURLConnection.HTTP_PARTIAL) ? true : false),
							mInterceptor);
					
					// A short file after the copy gives RETRY, so the next call resumes from the
					// new length.
					if (file.length() == policy.getFileSize()) {
						return DownloadResult.SUCCESS;
					} else {
						return DownloadResult.RETRY;
					}
				} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					// 403 and 404 are treated as final, unlike other statuses, which give RETRY.
					connection.disconnect();
					return DownloadResult.FAILED;
				} else {
					connection.disconnect();
					return DownloadResult.RETRY;
				}
			} catch (IOException e) {
				// An IOException from connecting, the status read or the copy ends in RETRY below.
				e.printStackTrace();
			} finally {
				mDownloadingUrl = null;
				mRunning.set(false);
			}
		}

		// Also reached when another operation holds mRunning.
		return DownloadResult.RETRY;
	}
	
	/**
	 * Reads mDownloadingUrl, so that field must be set first; returns null for an empty URL or a
	 * failed open.
	 */
	private HttpURLConnection openConnection() {

		if (!TextUtils.isEmpty(mDownloadingUrl)) {
			try {
				if (mProxy != null) {
					// プロキシ設定有り
					Proxy proxy = new Proxy(
							Proxy.Type.HTTP,
							new InetSocketAddress(mProxy
									.getHostName(), mProxy
									.getPortNumber()
									.intValue()));
					return (HttpURLConnection) new URL(
							mDownloadingUrl)
							.openConnection(proxy);
				} else {
					// プロキシ設定無し
					return (HttpURLConnection) new URL(mDownloadingUrl).openConnection();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 指定されたmethodTypeでHttpCommonClient#requestを実行する.
	 * 
	 * @param httpMethodType
	 *            色々なリクエストを行う。メソッド実行の種類を指定する
	 * @param uri
	 *            URI完全一致形式
	 * @param proxy
	 *            WifiProxyオブジェクト
	 * @return 結果のHttpPollResponse
	 */
	private HttpPollResponse sendHttpRequest(String uri, int httpMethodType,
			final WifiProxySettingStatus.WifiProxy proxy, final HttpHeaderField... fields) {
		HttpPollResponse res = null;
		try {
			// Each call builds a new client; URL errors are caught and give null.
			final HttpCommonClient client = new HttpCommonClient(URI.create(
					uri).toURL(), httpMethodType);

			// Httpアクセスの設定
			client.setConnectionTimeOut(CONNECTION_TIMEOUT);
			client.setReadTimeOut(SO_TIMEOUT);
			
			if (mOutputStream != null) {
				client.setOutputStream(mOutputStream);
				client.setCancelInterceptor(mIOSInterceptor);
			}
			
			if (proxy != null) {
				client.setProxySetting(proxy.getHostName(), proxy.getPortNumber());
			}
			// Header fields with an empty name or value are skipped; fetchContentSize and
			// downloadFile pass none.
			if (fields != null && fields.length > 0) {
				for (HttpHeaderField field : fields) {
					if (!TextUtils.isEmpty(field.getName()) && !TextUtils.isEmpty(field.getValue())) {
						client.addHeader(field.getName(), field.getValue());
					}
				}
			}
			res = client.request();
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}
}
