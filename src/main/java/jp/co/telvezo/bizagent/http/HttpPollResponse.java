package jp.co.telvezo.bizagent.http;

import java.util.Date;

/**
 * Holds the outcome of one HTTP exchange. The public constructor sets every field. CREATOR instead
 * writes the private fields directly, one setter at a time.
 */
public class HttpPollResponse {

	private int statusCode;
	private String contentType;
	private Date lastModified;
	private String eTag;
	private String body;
	private long contentLength;
	private boolean expiredTimeout;
	
	private long writeLength;

	/**
	 * These defaults mean "nothing received": status -1 and content length 0. Write length is -1,
	 * so an unset write count never equals a real Content-Length, not even 0.
	 */
	private HttpPollResponse() {
		this.statusCode = -1;
		this.contentType = null;
		this.lastModified = null;
		this.eTag = null;
		this.body = null;
		this.contentLength = 0L;
		this.expiredTimeout = false;
		this.writeLength = -1;
	}

	/**
	 * @param statusCode responseCode
	 * @param contentType response contentType
	 * @param lastModified response lastModified
	 * @param eTag response eTag
	 * @param body response bin
	 * @param contentLength content-length value
	 * @param expiredTimeout expired time out
	 */
	public HttpPollResponse(int statusCode, String contentType, Date lastModified, String eTag, 
			String body, long contentLength, boolean expiredTimeout, long writeLength) {
		this.statusCode = statusCode;
		this.contentType = contentType;
		this.lastModified = lastModified;
		this.eTag = eTag;
		this.body = body;
		this.contentLength = contentLength;
		this.expiredTimeout = expiredTimeout;
		this.writeLength = writeLength;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getContentType() {
		return contentType;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getETag() {
		return eTag;
	}

	public String getBody() {
		return body;
	}

	public long getContentLength() {
		return contentLength;
	}

	public boolean isExpiredTimeout() {
		return expiredTimeout;
	}

	@Override
	public String toString() {
		// writeLength is not part of this text. The body is printed in full.
		return new StringBuffer()
		.append("StatusCode: ").append(statusCode)
		.append(", contentType: ").append(contentType == null ? "<none>" : contentType)
		.append(", LastModified: ").append(lastModified == null ? "<none>" : lastModified)
		.append(", ETag: ").append(eTag == null ? "<none>" : eTag)
		.append(", Body: ").append(body == null ? "<none>" : body)
		.append(", contentLength: ").append(contentLength)
		.append(", ExpiredTimeout: ").append(expiredTimeout)
		.toString();
	}
	
	/**
	 * @return the writeLength
	 */
	public long getWriteLength() {
		return writeLength;
	}

	/**
	 * HttpPollResponse の生成クラス
	 */
	public static final class CREATOR {

		/**
		 * Each builder owns exactly one instance under construction.
		 */
		private HttpPollResponse instance = new HttpPollResponse();

		/**
		 * statusCodeの設定
		 * @param statusCode コード
		 * @return this
		 */
		public CREATOR setStatusCode(int statusCode) {
			instance.statusCode = statusCode;
			return this;
		}

		/**
		 * contentType文字列の設定
		 * @param contentType コンテントタイプ
		 * @return this
		 */
		public CREATOR setContentType(String contentType) {
			instance.contentType = contentType;
			return this;
		}

		/**
		 * Header の Last-Modified項目の設定
		 * @param lastModified 最終更新日時
		 * @return this
		 */
		public CREATOR setLastModified(Date lastModified) {
			instance.lastModified = lastModified;
			return this;
		}

		/**
		 * @param eTag レスポンスのETag値
		 * @return this
		 */
		public CREATOR setETag(String eTag) {
			instance.eTag = eTag;
			return this;
		}

		/**
		 * @param body レスポンスbody値
		 * @return this
		 */
		public CREATOR setBody(String body) {
			instance.body = body;
			return this;
		}

		/**
		 * @param contentLength HttpResponseに入るコンテントサイズのバイト値
		 * @return this
		 */
		public CREATOR setContentLength(long contentLength) {
			instance.contentLength = contentLength;
			return this;
		}

		/**
		 * @param expiredTimeout 無通信状態が継続した状態
		 * @return this
		 */
		public CREATOR setExpiredTimeout(boolean expiredTimeout) {
			instance.expiredTimeout = expiredTimeout;
			return this;
		}
		
		/**
		 * @param writeLength 書き込みoutputStreamされた時のバイト数
		 * @return this
		 */
		public CREATOR setWriteLength(long writeLength) {
			instance.writeLength = writeLength;
			return this;
		}

		/**
		 * @return インスタンス
		 */
		public HttpPollResponse create() {
			// Hands over the built object and starts a fresh one. Later setter calls therefore
			// never change a response already returned, and the builder can be reused.
			HttpPollResponse ret = instance;
			instance = new HttpPollResponse();
			return ret; 
		}
	}
}
