/*
 * Stores, reads and removes an account name under g_suite_account_name_key in the agent preference
 * provider. It also looks up import data for the same key and for an is_g_suite_account flag.
 * Kitting is taken to be account-based whenever a stored name exists.
 */
package jp.co.telvezo.bizagent.util;

import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.provider.ImportProvider;

public class DeviceOwnerKittingUtils {

    private DeviceOwnerKittingUtils(){
    }

    public static boolean writeGSuiteAccount(Context context, String gSuiteAccount) {
        return AgentPrefsProviderUtil.writePrefsProviderString(context, "g_suite_account_name_key", gSuiteAccount);
    }

    /**
     * Any non-null stored name makes this true.
     */
    public static boolean isGSuiteAccountKitting(Context context) {
        String gsuiteAccount = readGSuiteAccount(context);
        boolean ret = true;
        if (gsuiteAccount == null) {
            ret = false;
        }
        return ret;
    }

    public static String readGSuiteAccount(Context context) {
        return AgentPrefsProviderUtil.readPrefsProviderString(context, "g_suite_account_name_key");
    }

    public static boolean removeGSuiteAccount(Context context) {
        return AgentPrefsProviderUtil.removePrefsProvider(context, "g_suite_account_name_key");
    }

    /**
     * Compares against the name in the imported data, not the preference store; returns false when
     * no import data exists, and the match is exact and case-sensitive.
     */
    public static boolean isAuthenticateAccountGSuite(Context context, String account) {
        Map<String, Object> data = ImportProvider.getImportData(context, "g_suite_account_name_key");

        boolean isGSuiteAccount = false;
        if (data != null) {
            String gsuiteAccount = (String) data.get("g_suite_account_name_key");
            isGSuiteAccount = gsuiteAccount.equals(account);
        }

        return isGSuiteAccount;
    }

    /**
     * The flag must be the String "true"; a Boolean true or the text "TRUE" in the import data
     * yields false.
     */
    public static boolean isGSuiteAccount(Context context) {
        Map<String, Object> data = ImportProvider.getImportData(context, "is_g_suite_account");

        boolean isGSuiteAccount = false;
        if (data != null) {
            Object gsuiteAccount = data.get("is_g_suite_account");
            isGSuiteAccount = "true".equals(gsuiteAccount);
        }

        return isGSuiteAccount;
    }

}
