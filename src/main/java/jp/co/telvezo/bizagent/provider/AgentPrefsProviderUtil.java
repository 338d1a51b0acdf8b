/*
 * Typed wrappers over AgentPrefsProvider that store numbers and booleans as their decimal or
 * "true"/"false" text and read them back with a caller default. Readers catch SQLiteException and
 * parse errors, so a missing row, unreachable provider or malformed text gives the default, or
 * null for strings. The boolean reader and writer alone send keys listed by
 * AgentUtil.getDeviceProtectedStorageKeys to DirectBootAgentPrefsProvider instead. Further helpers
 * delete entries, restore a saved value into a global setting before deleting it, and clear
 * authentication data.
 */
package jp.co.telvezo.bizagent.provider;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.AuthEntity;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentPrefsProvider;

public class AgentPrefsProviderUtil {
    public static int readPrefsProviderInt(Context context, String key, int def) {
        int retval = def;
        try {
            String valuestring = AgentPrefsProvider.getPrefsData(context, key);
            if (valuestring != null) {
                // Example: "42" gives 42, while "4x" or "3000000000" throws NumberFormatException,
                // which is caught so def is returned.
                retval = Integer.parseInt(valuestring);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public static boolean writePrefsProviderInt(Context context, String key, int value) {
        return AgentPrefsProvider.setPrefsData(context, key, String.valueOf(value));
    }

    public static long readPrefsProviderLong(Context context, String key, long def) {
        long retval = def;
        try {
            String valuestring = AgentPrefsProvider.getPrefsData(context, key);
            if (valuestring != null) {
                retval = Long.parseLong(valuestring);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public static boolean writePrefsProviderLong(Context context, String key, long value) {
        return AgentPrefsProvider.setPrefsData(context, key, String.valueOf(value));
    }
    public static boolean readPrefsProviderBoolean(Context context, String key, boolean def) {
        boolean retval = def;
        // Such keys are read only from the direct-boot store, so a value written for them with
        // writePrefsProviderString is not seen here.
        if (AgentUtil.getDeviceProtectedStorageKeys().contains(key)) {
            retval = DirectBootAgentPrefsProvider.getPrefsDataBoolean(context, key, def);
        } else {
            try {
                String valuestring = AgentPrefsProvider.getPrefsData(context, key);
                if (valuestring != null) {
                    // Matching is exact and case-sensitive: "TRUE" or "1" leaves def in place.
                    if (valuestring.equals("true")) {
                        retval = true;
                    } else if (valuestring.equals("false")) {
                        retval = false;
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return retval;
    }

    public static boolean writePrefsProviderBoolean(Context context, String key, boolean value) {
        boolean retval;
        // Same key test as readPrefsProviderBoolean, so each boolean is read from the store it was
        // written to.
        if (AgentUtil.getDeviceProtectedStorageKeys().contains(key)) {
            retval = DirectBootAgentPrefsProvider.setPrefsData(context, key, value);
        } else {
            retval = AgentPrefsProvider.setPrefsData(context, key, String.valueOf(value));
        }
        return retval;
    }

    public static String readPrefsProviderString(Context context, String key) {
        // Stays null for a missing key, a null context or key, or a failed query.
        String retval = null;
        try {
            retval = AgentPrefsProvider.getPrefsData(context, key);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public static boolean writePrefsProviderString(Context context, String key, String value) {
        return AgentPrefsProvider.setPrefsData(context, key, value);
    }

    public static boolean removePrefsProvider(Context context, String key) {
        boolean retval = false;
        try {
            AgentPrefsProvider.removePrefsData(context, key);
            // Reached even when no row had this key, since the delete count is not checked.
            retval = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public static boolean removePrefsProviderAll(Context context) {
    	boolean retval = false;
    	try
    	{
    		AgentPrefsProvider.removeAllPrefsData(context);
    		retval = true;
    	}
    	catch (SQLiteException e)
    	{
    		e.printStackTrace();
    	}
    	return retval;
    }

    public static boolean restoreAndRemovePrefsProvider(Context context, String settingName, String key) {
        boolean retval = false;
        try {
            String value = readPrefsProviderString(context,key);
            // A missing value skips the restore, but the key is still deleted.
            if (value != null) {
                new DeviceOwnerController(context).setGlobalSetting(settingName,value);
            }
            // Deleting only after the restore call keeps the saved value if that call throws.
            AgentPrefsProvider.removePrefsData(context, key);
            retval = true;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return retval;
    }

    public static boolean removeAuthenticationData(Context context) {
        if (context == null) {
            return false;
        }

        boolean b;
        b = AuthEntity.removeBackup(context);
        // &= always evaluates its right side, so the entry is removed even when removeBackup
        // failed; b is true only if both succeeded.
        b &= AgentPrefsProviderUtil.removePrefsProvider(context, "initialize_status");

        return  b;
    }

	/**
	 * 環境設定データが存在するかを確認する
	 *
	 * @param context コンテキスト
	 * @param key 設定キー
	 * @return true 設定データが存在する
	 */
    public static boolean contains(Context context, String key) {
	    boolean result = false;
	    // Empty keys give false here, unlike AgentPrefsProvider.contains, which queries for any
	    // non-null name.
	    if (context == null || TextUtils.isEmpty(key)) {
	        // do nothing
        } else {
	       result = AgentPrefsProvider.contains(context, key);
        }
	    return result;
    }
}
