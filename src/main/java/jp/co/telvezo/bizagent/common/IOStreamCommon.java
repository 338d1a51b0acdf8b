/*
 * Copies an input stream into an output stream in chunks of at most 4096 bytes and then closes
 * both streams, returning the number of bytes written. Another thread can stop the copy by calling
 * cancel on a shared CancelInterceptor; the flag is checked before each chunk is written, and the
 * resulting InterruptedException ends the loop. I/O errors and cancellation are printed, not
 * rethrown, so callers see only a byte count that may be short. For example, a 10000-byte stream
 * that is cancelled after the second 4096-byte write returns 8192.
 */
package jp.co.telvezo.bizagent.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOStreamCommon {

    /**
     * バッファサイズ
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Streamの先頭index
     */
    private static final int START_OFFSET = 0;

    /**
     * Streamをバッファを用いて読み書きする
     *
     * @param is              Streamを受け取る
     * @param os              Streamを書き込む
     * @param cancelInterceptor キャンセル要求を受け付けるインターセプタ（null可）
     * @return 処理サイズが返されます
     */
    public static final long executeAndClose(final InputStream is,
                                             final OutputStream os, CancelInterceptor cancelInterceptor) {

        // Incremented only after a successful write, so a chunk that fails or is cancelled
        // mid-copy is not counted.
        long size = 0;

        try {
            DataInputStream dis = new DataInputStream(is);
            DataOutputStream dos = new DataOutputStream(os);

            byte[] data = new byte[BUFFER_SIZE];
            int len = 0;


            // read returns -1 only at end of stream; it may return fewer bytes than the buffer
            // holds, hence len is passed to write.
            while ((len = dis.read(data)) != -1) {
                // Checked after the read but before the write, so the chunk just read is dropped
                // when cancel has been requested.
                IOStreamCommon.canceledCheck(cancelInterceptor);
                dos.write(data, START_OFFSET, len);
                size += len;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even on error or cancel; callers must not reuse them after
            // this call.
            closeQuietly(os);
            closeQuietly(is);
        }

        return size;
    }

    /**
     * Accepts null and swallows close failures, so one failing close does not prevent the other in
     * the finally block.
     */
    public static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * キャンセルのチェックする
     *
     * @param cancelInterceptor  cancel() が呼ばれていれば処理を中断する
     * @throws {@link InterruptedException} if intercepted
     */
    private static void canceledCheck(CancelInterceptor cancelInterceptor) throws InterruptedException {
        if (cancelInterceptor != null && cancelInterceptor.mCanceled) {
            throw new InterruptedException();
        }
    }

    /**
     * I/O処理のキャンセルを行うためのクラス
     */
    public static class CancelInterceptor {
        /**
         * volatile so a cancel() made on another thread is seen by the copying thread on its next
         * check.
         */
        private volatile boolean mCanceled = false;

        /**
         * I/O処理のキャンセルを要求する
         */
        public final void cancel() {
            mCanceled = true;
        }
    }

}
