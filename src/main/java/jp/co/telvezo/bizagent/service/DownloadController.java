/*
 * Streams the body of an HTTP or HTTPS GET into a local file and reports the outcome as one of
 * four result codes. The caller sets the source URI, the target file name and, optionally, an HTTP
 * proxy, then calls downloadStart, which blocks until the transfer ends. Another thread may call
 * abortImpl at any time; the shared flag is checked after each buffer is read. Size and progress
 * are pushed to the ICallback while the body is read. On every path the streams and connection are
 * closed, and a file whose download did not end in RESULT_OK is deleted.
 */
package jp.co.telvezo.bizagent.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

import org.caltetec.android.HttpMethodType;

/**
 * ダウンロードしてファイル出力する
 */
public class DownloadController {

    public static final int RESULT_NG = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_ABORT = 2;
    public static final int RESULT_EXCEPTION = 3;

    /**
     * Equals the -1 that getContentLength returns when the server sends no usable length, so
     * downloadStart can recognise the unknown-length case by comparing against it.
     */
    private static final long DOWNLOAD_FILE_LENGTH_DEFAULT = -1;

    private static final int CONNECTION_TIMEOUT = 60000; // ミリ秒

    /**
     * Used as the read timeout, so a single read blocking longer than this throws inside the copy
     * loop and the download ends as RESULT_EXCEPTION.
     */
    private static final int SO_TIMEOUT = 60000; // ミリ秒

    private static final int BUFFER_SIZE = 4096;

    private final ICallback mCallback;

    /**
     * Written by abortImpl and read by checkAbort, both under mAbortRequest, so a cancel from
     * another thread reaches the copy loop. It is never reset, so later downloadStart calls on the
     * same instance also abort at their first buffer.
     */
    private boolean mCanceledDownload = false;
    private final Object mAbortRequest = new Object();

    private String mUri;
    private WifiProxySettingStatus.WifiProxy mProxyInfo;

    private String mFileName;

    /**
     * Only one of the two is assigned per download, depending on the URL scheme; the finally block
     * in downloadStart disconnects whichever is non-null.
     */
    private HttpURLConnection httpCon = null;
    private HttpsURLConnection httpsCon = null;

    /**
     * ファイルが存在するかチェックする
     *
     * @return ダウンロードしたファイルが存在ればtrue
     */
    public boolean downloadApkFileExists() {
        // Uses the path exactly as set through settingFileName, so a relative name resolves
        // against the process working directory.
        File apkFile = new File(mFileName);
        return apkFile.exists();
    }

    /**
     * 最後に生成したAPKファイルを削除する
     *
     * @return ファイルの削除に成功した場合true
     */
    public boolean downloadApkFileDelete() {
        File apkFile = new File(mFileName);
        return apkFile.delete();
    }

    /**
     * コンストラクタ
     *
     * @param callback 呼び出し元
     */
    public DownloadController(ICallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("callback is null");
        mCallback = callback;
    }

    /**
     * プロキシがある場合、情報を渡す
     *
     * @param info プロキシ情報
     */
    public void settingProxy(WifiProxySettingStatus.WifiProxy info) {
        mProxyInfo = info;
    }

    /**
     * URIを渡す
     *
     * @param uri ダウンロード元URI
     */
    public void settingUri(String uri) {
        mUri = uri;
    }

    /**
     * ファイル名を設定する
     *
     * @param fileName ファイル名
     */
    public void settingFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * ダウンロードの中断を要求する
     */
    protected void abortImpl() {
        synchronized (mAbortRequest) {
            mCanceledDownload = true;
        }
    }

    /**
     * アボートが実行されたかをチェックするためのメソッド
     *
     * @return アボートが実行された場合true、それ以外false
     */
    protected boolean checkAbort() {
        synchronized (mAbortRequest) {
            return mCanceledDownload;
        }
    }

    /**
     * ダウンロード開始する
     */
    public int downloadStart() {
        DataInputStream in = null;
        FileOutputStream out = null;
        InputStream response = null;

        // Starts as RESULT_NG, so a caught exception or a non-200 status returns NG unless the
        // copy loop has already set ABORT or EXCEPTION.
        int resultCode = RESULT_NG;
        long expectedLength = DOWNLOAD_FILE_LENGTH_DEFAULT;
        long totalReadBytes = 0;

        try {
            // A null or unparsable mUri throws here, and the generic Exception handler catches it,
            // leaving RESULT_NG.
            URL url = URI.create(mUri).toURL();
            File apkFile = new File(mFileName);
            boolean isSSL = false;
            int status;

            // The output file is created or truncated before any network call, so a failed
            // connection still leaves an empty file, which the finally block deletes.
            out = new FileOutputStream(apkFile);
            // An https URL uses HttpsURLConnection; any other scheme takes the plain branch, where
            // a non-HTTP connection fails the cast and ends as RESULT_NG.
            if (url.getProtocol().equals("https")) {
                isSSL = true;
            }

            if (isSSL) {
                if (mProxyInfo != null) {
                    // The proxy type is always HTTP, for HTTPS downloads as well.
                    httpsCon = (HttpsURLConnection) url.openConnection(
                            new Proxy(
                                    Proxy.Type.HTTP,
                                    new InetSocketAddress(mProxyInfo.getHostName(), mProxyInfo.getPortNumber())
                            )
                    );
                } else {
                    httpsCon = (HttpsURLConnection) url.openConnection();
                }

                httpsCon.setRequestMethod(HttpMethodType.GET.getMethodType());
                httpsCon.setConnectTimeout(CONNECTION_TIMEOUT);
                httpsCon.setReadTimeout(SO_TIMEOUT);
                httpsCon.connect();

                // getInputStream is called before getResponseCode; for 4xx and 5xx statuses it
                // throws IOException, which reaches the outer catch with RESULT_NG.
                response = httpsCon.getInputStream();
                status = httpsCon.getResponseCode();
                // getContentLength returns -1 when the header is missing or its value does not fit
                // in an int.
                expectedLength = httpsCon.getContentLength();
            } else {
                if (mProxyInfo != null) {
                    httpCon = (HttpURLConnection) url.openConnection(
                            new Proxy(
                                    Proxy.Type.HTTP,
                                    new InetSocketAddress(mProxyInfo.getHostName(), mProxyInfo.getPortNumber())
                            )
                    );
                } else {
                    httpCon = (HttpURLConnection) url.openConnection();
                }

                httpCon.setRequestMethod(HttpMethodType.GET.getMethodType());
                httpCon.setConnectTimeout(CONNECTION_TIMEOUT);
                httpCon.setReadTimeout(SO_TIMEOUT);
                httpCon.connect();

                response = httpCon.getInputStream();
                status = httpCon.getResponseCode();
                expectedLength = httpCon.getContentLength();
            }

            // Only status 200 copies the body; any other status leaves RESULT_NG and an empty
            // file, which is then deleted.
            if (status == HttpURLConnection.HTTP_OK) {
                byte[] buf = new byte[BUFFER_SIZE];
                int readSize = 0;

                // InputStream from url
                in = new DataInputStream(response);

                // OutputStream to filePath
                DataOutputStream dataFileOut = new DataOutputStream(out);

                // Reported once, before the first read, as -1 when the length is unknown.
                mCallback.onGetFileSize(expectedLength);

                // ファイルに書き込み(中断要求があれば打ち切る)
                try {
                    // Each read returns up to 4096 bytes. The abort flag is checked after the read
                    // and before the write, so the chunk read at abort time is never written.
                    // onProgress receives the running total, not the chunk size.
                    while ((readSize = in.read(buf)) != -1) {
                        if (!checkAbort()) {
                            dataFileOut.write(buf, 0, readSize);
                            totalReadBytes += readSize;
                            mCallback.onProgress(totalReadBytes);
                        } else {
                            resultCode = RESULT_ABORT;
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read errors and read timeouts are caught here rather than by the outer
                    // handlers, so the length checks below still run with RESULT_EXCEPTION set.
                    resultCode = RESULT_EXCEPTION;
                }
            }

            // construct length determined -> 成功
            if (status == HttpURLConnection.HTTP_OK && expectedLength == totalReadBytes) {
                // A known length counts as success only when the byte counts match exactly. For
                // example, expecting 10000 bytes, reads of 4096, 4096 and 1808 give 10000 and
                // RESULT_OK, while a stream ending at 8192 keeps RESULT_NG.
                resultCode = RESULT_OK;
            }

            // construct length not determined
            if (status == HttpURLConnection.HTTP_OK && expectedLength == DOWNLOAD_FILE_LENGTH_DEFAULT) {
                // ユーザキャンセル or 例外発生していない場合、成功
                if (resultCode != RESULT_ABORT && resultCode != RESULT_EXCEPTION) {
                    // With the length unknown (-1) there is nothing to compare against, so a loop
                    // that finished without an abort or read error counts as success, whatever the
                    // byte count.
                    resultCode = RESULT_OK;
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close sits in its own try, so one failure does not skip the remaining cleanup.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpCon != null) {
                httpCon.disconnect();
            }
            if (httpsCon != null) {
                httpsCon.disconnect();
            }
            // ダウンロード失敗orキャンセルの場合には、ファイルを削除する。
            if (resultCode != RESULT_OK && downloadApkFileExists()) {
                // Runs after the file stream is closed, so the partial or empty file is no longer
                // held open when it is deleted.
                downloadApkFileDelete();
            }
        }

        return resultCode;
    }

    /**
     * ダウンロード状況の通知先
     */
    public interface ICallback {
        /**
         * Called on the downloading thread, once per 200 response and before any progress report.
         */
        public void onGetFileSize(long expectedSize);

        /**
         * Called after each chunk is written, with the cumulative byte count.
         */
        public void onProgress(long totalReadBytes);
    }
}
