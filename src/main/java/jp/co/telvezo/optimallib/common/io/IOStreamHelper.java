package jp.co.telvezo.optimallib.common.io;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import jp.co.telvezo.bizagent.common.IOStreamCommon;

/**
 * Stream の読み書きを行い、終了後にStreamを閉じるユーティリティクラス。
 * 
 * <p>
 * 読み書きの処理は {@link IOStreamCommon} に委譲します。
 */
public class IOStreamHelper {

    private static final String ENCODE_UTF8 = "UTF-8";

    private IOStreamHelper() {
    }

    /**
     * Streamをバッファを用いて読み書きし、両方のStreamを閉じる。
     * 
     * @param is 読み込むStream
     * @param os 書き込むStream
     * @return 書き込んだサイズ
     */
    public static final long executeAndClose(InputStream is, OutputStream os) {
        return executeAndClose(is, os, null);
    }

    /**
     * Streamをバッファを用いて読み書きし、両方のStreamを閉じる。
     * 
     * @param is 読み込むStream
     * @param os 書き込むStream
     * @param cancelInterceptor キャンセル要求を受け付けるインターセプタ（null可）
     * @return 書き込んだサイズ。キャンセルや読み書きの失敗の場合はそれまでに書き込んだサイズ
     */
    public static final long executeAndClose(InputStream is, OutputStream os, CancelInterceptor cancelInterceptor) {
        try {
            // A read or write error, or a cancel, ends the copy early; the callers tell that from
            // the returned size being short of the expected length.
            return IOStreamCommon.executeAndClose(is, os, cancelInterceptor);
        } finally {
            // The output is closed first so its data is flushed before the input is released.
            CloseableHelper.closeAll(os, is);
        }
    }

    /**
     * Streamを最後まで読み込み、閉じる。
     * 
     * @param is 読み込むStream
     * @return 読み込んだバイト列
     */
    public static final byte[] toByteArray(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        executeAndClose(is, os);
        return os.toByteArray();
    }

    /**
     * Streamを最後まで読み込み、UTF-8のテキストとして返す。Streamは閉じる。
     * 
     * @param is 読み込むStream
     * @return 読み込んだテキスト
     */
    public static final String toString(InputStream is) {
        return new String(toByteArray(is), Charset.forName(ENCODE_UTF8));
    }

    /**
     * I/O処理のキャンセルを行うためのクラス
     * 
     * <p>
     * {@link IOStreamCommon.CancelInterceptor} と同じもので、{@link #cancel()} で一度キャンセルすると元に戻りません。
     */
    public static class CancelInterceptor extends IOStreamCommon.CancelInterceptor {
    }
}
