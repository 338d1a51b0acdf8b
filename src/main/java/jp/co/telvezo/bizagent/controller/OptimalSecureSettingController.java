/*
 * Keeps the device's secure-setting menu data in step with the server and exposes it to the rest
 * of the agent. applySecureSettingSetting saves the enforce flag and, when the master hash
 * changes, fetches an encrypted menu list and block list through getMenuLists. It then saves the
 * blacklist and blind app list and asks RestrictService to re-evaluate restrictions, with start
 * and finish notices to OptimalSecureSettingService around the whole run. The stored master hash
 * is the shared state: canStartSecureSetting reports whether it is present, checkUpgrade clears it
 * after an OS upgrade, and getMenuLists sends the previous value to the server. The read methods
 * build SettingData lists, restricted-item lists, permitted packages and upload-ready log
 * sequences from the providers.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.securesetting.data.setting.EntryData;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingData;
import jp.co.telvezo.bizagent.securesetting.data.setting.SettingDataFactory;
import jp.co.telvezo.bizagent.securesetting.data.setting.SubCategoryData;
import jp.co.telvezo.bizagent.securesetting.entity.MasterFileParamTable;
import jp.co.telvezo.bizagent.securesetting.model.BlockList;
import jp.co.telvezo.bizagent.securesetting.model.MenuList;
import jp.co.telvezo.bizagent.securesetting.model.MenuLists;
import jp.co.telvezo.bizagent.securesetting.model.PermittedList;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingColumns;
import jp.co.telvezo.bizagent.securesetting.provider.SecureSettingProviderUtil;
import jp.co.telvezo.bizagent.securesetting.service.OptimalSecureSettingService;
import jp.co.telvezo.bizagent.securesetting.util.AesCipher;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.optimalsecuresetting.GetMenuListsParam;
import jp.co.telvezo.bizagent.webapi.optimalsecuresetting.GetMenuListsResult;
import jp.co.telvezo.bizagent.webapi.optimalsecuresetting.OptimalSecureSettingApi;
import jp.co.telvezo.bizagent.webapi.optimalsecuresetting.SecureSettingSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.SecureSettingSettingEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.SecureSettingSettingEventSequence;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Instances hold only the application context and two log URIs, so several can exist side by side;
 * the synchronized getters lock per instance, not across instances.
 */
public class OptimalSecureSettingController {

    private static final String TAG = "OptimalSecureSettingController";

    /**
     * Application context taken in the constructor and used for every provider, preference and
     * service call below.
     */
    private final Context mContext;

    /**
     * Log table of secure-setting operation results; this class only reads it and marks its rows
     * uploaded.
     */
    private final Uri SETTING_LOG_URI;
    /**
     * Log table for menu-list fetches: createGetMenuListsLog inserts one row per getMenuLists
     * call, and getGetMenuListsLog reads those rows and marks them uploaded.
     */
    private final Uri GET_MENU_LISTS_LOG_URI;

    /**
     *
     * コンストラクタ
     *
     */
    public OptimalSecureSettingController(Context context) {

        // The application context is stored rather than the caller's context, while the two URIs
        // below are derived from the context as passed.
        mContext = context.getApplicationContext();

        //セキュリティログ
        SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);

        //メニューリスト取得ログ
        GET_MENU_LISTS_LOG_URI = AgentLogProvider.GET_MENU_LISTS_LOG_URI(context);
    }

    /**
     *
     * Mo設定の保存.
     *
     */
    public boolean applySecureSettingSetting(SecureSettingSetting ss,
            boolean forceGetMenuLists) {

        // The start notice goes out before any work. The matching finish notice sits in the
        // finally block, so it is sent even when a step below throws.
        notifyUpdateSetting("start");
        try {

            // result collects every step with &=, so one failing step makes the return false while
            // the later steps still run. For example: enforce flag saved, hash deleted, fetch
            // UNSUPPORTED, saveAll true, but the blacklist save false gives false.
            boolean result = SecureSettingProviderUtil.setPrefsData(mContext,
                    "optimal_setting_setting_enforce",
                    ss.isEnabled());

            // A null or empty hash from the server skips the whole fetch branch, leaving the
            // stored hash and menu data as they were.
            String masterHashCode = ss.getMasterHashCode();
            if(!TextUtils.isEmpty(masterHashCode)) {
                // forceGetMenuLists refetches even when MasterFileParamTable reports that the hash
                // has not changed.
                if(forceGetMenuLists ||
                        MasterFileParamTable.hasMasterUpgraded(
                                mContext, masterHashCode)) {

                    //現在保存されているハッシュコードを取得.(次の処理で破棄するので退避させる)
                    String currentMasterFileHashCode
                            = MasterFileParamTable.getMasterFileHashCode(mContext);

                    if(!TextUtils.isEmpty(currentMasterFileHashCode)) {
                        // The stored hash is deleted before the fetch and saved again only on
                        // SUCCEEDED or UNSUPPORTED. A failed fetch therefore leaves no hash, and
                        // canStartSecureSetting() returns false. The old value is still sent to
                        // the server through currentMasterFileHashCode. The deletion counts as
                        // success only when exactly one row is removed.
                        result &= (MasterFileParamTable.deleteMasterFileHashCode(mContext) == 1);
                    }

                    //セキュア設定APIでMo/ブロックリストを取得
                    int ret = getMenuLists(currentMasterFileHashCode, ss.getDecryptionKey());

                    //取得に成功か非対応端末.
                    if(ret == AgentLogColumns.GetMenuLists.Reason.SUCCEEDED
                            || ret == AgentLogColumns.GetMenuLists.Reason.UNSUPPORTED) {
                        //ハッシュコードの保存.サポート対象端末かどうかにかかわらず成功すれば保存.
                        result &= MasterFileParamTable.saveAll(mContext, masterHashCode);
                    } else {
                        // FAILED marks the whole call failed, but the blacklist and blind
                        // app list below are still saved and the restriction recheck is still
                        // sent.
                        result = false;
                    }
                }
            }

            //メニューブラックリストの保存.
            result &= SecureSettingProviderUtil.saveMenuBlackList(mContext, ss.getMenuBlackList());
            //ブラインドアプリリストの保存.
            result &= SecureSettingProviderUtil.saveBlindAppList(mContext, ss.getBlindAppList());

            //制限処理の再チェックをサービスに要求.
            sendRestrictCommand();

            // Returned only after the restriction recheck has been requested. Exceptions from the
            // steps above reach the caller after the finish notice has been sent.
            return result;
        } finally {
            //アップデート終了の通知.
            notifyUpdateSetting("finish");
        }
    }

    /**
     *
     * シンプル設定を取得.
     *
     */
    public synchronized List<SettingData> getSimpleSettings() {
        // Stays empty or partly filled if loading throws, since the exception is caught and
        // printed.
        List<SettingData> result = new ArrayList<SettingData>();
        try {
            //ブラックリストを取得. nullの場合もある.
            List<String> blackList
                    = SecureSettingProviderUtil.loadMenuBlackList(mContext);

            //Mo設定を取得.
            Map<String, EntryData> simpleSettings
            = SecureSettingProviderUtil.getEntryData(mContext);
            String identifier;
            EntryData data;
            // Each entry flagged simple becomes a SettingData whose second factory argument is
            // true only when its identifier is on the blacklist. A null blacklist flags nothing,
            // and null entries or null factory results are dropped.
            for(Map.Entry<String, EntryData> entry : simpleSettings.entrySet()) {
                identifier = entry.getKey();
                data = entry.getValue();
                if(data != null && data.isSimple()) {
                    SettingData setting = SettingDataFactory.create(identifier,
                            (blackList != null && blackList.contains(identifier)), data);
                    if(setting != null) {
                        result.add(setting);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * すべての設定を取得.
     *
     */
    public synchronized List<SettingData> getSettings() {
        // Filled category by category in this order: the category header, then its detail entries,
        // then its direct subcategories. Subcategory contents are not expanded here.
        List<SettingData> result = new ArrayList<SettingData>();
        try {
            //ブラックリストを取得. nullの場合もある.
            List<String> blackList
                    = SecureSettingProviderUtil.loadMenuBlackList(mContext);

            //カテゴリ一覧を取得.
            List<String> cateogires
            = SecureSettingProviderUtil.getCategoryNames(mContext, "142249D0");
            // Top-level categories are those whose parent is the fixed identifier passed above; a
            // category the factory cannot build is skipped.
            for(String identifier : cateogires) {
                SettingData caData = SettingDataFactory.create(identifier, false, null);
                if(caData != null) {
                    //配下のDetailを取得
                    Map<String, EntryData> cateogireDetails
                    = SecureSettingProviderUtil.getEntryDataInCategory(mContext,
                            identifier);

                    // A category with no detail entries is left out entirely, together with its
                    // subcategories.
                    if(!cateogireDetails.isEmpty()) {

                        //カテゴリを追加.
                        result.add(caData);

                        String detailId;
                        EntryData detailData;
                        for(Map.Entry<String, EntryData> detail : cateogireDetails.entrySet()) {
                            detailId = detail.getKey();
                            detailData = detail.getValue();
                            if(detailData != null) {
                                SettingData deData
                                        = SettingDataFactory.create(detailId,
                                                (blackList != null && blackList.contains(detailId)),
                                                detailData);
                                if(deData != null) {
                                    result.add(deData);
                                }
                            }
                        }

                        //配下のサブカテゴリを追加.
                        List<String> subCateogires = SecureSettingProviderUtil
                                .getCategoryNames(mContext, identifier);
                        // Each subcategory is flagged when its own identifier is on the blacklist,
                        // the same way the details are.
                        for(String sub : subCateogires) {
                            SettingData subCaData
                                    = SettingDataFactory.createSubCategory(sub,
                                            (blackList != null && blackList.contains(sub)));
                            result.add(subCaData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same layout as one pass of getSettings() for a single given category: header, details, then
     * direct subcategories. The list is empty when the category has no details or a step throws.
     */
    public synchronized List<SettingData> getSettings(final String category) {
        List<SettingData> result = new ArrayList<SettingData>();
        try {
            //ブラックリストを取得. nullの場合もある.
            List<String> blackList
                    = SecureSettingProviderUtil.loadMenuBlackList(mContext);

            SettingData caData = SettingDataFactory.create(category, false, null);
            //配下のDetailを取得
            Map<String, EntryData> cateogireDetails
                    = SecureSettingProviderUtil.getEntryDataInCategory(mContext,
                    category);

            // The header built above is added only when details exist.
            if(!cateogireDetails.isEmpty()) {

                //カテゴリを追加.
                result.add(caData);

                String detailId;
                EntryData detailData;
                for(Map.Entry<String, EntryData> detail : cateogireDetails.entrySet()) {
                    detailId = detail.getKey();
                    detailData = detail.getValue();
                    if(detailData != null) {
                        SettingData deData
                                = SettingDataFactory.create(detailId,
                                (blackList != null && blackList.contains(detailId)),
                                detailData);
                        if(deData != null) {
                            result.add(deData);
                        }
                    }
                }

                //配下のサブカテゴリを追加.
                List<String> subCateogires = SecureSettingProviderUtil
                        .getCategoryNames(mContext, category);
                for(String sub : subCateogires) {
                    SettingData subCaData
                            = SettingDataFactory.createSubCategory(sub,
                            (blackList != null && blackList.contains(sub)));
                    result.add(subCaData);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * すべての設定のうち、現在ロックがかかっている設定のみを取得.
     *
     */
    public synchronized List<SettingData> getRestrictedSettings() {
        // Flattens the whole setting list into the locked leaf settings.
        List<SettingData> result = new ArrayList<SettingData>();

        List<SettingData> details;

        // Category headers are ignored. Restricted details are added as they are, and a restricted
        // subcategory is replaced by everything beneath it.
        List<SettingData> lastSettings = getSettings();
        for(SettingData setting : lastSettings) {
            if(!setting.isCategory()) {
                if(setting.isRestricted()) {
                    // A locked subcategory counts as restricted as a whole, so the private
                    // overload collects its contents without checking each entry's own flag.
                    if(setting instanceof SubCategoryData) {
                        details = getRestrictedSettings(setting.getIdentifier());
                        result.addAll(details);
                    } else {
                        result.add(setting);
                    }
                }
            }
        }

        return result;
    }

    /**
     *
     * ロックされたサブカテゴリ配下の設定をすべて取得.
     *
     */
    private synchronized List<SettingData> getRestrictedSettings(final String category) {
        // Every non-header entry under the category is taken regardless of its own restricted
        // flag, because the enclosing subcategory is locked.
        List<SettingData> result = new ArrayList<SettingData>();

        List<SettingData> details;

        // Enters the synchronized getSettings(category) while this instance's monitor is already
        // held; Java monitors are reentrant, so the call does not block.
        List<SettingData> lastSettings = getSettings(category);
        for(SettingData setting : lastSettings) {
            if(!setting.isCategory()) {
                // Nested subcategories recurse to any depth. The recursion ends at a level with no
                // subcategories or no details.
                if(setting instanceof SubCategoryData) {
                    details = getRestrictedSettings(setting.getIdentifier());
                    result.addAll(details);
                } else {
                    result.add(setting);
                }
            }
        }

        return result;
    }

    /**
     *
     * セキュア設定画面の操作結果ログを取得.
     *
     */
    public EventSequence getSecureSettingSettingLog() {

        // The sequence's max size and key are passed to the log query, which bounds how many rows
        // come back.
        SecureSettingSettingEventSequence result = new SecureSettingSettingEventSequence();

        Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI,
                null, result.getMaxSize(), result.getKey());
        if(cursor != null) {
            try {
                // An empty cursor returns the empty sequence; the finally block still closes the
                // cursor.
                if(!cursor.moveToFirst()) {
                    return result;
                }

                List<String> sendedIds = new ArrayList<String>(cursor.getCount());

                // Column indexes are looked up once, before the loop.
                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int applyIndex = cursor.getColumnIndex("apply");

                String id;
                Date date;
                int apply;

                SecureSettingSettingEventProperty eventProperty;

                do {

                    id = cursor.getString(idIndex);
                    date = new Date(cursor.getLong(dateIndex));
                    apply = cursor.getInt(applyIndex);

                    eventProperty = new SecureSettingSettingEventProperty();

                    eventProperty.setDate(date);
                    // Only an apply value of 2 maps to saved; any other value is reported as
                    // cannot-save.
                    if(apply == 2) {
                        //反映成功
                        eventProperty.setSaveSetting(true);
                    } else {
                        //それ以外は反映できず.
                        eventProperty.setCannotSaveSetting(true);
                    }

                    //送信したログを保持.
                    sendedIds.add(id);

                    result.addEventProperty(eventProperty);

                } while(cursor.moveToNext());

                // Rows are marked STATE_UPLOAD as soon as they are read into the sequence, before
                // the caller sends it.
                if(!sendedIds.isEmpty()) {
                    //送信済みに更新.
                    AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, sendedIds, AgentLogColumns.State.STATE_UPLOAD);
                }

            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     *
     * メニューリスト取得ログを取得.
     *
     */
    public EventSequence getGetMenuListsLog() {

        // Built the same way as getSecureSettingSettingLog, except that the rows come from the
        // menu-list fetch log and each row's reason column decides the event kind.
        SecureSettingSettingEventSequence result = new SecureSettingSettingEventSequence();

        // Unlike the setting log query, this one passes no key; only the max size bounds the
        // query.
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, GET_MENU_LISTS_LOG_URI,
                null, result.getMaxSize());

        if(cursor != null) {
            try {
                if(!cursor.moveToFirst()) {
                    return result;
                }

                List<String> sendedIds = new ArrayList<String>(cursor.getCount());

                int idIndex = cursor.getColumnIndex("_id");
                int dateIndex = cursor.getColumnIndex("date");
                int resultIndex = cursor.getColumnIndex("reason");

                String id;
                Date date;
                int resultCode;

                SecureSettingSettingEventProperty eventProperty;

                do {

                    id = cursor.getString(idIndex);
                    date = new Date(cursor.getLong(dateIndex));
                    resultCode = cursor.getInt(resultIndex);

                    eventProperty = new SecureSettingSettingEventProperty();

                    eventProperty.setDate(date);
                    // The reason column holds the getMenuLists() return code. Anything other
                    // than SUCCEEDED or FAILED is reported as unsupported.
                    if(resultCode == AgentLogColumns.GetMenuLists.Reason.SUCCEEDED) {
                        eventProperty.setMenuListSuccess();
                    } else if(resultCode == AgentLogColumns.GetMenuLists.Reason.FAILED) {
                        eventProperty.setMenuListFailure();
                    } else {
                        eventProperty.setMenuListUnsupported();
                    }

                    //送信したログを保持.
                    sendedIds.add(id);

                    result.addEventProperty(eventProperty);

                } while(cursor.moveToNext());

                // All rows read are marked uploaded in a single call with their ids.
                if(!sendedIds.isEmpty()) {
                    //送信済みに更新.
                    AgentLogProvider.updateAgentLogState(mContext, GET_MENU_LISTS_LOG_URI, sendedIds, AgentLogColumns.State.STATE_UPLOAD);
                }

            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     *
     * ブラックリストに含まれない許可データの一覧を取得.
     *
     */
    public PermittedList getValidPermittedList() {

        // Collects the package and activity pairs of permitted data rows whose identifier is not
        // on the menu blacklist.
        PermittedList result = new PermittedList();

        ContentResolver resolver = mContext.getContentResolver();

        String where = null;
        String[] whereArgs = null;

        List<String> blackList = SecureSettingProviderUtil.loadMenuBlackList(mContext);
        // With a null or empty blacklist, where and whereArgs stay null and every permitted row is
        // returned. Otherwise one placeholder is built per blacklisted identifier: three entries
        // give "identifier NOT IN  (?, ?, ?) ".
        if(blackList != null && !blackList.isEmpty()) {
            where = "identifier NOT IN " + createPlaceHolder(blackList.size());
            whereArgs = blackList.toArray(new String[blackList.size()]);
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(SecureSettingColumns.PERMITTED_DATA_URI(mContext),
                    SecureSettingColumns.PERMITTED_DATA_ALL_PROJECTION, where, whereArgs, null);

            int packageIndex;
            int activityIndex;

            // A null cursor, or one with no rows, yields an empty PermittedList.
            if(cursor != null && cursor.moveToFirst()) {
                packageIndex = cursor.getColumnIndex("package");
                activityIndex = cursor.getColumnIndex("activity");
                String packageName;
                String className;
                do {
                    packageName = cursor.getString(packageIndex);
                    className = cursor.getString(activityIndex);
                    // Rows with an empty package are skipped; the activity may be null or empty
                    // and is passed on as read.
                    if(!TextUtils.isEmpty(packageName)) {
                        result.setData(packageName, className);
                    }
                } while(cursor.moveToNext());
            }
        } finally {
            // The cursor is closed whether or not the read loop threw.
            if(cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     *
     * セキュア設定が有効になったかどうかを返す.
     * masterファイルのハッシュコードが保存されていれば有効.
     *
     */
    public boolean canStartSecureSetting() {
        // True only while a master hash is stored. applySecureSettingSetting deletes the hash
        // before a fetch and writes it back only on SUCCEEDED or UNSUPPORTED, and checkUpgrade
        // deletes it after an OS upgrade.
        return !TextUtils.isEmpty(MasterFileParamTable.getMasterFileHashCode(mContext));
    }

    /**
     *
     * OSアップグレードのチェックをします。
     *
     */
    public void checkUpgrade() {
        //OSが更新されている場合はハッシュコードを破棄.
        if(MasterFileParamTable.hasOsUpgraded(mContext)) {
            // Once the hash is gone, canStartSecureSetting returns false until a later
            // applySecureSettingSetting fetches and saves a new one. The restriction service is
            // asked to recheck so that it picks up the change.
            MasterFileParamTable.deleteMasterFileHashCode(mContext);
            //制限処理の再チェックをサービスに要求.
            sendRestrictCommand();
        }
    }

    /**
     *
     * Mo情報を取得.
     *
     * FAILED: 失敗
     * SUCCEEDED: 通信成功かつMoの取得も成功
     * UNSUPPORTED: 通信成功かつ非対応端末 (AgentLogColumns.GetMenuLists.Reason)
     *
     */
    private int getMenuLists(String oldHashCode, byte[] decryptionKey) {
        //成否にかかわらず必ずログを保存する.

        //リターンコード.
        int resultCode = AgentLogColumns.GetMenuLists.Reason.FAILED;

        // resultCode starts at FAILED, so any exception (network, Base64, decryption, parsing) is
        // reported as a failure.
        try {

            // The secure-setting endpoint is derived from the stored rpc_url preference.
            String serverUrl = AgentSetting.toSecureSettingApiUrl(AgentUtil.readPreferencesString(mContext, "rpc_url"));

            WifiProxySettingStatus.WifiProxy proxy = null;
            // Wi-Fi proxy settings are read only on API levels that pass the version check;
            // otherwise proxy stays null and a direct connection is used.
            if(AndroidApiVersions.isSupportedGingerbreadApi()) {
                proxy = new WifiProxySettingController(mContext).getCurrentWifiProxySetting();
            }

            OptimalSecureSettingApi api;
            // The proxy is used only when it exists and reports itself enabled.
            if(proxy != null && proxy.isProxyEnabled()) {
                api = new OptimalSecureSettingApi(serverUrl, proxy);
            } else {
                api = new OptimalSecureSettingApi(serverUrl);
            }

            // The request carries the company and agent ids, the previous hash, the OS release and
            // the device model.
            GetMenuListsResult masterFileResult
                    = api.getMenuList(getAgentCredential(), getMenuListsParam(oldHashCode));

            // A null result keeps resultCode at FAILED and writes nothing to the providers.
            if(masterFileResult != null) {

                ContentResolver resolver = mContext.getContentResolver();

                //masterファイルのハッシュコードを取得.
                //masterファイルデータは暗号化されているので復号化.
                String newHashCode = masterFileResult.getHashCode();

                String encryptedMasterFileData = masterFileResult.getMenuLists();

                // The device is treated as unsupported only when both the hash and the data are
                // empty. In that case the menu entries are cleared here, but the block list is
                // kept.
                if(TextUtils.isEmpty(newHashCode) && TextUtils.isEmpty(encryptedMasterFileData)) {
                    //サポート非対応端末としてマーク.
                    SecureSettingProviderUtil.setPrefsData(mContext,
                            "optimal_secure_setting_supported_device", false);
                    //メニューリストを削除.
                    resolver.delete(SecureSettingColumns.ENTRY_DATA_URI(mContext),
                            null, null);

                    //サーバーからの取得が成功したのでUNSUPPORTED.
                    resultCode = AgentLogColumns.GetMenuLists.Reason.UNSUPPORTED;
                } else {

                    //Base64でデコード.
                    byte[] sources = Base64.decode(encryptedMasterFileData, Base64.DEFAULT);
                    // The Base64 text is decoded, then decrypted with the key from the setting. An
                    // exception at either step falls to the catch block and leaves FAILED.
                    byte[] resource = (new AesCipher()).execDecrypt(sources, decryptionKey);

                    // The decrypted bytes are parsed into a menu list and a block list.
                    MenuLists systemMenuLists = new MenuLists(resource);
                    final MenuList systemMenuList = systemMenuLists.getMenuList();
                    final BlockList systemBlockList = systemMenuLists.getBlockList();

                    // When the decrypted data has no menu list, the device is marked unsupported
                    // and both lists are cleared, but resultCode stays FAILED. The caller then
                    // treats this as a failure and does not store the new hash. The empty-response
                    // case returns UNSUPPORTED instead.
                    if(systemMenuLists.isExistsMenuList()) {
                        //メニューリストとブロックリストを保存.
                        if(SecureSettingProviderUtil.saveMenuList(mContext, systemMenuList)
                                && SecureSettingProviderUtil.saveBlockList(mContext, systemBlockList)) {
                            //サポート対象端末としてマーク.
                            SecureSettingProviderUtil.setPrefsData(mContext,
                                    "optimal_secure_setting_supported_device", true);

                            // Set only after both saves return true. When saveMenuList fails, the
                            // && skips saveBlockList, the supported flag keeps its old value, and
                            // the code stays FAILED.
                            resultCode = AgentLogColumns.GetMenuLists.Reason.SUCCEEDED;
                        }
                    } else {

                        //サポート非対応端末としてマーク.
                        SecureSettingProviderUtil.setPrefsData(mContext,
                                "optimal_secure_setting_supported_device", false);
                        //メニューリストを削除.
                        resolver.delete(SecureSettingColumns.ENTRY_DATA_URI(mContext),
                                null, null);
                        //ブロックリストも削除.
                        resolver.delete(SecureSettingColumns.BLOCK_LIST_URI(mContext),
                                null, null);
                    }

                }

            }
        } catch (Exception e) {
            // The exception is printed and swallowed; resultCode keeps the value it held when the
            // throw happened.
            e.printStackTrace();
        } finally {
            // Logs one row per call with the final code, whether the try block completed or threw.
            createGetMenuListsLog(resultCode);
        }
        // Returned to applySecureSettingSetting, which saves the new hash only for SUCCEEDED or
        // UNSUPPORTED.
        return resultCode;
    }

    /**
     *
     * メニューリスト取得API用のパラメータを取得.
     *
     */
    private final GetMenuListsParam getMenuListsParam(String prevHashCode) {

        // Filled with the previous hash, which may be null or empty when none is stored, plus the
        // OS release and device model from Build.
        GetMenuListsParam param = new GetMenuListsParam();

        //既に存在しているmasterファイルのハッシュを設定.
        //空の場合もある.
        param.setHashCode(prevHashCode);

        //OSバージョンを取得.
        param.setFirmwareVersion(Build.VERSION.RELEASE);

        //端末名を取得.
        param.setModel(Build.MODEL);

        return param;
    }

    /**
     *
     * APIに渡すcredentialデータを取得.
     *
     */
    private final AgentCredential getAgentCredential() {
        //端末IDを取得.
        final String companyGuid = AgentUtil.readPreferencesString(mContext, "company_guid");
        // Both ids are read from preferences on every call, so a changed preference is picked up
        // by the next request.
        final String terminalId = AgentUtil.readPreferencesString(mContext, "agent_guid");
        return new AgentCredential(companyGuid, terminalId);
    }

    /**
     * Inserts one fetch log row holding the current time in milliseconds and the getMenuLists
     * return code; getGetMenuListsLog reads these rows back later.
     */
    private void createGetMenuListsLog(int result) {

        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("reason", result);

        AgentLogProvider.insertAgentLog(mContext, GET_MENU_LISTS_LOG_URI, values);
    }

    /**
     *
     * ロック制御の強制起動をリクエスト.
     *
     */
    private void sendRestrictCommand() {

        // Starts RestrictService with the SEARCH_SECURE_SETTING command so that it rechecks
        // restrictions against the newly stored lists.
        Intent intent = new Intent(mContext, RestrictService.class);
        intent.putExtra("COMMAND_REQ", RestrictService.SEARCH_SECURE_SETTING);
        mContext.startService(intent);
    }

    /**
     *
     * アップデート状態の通知.
     *
     */
    private boolean notifyUpdateSetting(String state) {
        // A null or empty state sends nothing. Any other state reaches OptimalSecureSettingService
        // as the update_setting_details action, with the state as an extra. The method returns
        // false in both cases.
        if(!TextUtils.isEmpty(state)) {
            Intent intent = new Intent(mContext, OptimalSecureSettingService.class);
            intent.setAction("update_setting_details");
            intent.putExtra("setting_state", state);
            mContext.startService(intent);
        }
        return false;
    }

    /**
     * Builds the parenthesized SQL placeholder list for an IN clause. Size 1 gives " (?) ", size 3
     * gives " (?, ?, ?) ", and zero or a negative size gives null.
     */
    private static String createPlaceHolder(int size) {

        if(size <= 0) {
            return null;
        } else {
            StringBuilder placeHolder = new StringBuilder(128);
            placeHolder.append(" (?");
            // The first ? is appended before the loop, so the loop adds size - 1 more, each
            // preceded by a comma.
            for(int i = 0; i < size -1; i++) {
                placeHolder.append(", ?");
            }
            placeHolder.append(") ");
            return placeHolder.toString();
        }
    }
}
