/*
 * Maps between strings and byte arrays one char per byte, keeping only the low 8 bits of each
 * char.
 */
package jp.co.telvezo.optimallib.common.util;

public class ByteArrays {
    public static byte[] fromLowerString(String s) {
        char[] charArray = s.toCharArray();
        int length = charArray.length;
        byte[] byteAry = new byte[length];
        for (int i = 0; i < length; i++) {
            // Chars above 0xff lose their high bits, so 0x3042 becomes 0x42. toLowerString maps
            // bytes back to chars 0 to 255, so a round trip keeps only text in that range, and a
            // null argument throws.
            byteAry[i] = (byte) (charArray[i] & 0xff);
        }
        return byteAry;
    }

    public static String toLowerString(byte[] byteAry) {
        StringBuilder builder = new StringBuilder();
        for (byte b : byteAry) {
            builder.append((char) (b & 0xff));
        }
        return builder.toString();
    }
}
