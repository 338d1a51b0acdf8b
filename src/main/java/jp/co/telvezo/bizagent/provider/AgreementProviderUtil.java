/*
 * Typed accessors over AgreementProvider. Every value is stored as its String.valueOf text and
 * parsed back on read. Reads fall back to the given default, or to null for strings, when the key
 * is absent, the lookup throws SQLiteException or the text does not parse; writes return
 * setPrefsData's result.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.Context;
import android.database.sqlite.SQLiteException;

public class AgreementProviderUtil {
    
    /**
     * Stored 12 gives 12, but stored 12a or 3000000000 (beyond the int range) throws
     * NumberFormatException and gives defaultValue.
     */
    public static int readInt(final Context context, final String key, final int defaultValue) {
        int result = defaultValue;
        try {
            String value = AgreementProvider.getPrefsData(context, key);
            if (value != null) {
                result = Integer.parseInt(value);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // 数値に変換できない場合 defaultValueを返す
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeInt(final Context context, final String key, final int value) {
        return AgreementProvider.setPrefsData(context, key, String.valueOf(value));
    }

    // Long
    public static long readLong(final Context context, final String key, final long defaultValue) {
        long result = defaultValue;
        try {
            String value = AgreementProvider.getPrefsData(context, key);
            if (value != null) {
                result = Long.parseLong(value);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // 数値に変換できない場合 defaultValueを返す
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeLong(final Context context, final String key, final long value) {
        return AgreementProvider.setPrefsData(context, key, String.valueOf(value));
    }

    // Boolean
    public static boolean readBoolean(final Context context, final String key, final boolean defaultValue) {
        boolean result = defaultValue;
        try {
            String value = AgreementProvider.getPrefsData(context, key);
            if (value != null) {
                if (value.equals(String.valueOf(true))) {
                    result = true;
                } else if (value.equals(String.valueOf(false))) {
                    result = false;
                } else {
                    result = defaultValue;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean writeBoolean(final Context context, final String key, final boolean value) {
        return AgreementProvider.setPrefsData(context, key, String.valueOf(value));
    }

    // String
    public static String readString(final Context context, final String key) {
        String result = null;
        try {
            result = AgreementProvider.getPrefsData(context, key);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value is not stored and returns false.
     */
    public static boolean writeString(final Context context, final String key, final String value) {
        return AgreementProvider.setPrefsData(context, key, value);
    }

    /**
     * True whenever context and key are non-null, whether or not the key existed.
     */
    public static boolean remove(final Context context, final String key) {
        boolean result = false;
        try {
            result = AgreementProvider.removePrefsData(context, key);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the whole agreement table; returns false only for a null context or a caught
     * SQLiteException.
     */
    public static boolean removeAll(final Context context) {
        boolean result = false;
        try {
            result = AgreementProvider.removeAllPrefsData(context);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

}
