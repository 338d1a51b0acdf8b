/*
 * Reads an optional entry from provider selection arguments, returning null when the array is null
 * or too short. decodeChallenge also Base64-decodes the entry.
 */
package jp.co.telvezo.bizagent.mam.api;

import jp.co.telvezo.optimallib.common.util.Base64;

final class SelectionArgs {
    public static byte[] decodeChallenge(String[] selectionArgs, int index) {
        if (selectionArgs != null && selectionArgs.length > index) {
            return Base64.decode(selectionArgs[index], 2);
        }
        return null;
    }

    public static String fetchString(String[] selectionArgs, int index) {
        if (selectionArgs == null || selectionArgs.length <= index) {
            return null;
        }
        return selectionArgs[index];
    }
}
