/*
 * Small helpers for adding, removing and testing double quotes and emptiness on strings.
 */
package jp.co.telvezo.bizagent.util;

public class StringUtils {

    public static String trimDoubleQuote(String value) {
        // Strips one quote at each end only when both are present, e.g. "abc" with its quotes
        // becomes abc; a lone quote is left alone.
        if (value != null && value.matches("^\".*\"$")) {
            return value.replaceAll("^\"|\"$", "");
        } else {
            return value;
        }
    }

    public static String doubleQuoteFormat(String value) {
        if (value != null) {
            return String.format("\"%s\"", value);
        }
        return null;
    }

    /**
     * Unlike TextUtils.isEmpty, null counts as not empty.
     */
    public static boolean isEmpty(String value) {
        if (value != null && value.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
