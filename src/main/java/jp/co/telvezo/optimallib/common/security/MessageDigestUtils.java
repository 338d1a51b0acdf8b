/*
 * Computes a digest with a named algorithm over a byte array or a whole input stream and renders
 * it as lowercase hex through Bytes. Both paths return an empty string for null input, for an
 * algorithm that is not available, or when reading fails.
 */
package jp.co.telvezo.optimallib.common.security;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.co.telvezo.optimallib.common.io.CloseableHelper;
import jp.co.telvezo.optimallib.common.primitive.Bytes;

class MessageDigestUtils {
    private static final int BUFFER_SIZE = 4096;

    private MessageDigestUtils() {
    }

    public static final String toHashString(String digestAlgorithm, byte[] bytes) {
        String hash = "";
        if (bytes != null) {
            try {
                MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
                md.update(bytes);
                // A fresh MessageDigest is created on each call, so no digest state is shared
                // between calls or threads.
                hash = Bytes.toHexString(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    public static final String toHashString(String digestAlgorithm, InputStream is) {
        String hash = "";
        // The stream belongs to this method once it is passed in. It is read to the end and then
        // handed to CloseableHelper.closeAll, together with its buffered wrapper, on every path,
        // including failures.
        if (is != null) {
            MessageDigest md = null;
            BufferedInputStream bis = null;
            try {
                md = MessageDigest.getInstance(digestAlgorithm);
                bis = new BufferedInputStream(is, BUFFER_SIZE);
                byte[] buffer = new byte[BUFFER_SIZE];

                int size;
                // read returns -1 only at end of stream. Each chunk is fed using its actual size,
                // because the last read is usually shorter and the rest of the buffer still holds
                // bytes from the earlier read.
                while ((size = bis.read(buffer)) != -1) {
                    md.update(buffer, 0, size);
                }

                hash = Bytes.toHexString(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A read failure leaves hash empty and discards the partial digest.
                e.printStackTrace();
            } finally {
                CloseableHelper.closeAll(bis, is);
            }
        }

        return hash;
    }
}
