/*
 * Stores which Google accounts were checked for authentication retry, decides which device
 * accounts still need reporting, and uploads that list to a server. saveAccountAuthenticateInfo
 * replaces the whole account_auth_retry_setting table, one row per account, each row repeating the
 * shared is_retry flag; getSendAccountRetryStatus reads it back. getSendLoginAccountSetting merges
 * that stored state with the device's accounts, and sendAccount uploads the result on a new
 * thread. uploadProperties calls createApi first to build the client from the stored RPC URL,
 * using the current Wi-Fi proxy when one is enabled.
 */
package jp.co.telvezo.bizagent.controller;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AccountAuthRetrySettingDbHelper;
import jp.co.telvezo.bizagent.webapi.AccountAuthRetrySetting;
import jp.co.telvezo.bizagent.webapi.AgentPropertiesBuilder;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.SendLoginAccountSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.database.CursorHelper;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class AccountAuthenticateController {

    /**
     * ログタグ
     */
    private static final String TAG = "AccountAuthenticateController";

    private Context mContext;
    private AccountAuthRetrySettingDbHelper mDbHelper;
    /**
     * Rebuilt by createApi before every upload; it stays at its previous value when createApi
     * fails.
     */
    private AttachedPropertyApi api = null;

    public AccountAuthenticateController(Context context) {
        this.mContext = context;
        this.mDbHelper = new AccountAuthRetrySettingDbHelper(mContext);
    }

    /**
     * Returns null when the table is empty or the query gives no cursor; otherwise one
     * GoogleAccount per row.
     */
    public AccountAuthRetrySetting getSendAccountRetryStatus() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                "account_auth_retry_setting",
                null,
                null,
                null,
                null,
                null,
                null
        );
        AccountAuthRetrySetting ret = null;
        if (c != null) {
            if (c.moveToFirst()) {
                ret = new AccountAuthRetrySetting();
                // Taken from the first row only, since saveAccountAuthenticateInfo writes the same
                // flag into every row.
                ret.setRetry(CursorHelper.getBoolean(c, "is_retry"));
                List<AccountAuthRetrySetting.GoogleAccount> googleAccounts = new ArrayList<>();
                do {
                    AccountAuthRetrySetting.GoogleAccount googleAccount = new AccountAuthRetrySetting.GoogleAccount();
                    String googleAccountName = CursorHelper.getString(c, "google_account_name");
                    // A null name column leaves the account's name unset instead of storing an
                    // explicit null.
                    if (googleAccountName != null) {
                        googleAccount.setGoogleAccountName(CursorHelper.getString(c, "google_account_name"));
                    }
                    googleAccount.setGSuite(CursorHelper.getBoolean(c, "is_g_suite"));
                    googleAccounts.add(googleAccount);
                } while (c.moveToNext());
                ret.setGoogleAccounts(googleAccounts);
            }
            c.close();
        }
        return ret;

    }

    /**
     * Returns false without touching the database when the input or its account list is null. An
     * empty list still clears the table, so the next getSendAccountRetryStatus returns null.
     */
    public boolean saveAccountAuthenticateInfo(AccountAuthRetrySetting retryStatus) {
        if (retryStatus == null || retryStatus.getGoogleAccounts() == null) {
            return false;
        }

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        try {
            // The delete and the inserts share one transaction; anything thrown before
            // setTransactionSuccessful rolls the delete back and keeps the old rows.
            db.beginTransaction();
            db.delete("account_auth_retry_setting", null, null);
            for (AccountAuthRetrySetting.GoogleAccount account: retryStatus.getGoogleAccounts()) {
                ContentValues values = new ContentValues();
                values.put("is_retry", retryStatus.isRetry());
                values.put("google_account_name", account.getGoogleAccountName());
                values.put("is_g_suite", account.isGSuite());
                db.insert(
                        "account_auth_retry_setting",
                        null,
                        values
                );
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * When a stored status exists with retry off, the returned setting has no account list set.
     * Otherwise device account names are collected, then stored accounts with the isGSuite flag
     * false are removed. Example: device accounts a and b, stored a (isGSuite false) and b
     * (isGSuite true) gives only b. With a null status, every named device account is sent.
     * googleAccounts must not be null on this path.
     */
    public SendLoginAccountSetting getSendLoginAccountSetting(AccountAuthRetrySetting retryStatus, Account[] googleAccounts) {

        SendLoginAccountSetting result = new SendLoginAccountSetting();

        if (retryStatus == null || retryStatus.isRetry()) {
            Map<String, String> sendLoginAccountMap = new HashMap<>();

            for (Account account : googleAccounts) {
                // Skips null accounts and accounts with empty names so they are never reported.
                if (account == null || TextUtils.isEmpty(account.name)) {
                    continue;
                }
                // The map acts as a set: an account name that appears twice on the device is sent
                // once.
                sendLoginAccountMap.put(account.name, account.name);
            }

            if (retryStatus != null && !retryStatus.getGoogleAccounts().isEmpty()) {
                for (AccountAuthRetrySetting.GoogleAccount account : retryStatus.getGoogleAccounts()) {
                    if (!TextUtils.isEmpty(account.getGoogleAccountName()) && !account.isGSuite() && sendLoginAccountMap.get(account.getGoogleAccountName()) != null) {
                        sendLoginAccountMap.remove(account.getGoogleAccountName());
                    }
                }
            }

            List<SendLoginAccountSetting.GoogleAccount> sendLoginAccounts = new ArrayList<>();
            // Output order follows HashMap iteration, not the device's account order.
            for (String name : sendLoginAccountMap.keySet()) {
                SendLoginAccountSetting.GoogleAccount account = new SendLoginAccountSetting.GoogleAccount();
                account.setGoogleAccountName(name);
                sendLoginAccounts.add(account);
            }

            result.setGoogleAccounts(sendLoginAccounts);
        }
        return result;
    }

    public void deleteAccountAuthRetrySettingDb() {
        // Removes the whole database file with this name, not just the rows.
        mContext.deleteDatabase("AccountAuthRetrySetting");
    }

    public void sendAccount(SendLoginAccountSetting sendLoginSetting) {

        // Nothing is sent for a null setting or a null or empty account list.
        if (sendLoginSetting != null && sendLoginSetting.getGoogleAccounts() != null && !sendLoginSetting.getGoogleAccounts().isEmpty()) {
            // Packs the setting's data map as a single property under the fixed key.
            AgentProperty[] propertys =
                    new AgentPropertiesBuilder()
                            .add(
                                    "{A000F520-6FED-4A11-A0C4-8FC0FD3DA58A}",
                                    sendLoginSetting.toDataMap()
                            )
                            .toArray();
            // The upload runs off the caller's thread; its boolean result is discarded, so
            // failures are not reported back.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    uploadProperties(propertys);
                }

            }).start();
        }
    }

    /**
     * True only when propertys is non-null, createApi succeeds and putAgentProperty returns a
     * non-null response.
     */
    private boolean uploadProperties(AgentProperty[] propertys) {

        boolean ret = false;

        if (propertys != null) {

            if (createApi()) {

                if (api.putAgentProperty(AgentUtil.getAgentCredential(mContext), propertys) != null) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }

        return ret;

    }

    private boolean createApi() {

        String rpcUrl = AgentUtil.readPreferencesString(mContext, "rpc_url");
        // Without a stored RPC URL no client is built and the upload is skipped.
        if (TextUtils.isEmpty(rpcUrl)) {
            Log.w(TAG, "RPC-URL is null.");
            return false;
        }

        String apiUrl = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);

        WifiProxySettingStatus.WifiProxy proxy = null;
        // The Wi-Fi proxy is read only on Gingerbread or later; a proxy that exists but is
        // disabled is ignored.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(mContext).getCurrentWifiProxySetting();
        }

        if (proxy != null && proxy.isProxyEnabled()) {
            this.api = new AttachedPropertyApi(apiUrl, proxy);
        } else {
            this.api = new AttachedPropertyApi(apiUrl);
        }
        return true;
    }

}
