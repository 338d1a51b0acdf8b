/*
 * Sends one HTTP or HTTPS request to a fixed URL and packs the status, headers and body into an
 * HttpPollResponse. Callers first configure the instance (method, timeouts, headers, proxy, an
 * optional download stream and a cancel interceptor) and then call request. That call opens the
 * connection, applies those settings, reads the response and disconnects in its finally block.
 * Without a download stream the body is read as UTF-8 text into the response; with one, the body
 * is copied into that stream and only the count returned by the copy is kept. abort and shutdown
 * close the stream from outside, and shutdown also disconnects.
 */
package jp.co.telvezo.bizagent.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import jp.co.telvezo.bizagent.api.ProxySetting;
import jp.co.telvezo.bizagent.common.IOStreamCommon;

import org.caltetec.android.HttpMethodType;

public class HttpCommonClient {

    // TAG
    private static final String TAG = "HttpCommonClient";

    // HTTPS SCHEME
    public static final String HTTPS_SCHEME = "https";

    // CONTENT TYPE TEXT/XML
    public static final String CONTENT_TYPE_TEXT_XML = "text/xml";

    // CONTENT TYPE
    public static final String CONTENT_TYPE = "content-type";

    /**
     * 定義済みrfc1123準拠日付フォーマット.
     */
    public static final String DATE_FORMAT_PATTERN_RFC1123 = "EEE, dd MMM yyyy HH:mm:ss zzz";

    // DEFAULT CONNECT_TIME_OUT
    private static final int CONNECT_TIME_OUT = 1000 * 120;

    // DEFAULT READ_TIME_OUT
    private static final int READ_TIME_OUT = 1000 * 60;

    /**
     * Defaults to POST; the constructor overrides it only when the int code maps to a known
     * HttpMethodType.
     */
    private String methodType = HttpMethodType.POST.getMethodType();
    private int connectionTimeOut = CONNECT_TIME_OUT;
    private int readTimeOut = READ_TIME_OUT;

    /**
     * The protocol of this URL selects the HTTPS or HTTP branch in both request and setHeader, so
     * the two always agree.
     */
    private URL setUrl;
    /**
     * Filled by addHeader and addHeaderDate, and applied to the connection just before connect.
     */
    private Map<String, String> headerInfo;
    /**
     * Only one of the two connections is opened per request, chosen by the URL scheme. Both are
     * kept as fields so that shutdown and the finally block can reach whichever exists.
     */
    private HttpsURLConnection httpsCon = null;
    private HttpURLConnection httpCon = null;
    /**
     * Held as a field so abort and shutdown can close it.
     */
    private InputStream stream = null;
    private OutputStream outputStream = null;
    private ProxySetting mProxySetting = null;
    private IOStreamCommon.CancelInterceptor cancelInterceptor;

    // publicコンストラクタ
    public HttpCommonClient(URL inputUrl, int methodType) {
        super();
        this.setUrl = inputUrl;
        this.headerInfo = new HashMap<>();

        // An unknown code yields null, which leaves the POST default in place.
        HttpMethodType hmt = HttpMethodType.getMethodTypeByInt(methodType);
        if (null != hmt) {
            this.methodType = hmt.getMethodType();
        }
    }

    /**
     * ポーリングリクエスト実行.
     * @return レスポンス。タイムアウト時はタイムアウトを示すレスポンス、その他のエラー時はnull
     */
    public HttpPollResponse request() {

        try {

            // Any protocol other than https, such as http, takes the HttpURLConnection branch.
            boolean httpsFlag = setUrl.getProtocol().equals(HTTPS_SCHEME);

            // Stays 0 unless a download stream is set.
            long rcv = 0;

            String contentType = "";
            String lastModified = "";
            String etag = "";
            long fileSize = 0;
            int responseCode;
            StringBuffer res = new StringBuffer();
            Date parseDate;
            if (httpsFlag) {

                try {
                    if (null != mProxySetting) {
                        Proxy proxy;
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                                mProxySetting.host, mProxySetting.port));
                        // The cast to HttpsURLConnection relies on the https scheme checked above.
                        this.httpsCon = (HttpsURLConnection) setUrl.openConnection(proxy);
                    } else {
                        this.httpsCon = (HttpsURLConnection) setUrl.openConnection();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // In the HTTPS branch doOutput is set only when no download stream is given. The
                // HTTP branch sets it for every method but GET.
                if (null == outputStream) {
                    this.httpsCon.setDoOutput(true);
                }

                this.httpsCon.setDoInput(true);

                // メソッドタイプの設定
                this.httpsCon.setRequestMethod(getMethodType());

                // Sets text/xml as the content type; a header stored under the same key in
                // headerInfo replaces it when setHeader calls setRequestProperty.
                this.httpsCon.addRequestProperty(CONTENT_TYPE, CONTENT_TYPE_TEXT_XML);
                // コネクトタイムアウトの設定
                this.httpsCon.setConnectTimeout(getConnectionTimeOut());
                // リードタイムアウトの設定
                this.httpsCon.setReadTimeout(getReadTimeOut());
                // ヘッダー設定
                setHeader();

                // Every setting must be applied before connect, because HttpURLConnection rejects
                // request properties once it is connected.
                this.httpsCon.connect();
                // getInputStream throws for error statuses of 400 and above, so those responses
                // reach the generic catch and request returns null instead of a response.
                this.stream = this.httpsCon.getInputStream();

                responseCode = this.httpsCon.getResponseCode();
                contentType = this.httpsCon.getContentType();
                lastModified = this.httpsCon.getHeaderField("Last-Modified");
                etag = this.httpsCon.getHeaderField("ETag");
                // getContentLength gives -1 when the server sends no length.
                fileSize = this.httpsCon.getContentLength();

                // The body goes into outputStream when one is set; rcv holds what executeAndClose
                // returns.
                if (null != this.outputStream) {
                    rcv = IOStreamCommon.executeAndClose(this.stream, this.outputStream, cancelInterceptor);
                }

            } else {

                try {
                    if (null != mProxySetting) {
                        Proxy proxy;
                        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                                mProxySetting.host, mProxySetting.port));
                        this.httpCon = (HttpURLConnection) setUrl.openConnection(proxy);
                    } else {
                        this.httpCon = (HttpURLConnection) setUrl.openConnection();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!"GET".equals(getMethodType())) {
                    this.httpCon.setDoOutput(true);
                }
                this.httpCon.setDoInput(true);

                // メソッドタイプの設定
                this.httpCon.setRequestMethod(getMethodType());

                this.httpCon.addRequestProperty(CONTENT_TYPE, CONTENT_TYPE_TEXT_XML);
                // コネクトタイムアウトの設定
                this.httpCon.setConnectTimeout(getConnectionTimeOut());
                // リードタイムアウトの設定
                this.httpCon.setReadTimeout(getReadTimeOut());
                // ヘッダー設定
                setHeader();

                this.httpCon.connect();
                this.stream = this.httpCon.getInputStream();

                responseCode = this.httpCon.getResponseCode();
                contentType = this.httpCon.getContentType();
                lastModified = this.httpCon.getHeaderField("Last-Modified");
                etag = this.httpCon.getHeaderField("ETag");
                fileSize = this.httpCon.getContentLength();

                if (null != this.outputStream) {
                    rcv = IOStreamCommon.executeAndClose(this.stream, this.outputStream, cancelInterceptor);
                }
            }

            // The English locale lets day and month names parse whatever the device locale is.
            SimpleDateFormat format = new SimpleDateFormat(
                    DATE_FORMAT_PATTERN_RFC1123, Locale.ENGLISH);
            // A missing Last-Modified header (null) or an unparsable one leaves the date null.
            parseDate = null;
            if (null != lastModified) {
                try {
                    parseDate = format.parse(lastModified);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            res = new StringBuffer();
            // Lines are joined without their line breaks, so a multi-line body arrives as one
            // string.
            if (null == this.outputStream) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        this.stream, "UTF-8"));

                String line;
                while (null != (line = reader.readLine())) {
                    res.append(line);
                }
            }
            try {
                // The stream is closed again in finally, which covers the paths that leave before
                // this point.
                this.stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String receiveData = res.toString();

            // false marks the response as not timed out; rcv stays 0 for text responses.
            return new HttpPollResponse (responseCode, contentType, parseDate, etag, receiveData, fileSize, false, rcv);

        } catch (SocketTimeoutException e) {
            // A connect or read timeout yields a response with only the timeout flag set instead
            // of null, so callers can tell timeouts apart from other failures.
            return new HttpPollResponse.CREATOR().setExpiredTimeout(true).create();
        } catch (Exception e) {
            // Every other failure is logged and ends in the null return below, including error
            // statuses, rejected method names and a connection that could not be opened.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the timeout return, so the connection is released
            // whichever branch ran.
            try {
                if (null != this.httpsCon) {
                    this.httpsCon.disconnect();
                }
                if (null != this.httpCon) {
                    this.httpCon.disconnect();
                }
                if (null != this.stream) {
                    this.stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Closes only the response stream; the connections are left to the finally block in request or
     * to shutdown.
     */
    public void abort() {
        try {
            if (null != this.stream) {
                this.stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike abort, this also disconnects whichever connections were created.
     */
    public void shutdown() {
        try {
            if (null != this.stream) {
                this.stream.close();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (null != this.httpCon) {
            this.httpCon.disconnect();
        }
        if (null != this.httpsCon) {
            this.httpsCon.disconnect();
        }
    }

    public String getMethodType() {
        return methodType;
    }

    /**
     * The name is used exactly as given, without the mapping the constructor applies, and goes
     * straight to setRequestMethod, which rejects names it does not know.
     */
    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    /**
     * In milliseconds, as setConnectTimeout expects; the default is 120000, or two minutes.
     */
    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * In milliseconds; the default is 60000, or one minute.
     */
    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    /**
     * ヘッダー情報を追加します.
     * @param key
     * @param value
     */
    public void addHeader(String key, String value) {

        // Null or empty keys and values are dropped silently, and a repeated key replaces the
        // earlier value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.headerInfo.put(key, value);
        }
    }

    /**
     * Formats the date in RFC 1123 form, the form HTTP date headers use, then stores it through
     * addHeader, which applies the same key checks.
     */
    public void addHeaderDate(String key, Date date) {
        if (null != key && null != date) {
            // The format uses the GMT time zone, so zzz prints GMT.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    DATE_FORMAT_PATTERN_RFC1123, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String rfcDateFormat = dateFormat.format(date);
            addHeader(key, rfcDateFormat);
        }
    }

    /**
     * ヘッダー情報をセットします.
     */
    private void setHeader() {
        // Must run after the connection for the URL's scheme has been opened, since it writes to
        // httpsCon or httpCon chosen by that scheme.
        if (null != this.headerInfo && null != this.headerInfo.entrySet()) {
            Set<Entry<String, String>> set = this.headerInfo.entrySet();
            for (Entry<String, String> entry : set) {
                if (null != setUrl && null != entry
                        && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    if (setUrl.getProtocol().equals(HTTPS_SCHEME)) {
                        this.httpsCon.setRequestProperty(entry.getKey(), entry.getValue());
                    } else {
                        this.httpCon.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Proxy情報を設定.
     * @param host
     * @param port
     */
    public void setProxySetting(String host, Integer port) {
        if(null != host && null != port) {
            // Applied on the next request as an HTTP proxy for both http and https URLs; a null
            // host or port leaves any earlier setting in place.
            mProxySetting = new ProxySetting(host, port);
        }
    }

    /**
     * ダウンロード時の出力先を設定します.
     * @param outputStream
     */
    public void setOutputStream(OutputStream outputStream) {
        // When set, response bodies are copied into this stream, and setDoOutput is skipped for
        // HTTPS.
        this.outputStream = outputStream;
    }

    /**
     * Passed to IOStreamCommon.executeAndClose during a download, and unused when no output stream
     * is set.
     */
    public void setCancelInterceptor(IOStreamCommon.CancelInterceptor interceptor) {
        this.cancelInterceptor = interceptor;
    }
}
