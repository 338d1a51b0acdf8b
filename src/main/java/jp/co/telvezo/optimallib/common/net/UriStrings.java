/*
 * Extracts the scheme and the last path segment of a URI string, and percent-decodes URIs whose
 * character set is not known in advance. decodeUrl first turns each %XX escape into a raw byte,
 * then tries a fixed list of charsets in order until one decodes without error. parseFileName
 * works on that decoded text.
 */
package jp.co.telvezo.optimallib.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UriStrings {
    private static final String ENCODE_ISO_2022_JP = "ISO-2022-JP";

    private static final String ENCODE_EUC_JP = "EUC-JP";

    private static final String ENCODE_UTF_8 = "UTF-8";

    private static final String ENCODE_WINDOWS_31J = "WINDOWS-31J";

    private static final int NOT_FOUND = -1;

    private static final String ENCODE_ISO_8859_1 = "ISO-8859-1";

    /**
     * Tried in list order by decodeUrl, and the first charset whose decoder accepts the bytes
     * wins, so reordering changes the result for bytes that are valid in more than one charset.
     */
    private static List<Charset> DECODE_CHARSETS;

    static {
        List<Charset> l = new ArrayList<Charset>();
        l.add(Charset.forName(ENCODE_ISO_2022_JP));
        l.add(Charset.forName(ENCODE_UTF_8));
        l.add(Charset.forName(ENCODE_EUC_JP));
        l.add(Charset.forName(ENCODE_WINDOWS_31J));
        DECODE_CHARSETS = Collections.unmodifiableList(l);
    }

    public static final String parseScheme(String uri) {
        int p = findSchemeSeparator(uri);
        return p == NOT_FOUND ? null : uri.substring(0, p);
    }

    public static final String parseFileName(String uri) {
        String decode = decodeUrl(uri);
        String fileName = null;
        if (decode != null) {
            int p = decode.lastIndexOf('/');
            if (p >= 0) {
                fileName = decode.substring(p + 1);
            }
        }
        return fileName;
    }


    public static final String decodeUrl(String uri) {
        byte[] byteArray = null;
        try {
            // Decoding with ISO-8859-1 and re-encoding with it turns each %XX escape into exactly
            // one byte of that value, so the original byte sequence is recovered for charset
            // detection. A malformed escape leaves byteArray null, and the method then returns
            // null.
            byteArray = URLDecoder.decode(uri, ENCODE_ISO_8859_1).getBytes(ENCODE_ISO_8859_1);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
        }

        String result = null;

        if (byteArray != null) {
            for (Charset decodeChaarset : DECODE_CHARSETS) {
                // A decoder from newDecoder, used through decode(ByteBuffer), throws on malformed
                // or unmappable input instead of substituting characters, which is what lets an
                // unsuitable charset be rejected and the next one tried.
                CharsetDecoder decoder = decodeChaarset.newDecoder();
                try {
                    result = decoder.decode(ByteBuffer.wrap(byteArray)).toString();
                    return result;
                } catch (CharacterCodingException e) {
                }
            }

            // If no listed charset accepts the bytes, they are decoded with the platform default
            // charset.
            result = new String(byteArray);
        }
        return result;
    }

    private static final int findSchemeSeparator(String string) {
        return string == null ? NOT_FOUND : string.indexOf(':');
    }
}
