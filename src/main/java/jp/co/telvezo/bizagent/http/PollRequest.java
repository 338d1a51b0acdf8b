/*
 * Holds the conditional-header values and timeouts that PollClient.execute reads for one poll. A
 * new instance has no date or ETag, a 60-second connection timeout and a 30-minute read timeout,
 * both in milliseconds. The setters store values unchecked.
 */
package jp.co.telvezo.bizagent.http;

import java.util.Date;

public class PollRequest {

	/**
	 * ポーリングリクエストのデフォルトの接続タイムアウト時間
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 1000 * 60;

	/**
	 * ポーリングリクエストのデフォルトの通信タイムアウト時間(30分)
	 */
	private static final int DEFAULT_SO_TIMEOUT = 1000 * 60 * 30;

	/**
	 * Sent as If-Modified-Since; usually the last PollResponse's Last-Modified.
	 */
	private Date modifiedSince;

	/**
	 * Sent as If-None-Match; usually the last PollResponse's ETag.
	 */
	private String noneMatch;

	private int connectionTimeout;

	/**
	 * Read timeout in milliseconds; the default 1000*60*30 = 1,800,000 ms gives a long-held poll
	 * up to 30 minutes before the read times out.
	 */
	private int soTimeout;


	/**
	 * Defaults make the first poll unconditional.
	 */
	public PollRequest() {
		this.modifiedSince = null;
		this.noneMatch = null;
		this.connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
		this.soTimeout = DEFAULT_SO_TIMEOUT;
	}


	public Date getModifiedSince() {
		return modifiedSince;
	}

	/**
	 * @param modifiedSince 最終更新日時
	 */
	public void setModifiedSince(Date modifiedSince) {
		this.modifiedSince = modifiedSince;
	}

	public String getNoneMatch() {
		return noneMatch;
	}

	/**
	 * @param noneMatch eTag
	 */
	public void setNoneMatch(String noneMatch) {
		this.noneMatch = noneMatch;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * @param connectionTimeout 接続タイムアウト時間
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	/**
	 * @param soTimeout 通信タイムアウト時間
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	@Override
	public String toString() {
		return new StringBuffer()
		.append("ModifiedSince: ").append(modifiedSince == null ? "<none>" : modifiedSince)
		.append(", NoneMatch: ").append(noneMatch == null ? "<none>" : noneMatch)
		.append(", ConnectionTimeout: ").append(connectionTimeout)
		.append(", SoTimeout: ").append(soTimeout)
		.toString();
	}

}
