/*
 * Converts byte arrays to lowercase hexadecimal text, two digits per byte.
 */
package jp.co.telvezo.optimallib.common.primitive;

public class Bytes {
    private Bytes() {
    }

    public static final String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Values below 0x10 get a leading zero so that every byte takes two characters:
                // 0x0a becomes "0a" and -1 (0xff) becomes "ff". Null input yields an empty string.
                if ((bytes[i] & 0xff) < 0x10) {
                    buffer.append("0");
                    buffer.append(Integer.toHexString(0xff & bytes[i]));
                } else {
                    buffer.append(Integer.toHexString(0xff & bytes[i]));
                }
            }
        }
        return buffer.toString();
    }
}
