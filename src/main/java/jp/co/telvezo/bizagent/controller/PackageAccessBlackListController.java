/*
 * Hides or re-shows apps by package name through DeviceOwnerController, keeps the delivered
 * blacklist in a provider table, and records and reads back result logs through AgentLogProvider.
 * The blacklist flow runs applyBlackList → getDiffBlackListSetting → the public list overload of
 * applySetApplicationHiddenOrShow → the private per-package overload. That overload calls the
 * device owner, may start the restriction dialog activity, and writes an apply log row. The two
 * log getters read at most a sequence's max size of rows, turn them into event sequences and mark
 * the rows read with the upload state. A separate local SQLite table of hidden package names is
 * handled on its own by the last three methods.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.activity.ApplicationRestrictHiddenActivity;
import jp.co.telvezo.bizagent.entity.PackageAccessBlackListEntity;
import jp.co.telvezo.bizagent.entity.PackageAccessBlackListSettingLogTable;
import jp.co.telvezo.bizagent.entity.PackageAccessBlackListTable;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.util.HiddenPackageNameDbHelper;
import jp.co.telvezo.bizagent.webapi.PackageAccessBlackListSetting;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.PackageAccessBlackListApplyEvent;
import jp.co.telvezo.bizagent.webapi.setting.PackageAccessBlackListApplyEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.PackageAccessBlackListApplyEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.PackageAccessBlackListSettingEventSequence;

public class PackageAccessBlackListController {
    private static final String TAG = "PackageAccessBlackListController";

    // 禁止設定の有効/無効
    private static final boolean ENABLE_BLACK_LIST = true;

    // アプリ非表示設定の成否に関わらずログを作成する
    public static final boolean ALWAYS_SEND_LOG = true;

    // アプリ非表示設定が成功した場合はログを作成しない
    public static final boolean NOT_ALWAYS_SEND_LOG = false;

    // アプリ設定非表示のダイアログを表示する
    public static final boolean NEED_HIDDEN_RESULT_DIALOG = true;

    // アプリ設定非表示のダイアログを表示しない
    public static final boolean NOT_NEED_HIDDEN_RESULT_DIALOG = false;

    /**
     * アプリを非表示にする
     */
    public static final boolean APP_SETTING_HIDDEN = true;

    /**
     * アプリを表示する
     */
    public static final boolean APP_SETTING_SHOW = false;

    // アプリ操作制限
    private DeviceOwnerController mDeviceOwnerController;

    // コンテキスト
    private Context mContext;

    // DB操作ヘルパー
    private HiddenPackageNameDbHelper mHiddenPackageNameDbHelper;

    // アプリ設定非表示機能 セット結果ログを取得するためのURI
    private final Uri PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI;

    // アプリ設定非表示機能 アプリ操作制限ログを取得するためのURI
    private final Uri PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI;

    // アプリ設定非表示機能 アプリ操作制限設定を取得するためのURI
    private final Uri PACKAGE_ACCESS_BLACK_LIST_URI;

    /**
     * The three URIs are resolved once here from the context and reused by every save, log insert
     * and log read. The context is kept for database access, log writes and starting the dialog
     * activity.
     */
    public PackageAccessBlackListController(Context context) {
        this.mContext = context;
        this.mDeviceOwnerController = new DeviceOwnerController(context);
        this.mHiddenPackageNameDbHelper = new HiddenPackageNameDbHelper(context);
        this.PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI = AgentLogProvider.PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI(context);
        this.PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI = AgentLogProvider.PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI(context);
        this.PACKAGE_ACCESS_BLACK_LIST_URI = RestrictProvider.PACKAGE_ACCESS_BLACK_LIST_URI(context);
    }


    /**
     * アプリ設定非表示機能のセット
     *
     * @param setting     アプリ操作制御設定
     * @param prevSetting 以前のアプリ操作制御設定
     */
    public void applyBlackList(PackageAccessBlackListSetting setting, PackageAccessBlackListSetting prevSetting) {
        // ENABLE_BLACK_LIST is a constant true, so this body always runs. Apps dropped since the
        // previous setting are shown first, then every app in the new setting is hidden. Example:
        // previous {a, b} and new {b, c} give a diff of {a}, so a is shown, then b and c are
        // hidden. Both passes log only failures and show no dialog.
        if (ENABLE_BLACK_LIST) {
            // 設定差分取得（使用可能になったアプリの取得）
            PackageAccessBlackListSetting diffSetting = getDiffBlackListSetting(prevSetting, setting);

            // 以前の設定で設定されていたもので今回の設定に含まれていないアプリを使用可能にする
            applySetApplicationHiddenOrShow(diffSetting, APP_SETTING_SHOW, NOT_ALWAYS_SEND_LOG, NOT_NEED_HIDDEN_RESULT_DIALOG);

            // 今回の設定をセットする（新しく禁止になったアプリを禁止にする）
            applySetApplicationHiddenOrShow(setting, APP_SETTING_HIDDEN, NOT_ALWAYS_SEND_LOG, NOT_NEED_HIDDEN_RESULT_DIALOG);
        }
    }

    /**
     * 差分を取得する
     *
     * @param onceSetting キャッシュ情報
     * @param nawSetting  配信情報
     * @return 差分情報
     */
    private PackageAccessBlackListSetting getDiffBlackListSetting(PackageAccessBlackListSetting onceSetting, PackageAccessBlackListSetting nawSetting) {
        // When onceSetting or its list is null, this object is returned without a black list being
        // set and without setEnabled being called. The caller's next step therefore has nothing to
        // show.
        PackageAccessBlackListSetting setting = new PackageAccessBlackListSetting();
        List<PackageAccessBlackListSetting.BlackList> blackListArray = new ArrayList<>();

        // キャッシュ情報からアプリ禁止IDをすべてセットする
        if (onceSetting != null && onceSetting.getBlackList() != null) {
            setting.setEnabled(true);

            // Each previous entry is added first and taken out again when the new setting holds
            // the same package name. What remains is the set of packages to un-hide.
            List<PackageAccessBlackListSetting.BlackList> onceBlackListArray = onceSetting.getBlackList();
            for (PackageAccessBlackListSetting.BlackList onceBlackListEntry : onceBlackListArray) {
                blackListArray.add(onceBlackListEntry);
                boolean isRestricted = false;

                // 配信情報のIDが存在するかチェックする。
                if (nawSetting != null && nawSetting.getBlackList() != null) {
                    List<PackageAccessBlackListSetting.BlackList> nawBlackListArray = nawSetting.getBlackList();
                    for (PackageAccessBlackListSetting.BlackList nawBlackListEntry : nawBlackListArray) {
                        // Entries are matched by package name only, so a changed display name
                        // alone does not put an app in the diff.
                        if (onceBlackListEntry.getPackageName().equals(nawBlackListEntry.getPackageName())) {
                            isRestricted = true;
                            break;
                        }
                    }
                }

                // 配信情報に存在していれば差分から外す
                if (isRestricted) {
                    blackListArray.remove(onceBlackListEntry);
                }
            }

            setting.setBlackList(blackListArray);
        }

        return setting;
    }

    /**
     * アプリ操作制限のセット（対象ロールの状態で処理するかの) ※DeviceOwner用
     *
     * @param setting               アプリ操作制御設定
     * @param hidden                操作（true：非表示,false：表示）
     * @param isAlwaysSendLog       アプリ非表示設定の成否に関わらずログを作成するフラグ
     * @param needHiddenResultDialog 制限に関するダイアログを表示するフラグ
     */
    public void applySetApplicationHiddenOrShow(PackageAccessBlackListSetting setting, boolean hidden, boolean isAlwaysSendLog, boolean needHiddenResultDialog) {
        if (ENABLE_BLACK_LIST) {
            // A null setting, a null list or an empty list does nothing. Null entries inside the
            // list are skipped one by one.
            if (setting != null && setting.getBlackList() != null && !setting.getBlackList().isEmpty()) {
                Log.d(TAG, "applySetApplicationHiddenOrShow() :" + hidden);
                for (PackageAccessBlackListSetting.BlackList black_list : setting.getBlackList()) {

                    if (black_list != null) {
                        // An empty display name falls back to the package name. The private
                        // overload's empty-name check then fails only when the package name itself
                        // is empty.
                        applySetApplicationHiddenOrShow(black_list.getPackageName(),
                                TextUtils.isEmpty(black_list.getDisplayName()) ? black_list.getPackageName() : black_list.getDisplayName(), hidden, isAlwaysSendLog, needHiddenResultDialog);
                    }
                }
            }
        }
    }

    /**
     * アプリ操作制限のセット（対象ロールの状態で処理するかの) ※DeviceOwner用 Install時用
     *
     * @param context         コンテキスト
     * @param packageName     パッケージ名
     * @param hidden          操作
     * @param isAlwaysSendLog アプリ非表示設定の成否に関わらずログを作成するフラグ
     */
    public void applySetApplicationHiddenOrShowForInstall(Context context, String packageName, boolean hidden, boolean isAlwaysSendLog) {

        // コンテキスト、パッケージ名のチェック
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        // The stored list from the table is used, not a delivered setting. Only entries whose
        // package name equals the installed one are applied, and the result dialog is always
        // requested. A package stored more than once is applied once per stored entry.
        PackageAccessBlackListSetting setting = this.getPrevPackageAccessBlackListSetting();
        if (setting != null && setting.getBlackList() != null && !setting.getBlackList().isEmpty()) {

            List<PackageAccessBlackListSetting.BlackList> blackListArray = setting.getBlackList();
            for (PackageAccessBlackListSetting.BlackList blackListEntry : blackListArray) {
                if (blackListEntry != null && packageName.equals(blackListEntry.getPackageName())) {
                    applySetApplicationHiddenOrShow(blackListEntry.getPackageName(),
                            TextUtils.isEmpty(blackListEntry.getDisplayName()) ? blackListEntry.getPackageName() : blackListEntry.getDisplayName(), hidden, isAlwaysSendLog, true);
                }
            }
        }
    }

    /**
     * Empty package or display names return before the device owner is called, so nothing is
     * changed or logged for them.
     */
    private void applySetApplicationHiddenOrShow(String packageName, String displayName, boolean hidden, boolean isAlwaysSendLog, boolean needHiddenResultDialog) {
        // パッケージ名のチェック
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(displayName)) {
            return;
        }

        // 設定変更、ログ作成
        // アプリ非表示設定の成否
        boolean canSetApplicationHidden = mDeviceOwnerController.setApplicationPackagesAccess(packageName, hidden);
        // The dialog appears only on success and only when requested, so a failed hide never shows
        // it. A null mContext also skips it, because starting the activity needs a context.
        if (mContext != null && needHiddenResultDialog && canSetApplicationHidden) {
            showProhibitedDialog(displayName);
        }

        // 設定が成功した時はログを作成しない。（ただし、isAlwaysSendLog指定時は必ず作成する）
        if (isAlwaysSendLog || !canSetApplicationHidden) {
            // Failures are always logged; successes are logged only when isAlwaysSendLog is set.
            createPackageAccessBlackListApplyLog(
                    hidden ? AgentLogColumns.PackageAccessBlackList.PackageAccessBlackListApplyEvent.HIDDEN
                            : AgentLogColumns.PackageAccessBlackList.PackageAccessBlackListApplyEvent.SHOW,
                    displayName, packageName);
        }
    }

    /**
     * The empty-label check repeats the caller's, so this method can be called on its own without
     * starting the activity for an unlabeled app.
     */
    private void showProhibitedDialog(String displayName) {
        // ラベルがない場合には何もしない
        if(TextUtils.isEmpty(displayName)){
            return;
        }

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity, and starting
        // an activity from a non-activity context requires it. CLEAR_TOP brings back an instance
        // already in the task and closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, ApplicationRestrictHiddenActivity.class);
        intent.putExtra("display_name", displayName);
        mContext.startActivity(intent);
    }

    /**
     * 保持されているPackageAccessBlackListを取得する
     *
     * @return 以前の配布設定情報（保持されているもの）
     */
    public PackageAccessBlackListSetting getPrevPackageAccessBlackListSetting() {
        // Returns null when the table gives null or an empty list. Otherwise the rows are rebuilt
        // into the same map form a delivered setting uses ("black_list" entries with
        // "package_name" and "display_name", plus "enabled" true) and passed to the map
        // constructor.
        PackageAccessBlackListSetting setting = null;
        List<PackageAccessBlackListEntity> packageAccessBlackListArray = PackageAccessBlackListTable.getPackageAccessBlackList(mContext);

        if (packageAccessBlackListArray != null && !packageAccessBlackListArray.isEmpty()) {

            // PackageAccessBlackListSettingオブジェクトに変換
            Map<String, Object> map = new HashMap<>();
            List<Map<String, Object>> blackListArray = new ArrayList<>();
            for (PackageAccessBlackListEntity entry : packageAccessBlackListArray) {
                if (entry != null) {
                    Map<String, Object> blackListMap = new HashMap<>();
                    // Empty fields are left out of the entry map rather than stored as empty
                    // strings. An entry with both fields empty still adds an empty map to the
                    // list.
                    if (!TextUtils.isEmpty(entry.getPackageName())) {
                        blackListMap.put("package_name", entry.getPackageName());
                    }
                    if (!TextUtils.isEmpty(entry.getDisplayName())) {
                        blackListMap.put("display_name", entry.getDisplayName());
                    }

                    blackListArray.add(blackListMap);
                }
            }

            map.put("black_list", blackListArray);
            map.put("enabled", true);

            setting = new PackageAccessBlackListSetting(map);
        }

        return setting;
    }

    /**
     * アプリ設定非表示機能の対象アプリ設定の保存（既存の設定は削除される）
     *
     * @param setting アプリ設定
     * @return 保存結果（true：成功,false：失敗）
     */
    public boolean savePackageAccessBlackListSetting(PackageAccessBlackListSetting setting) {
        // The stored list is cleared before the new one is written, so a failed insert can leave
        // it empty. The delete counts as failed only when it returns FAILED.
        boolean reset = PackageAccessBlackListTable.PackageAccessBlackListTableQuery.deleteTargetApp(mContext.getContentResolver(), PACKAGE_ACCESS_BLACK_LIST_URI) != PackageAccessBlackListTable.FAILED;

        // With a null setting or list only the delete happens, and its result is returned.
        // Otherwise both steps must succeed: a delete that succeeds followed by an insert that
        // returns false gives false.
        if (setting != null && setting.getBlackList() != null) {
            reset &= PackageAccessBlackListTable.PackageAccessBlackListTableQuery.insertPackageAccessBlackList(mContext, PACKAGE_ACCESS_BLACK_LIST_URI, setting);
        }

        return reset;
    }

    /**
     * アプリ設定非表示機能のセット結果ログ 構築
     *
     * @param saveSetting 　保存設定
     * @param cannotSaveSetting 　未保存設定
     */
    public void createPackageAccessBlackListSettingLog(int saveSetting, int cannotSaveSetting) {
        // One row per save attempt holds the current time in milliseconds and the two counts as
        // given. No check is made that they are non-negative.
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("save_setting", saveSetting);
        values.put("cannot_save_setting", cannotSaveSetting);
        AgentLogProvider.insertAgentLog(mContext, PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI, values);
    }

    /**
     * アプリ設定非表示機能の設定結果ログ 構築
     *
     * @param hidden          操作（HIDDEN：非表示,SHOW：表示）
     * @param label           ラベル
     * @param packageName     パッケージ名
     */
    public void createPackageAccessBlackListApplyLog(int hidden, String label, String packageName) {
        // hidden holds an event code (HIDDEN or SHOW from AgentLogColumns), not a boolean. The
        // reader later maps any value above zero to true.
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("hidden", hidden);
        values.put("label", label);
        values.put("package_name", packageName);
        AgentLogProvider.insertAgentLog(mContext, PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI, values);
    }

    /**
     * アプリ設定非表示機能のセット結果ログ 取得
     *
     * @return セット結果ログのイベントシーケンス
     */
    public EventSequence getPackageAccessBlackListSettingLog() {
        // Device owner state is read once and applied to every row in this batch, not to the state
        // at the time each row was logged.
        boolean isDeviceOwner = mDeviceOwnerController.isDeviceOwner();

        PackageAccessBlackListSettingEventSequence eventSequence = new PackageAccessBlackListSettingEventSequence();

        // The read is capped at the sequence's maximum size, so larger backlogs are returned over
        // several calls. The null argument is passed unchanged to the provider.
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI,
                null, eventSequence.getMaxSize());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Ids of all rows read are collected and marked with the upload state after the
                // loop. Each row becomes its own event property.
                List<String> list = new ArrayList<>(cursor.getCount());

                int id_column = cursor.getColumnIndex("_id");
                int date_column = cursor.getColumnIndex("date");
                int saveSetting_column = cursor.getColumnIndex("save_setting");
                int cannotSaveSetting_column = cursor.getColumnIndex("cannot_save_setting");

                do {
                    String id = cursor.getString(id_column);
                    long date = cursor.getLong(date_column);
                    int saveSetting = cursor.getInt(saveSetting_column);
                    int cannotSaveSetting = cursor.getInt(cannotSaveSetting_column);

                    eventSequence.addEventProperty(PackageAccessBlackListSettingLogTable.convertSettingEventProperty(date, saveSetting, cannotSaveSetting, isDeviceOwner));

                    list.add(id);
                } while (cursor.moveToNext());

                if (!list.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext, PACKAGE_ACCESS_BLACK_LIST_SETTING_LOG_URI, list, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            // The cursor is closed whether or not it held rows. A null cursor returns the empty
            // sequence.
            cursor.close();
        }

        return eventSequence;
    }

    /**
     * アプリ設定非表示機能の設定結果ログ 取得
     *
     * @return 設定結果ログのイベントシーケンス
     */
    public EventSequence getPackageAccessBlackListApplyLog() {

        // Unlike the setting log, every row read here is folded into a single event property
        // holding one application entry per row.
        PackageAccessBlackListApplyEventSequence eventSequence = new PackageAccessBlackListApplyEventSequence();

        Cursor cursor = AgentLogProvider.getAgentLog(mContext, PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI,
                null, eventSequence.getMaxSize());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // ステータス更新用IDのリストを作成
                List<String> list = new ArrayList<>(cursor.getCount());

                int id_column = cursor.getColumnIndex("_id");
                int date_column = cursor.getColumnIndex("date");
                int hidden_column = cursor.getColumnIndex("hidden");
                int label_column = cursor.getColumnIndex("label");
                int packageName_column = cursor.getColumnIndex("package_name");

                // アプリ非表示設定情報
                List<PackageAccessBlackListApplyEvent.Application> applicationList = new ArrayList<>();

                // Application用Map
                Map<String, Object> applicationMap = new HashMap<>();

                // 日付（最後のログの日付）
                Date logDate = null;

                do {
                    String id = cursor.getString(id_column);
                    long date = cursor.getLong(date_column);
                    // logDate is overwritten on each row, so the property ends up with the date of
                    // the last row the cursor returns.
                    logDate = new Date(date);
                    int hidden = cursor.getInt(hidden_column);
                    String label = cursor.getString(label_column);
                    String packageName = cursor.getString(packageName_column);

                    // The same applicationMap instance is refilled on every row, and each
                    // Application is built from it before the next row overwrites the values.
                    applicationMap.put("hidden", hidden > 0);
                    applicationMap.put("label", label);
                    applicationMap.put("package_name", packageName);
                    applicationList.add(new PackageAccessBlackListApplyEvent.Application(applicationMap));

                    list.add(id);
                } while (cursor.moveToNext());

                // イベントシーケンス作成
                PackageAccessBlackListApplyEventProperty eventProperty;
                // This is reached only when at least one row was read, so logDate is never null
                // here. An empty log adds no property at all.
                eventProperty = new PackageAccessBlackListApplyEventProperty();
                eventProperty.setDate(logDate);
                eventProperty.setApplicationList(applicationList);
                eventSequence.addEventProperty(eventProperty);

                if (!list.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext, PACKAGE_ACCESS_BLACK_LIST_APPLY_LOG_URI, list, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }

        return eventSequence;
    }

    /**
     * A null name returns false without opening the database. The result is true when at least one
     * row in hidden_package_name has this exact package name.
     */
    public boolean isExistsHiddenPackageName(String packageName) {
        if (packageName == null) return false;
        SQLiteDatabase db = mHiddenPackageNameDbHelper.getReadableDatabase();
        if (db == null) return false;
        Cursor cursor = db.query("hidden_package_name", null, "package_name = ?", new String[]{packageName}, null, null, null);
        if (cursor == null) return false;
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * The insert uses the handle from getReadableDatabase. The method reports success when insert
     * returns a row id other than -1, and false for a null name or a failed insert.
     */
    public boolean saveHiddenPackageName(String packageName) {
        if (packageName != null) {
            SQLiteDatabase db = mHiddenPackageNameDbHelper.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("package_name", packageName);
            long id = db.insert("hidden_package_name", null, cv);
            if (-1 != id) {
                return true;
            }
        }
        return false;
    }

    /**
     * All rows with this package name are deleted. True means at least one row went, so an absent
     * name or a null argument gives false.
     */
    public boolean deleteHiddenPackageName(String packageName) {
        if (packageName != null) {
            SQLiteDatabase db = mHiddenPackageNameDbHelper.getReadableDatabase();
            int count = db.delete("hidden_package_name", "package_name = ?", new String[]{packageName});
            return count != 0;
        }
        return false;
    }
}
