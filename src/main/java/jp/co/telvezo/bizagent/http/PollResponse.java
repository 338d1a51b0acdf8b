/*
 * Builds the result of one poll from an HttpPollResponse, copying status, content type, ETag, body
 * and the timeout flag and dropping the content and write lengths. The Last-Modified date is
 * formatted and parsed back with a header-style pattern, which drops its sub-second part. The
 * value then matches what a date header can carry, so it can be sent back unchanged through
 * PollRequest as If-Modified-Since.
 */
package jp.co.telvezo.bizagent.http;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PollResponse {

	/**
	 * HTTP ステータスコード
	 */
	private int statusCode = -1;

	/**
	 * HTTPレスポンスのContent-Type文字列
	 */
	private String contentType = null;

	/**
	 * HTTPレスポンスの最終更新日時
	 */
	private Date lastModified = null;

	/**
	 * HTTPレスポンスのEtagの値
	 */
	private String eTag = null;

	/**
	 * HTTPレスポンスのBody文字列
	 */
	private String body = null;

	/**
	 * 無通信状態が継続した状態
	 */
	private boolean expiredTimeout = false;

	/**
	 * @param httpPollResponse httpレスポンス
	 */
	public PollResponse(HttpPollResponse httpPollResponse) {
		// httpPollResponse is used at once, so it must be non-null; PollClient builds this only
		// after a null check.
		this.statusCode = httpPollResponse.getStatusCode();
		this.contentType = httpPollResponse.getContentType();
		// Example: 12:00:00.750 becomes "... 12:00:00 <zone>" and parses back as 12:00:00.000, the
		// same second.
		final Date lm = httpPollResponse.getLastModified();
		if (lm != null) {
			// The pattern uses the default locale and time zone for both format and parse, so the
			// zone text written is the one read back.
			DateFormat gmtFormat = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss zzz");
			try {
				// 書式化して再解析することで秒未満を切り捨てる
				this.lastModified = gmtFormat.parse(gmtFormat.format(lm));
			} catch (ParseException e) {
				// On a parse failure lastModified stays null, the same as a response with no
				// Last-Modified.
				e.printStackTrace();
			}
		}
		this.eTag = httpPollResponse.getETag();
		this.body = httpPollResponse.getBody();
		this.expiredTimeout = httpPollResponse.isExpiredTimeout();
	}

	/**
	 * ステータスコードを取得する
	 * @return ステータスコード
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Content-Type値を取得する
	 * @return Content-Type値
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * 最終更新日時を取得する
	 * @return 最終更新日時
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * Etagの値を取得する
	 * @return Etag値
	 */
	public String getETag() {
		return eTag;
	}

	/**
	 * Bodyの値を取得する
	 * @return Bodyの値
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 無通信状態が継続した状態の値を取得する
	 * @return 無通信状態が継続した状態,trueの時は継続
	 */
	public boolean isExpiredTimeout() {
		return expiredTimeout;
	}

	@Override
	public String toString() {
		return new StringBuffer()
		.append("StatusCode: ").append(statusCode)
		.append(", contentType: ").append(contentType == null ? "<none>" : contentType)
		.append(", LastModified: ").append(lastModified == null ? "<none>" : lastModified)
		.append(", ETag: ").append(eTag == null ? "<none>" : eTag)
		.append(", Body: ").append(body == null ? "<none>" : body)
		.append(", ExpiredTimeout: ").append(expiredTimeout)
		.toString();
	}

}
