/*
 * Reads and writes the device's restriction settings through content providers: the camera lock
 * state, four application and activity filter tables, and the filtering and setting event logs.
 * Applying application filtering rewrites the tables first. Only when that succeeds does it write
 * enable flags to preferences and send a command intent to RestrictService. Each log reader turns
 * provider rows into event properties and then marks the rows it read as upload state, so a later
 * delete call can remove them. Home launching finds the current home component among running
 * tasks, with fallbacks when that fails. All provider URIs and the batch authority are resolved
 * once in the constructor from the context.
 */
package jp.co.telvezo.bizagent.controller;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.webapi.ApplicationFilteringSetting;
import jp.co.telvezo.bizagent.webapi.CameraSetting;
import jp.co.telvezo.bizagent.webapi.setting.ApplicationFilteringEvent;
import jp.co.telvezo.bizagent.webapi.setting.ApplicationFilteringEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.ApplicationFilteringEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.CameraEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.CameraEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * 制限のコントロールを行います。
 */
public class ApiRestrictController implements ICameraSettingController {

    /**
     * 設定情報を分割するためのサイズ（Application Filteringの設定）
     */
    private static final int DIV_SIZE = 100;
    /**
     * Application用のURI生成
     */
    private final String AUTHORITY;

    /**
     * アプリケーションフィルタリングの設定（ホワイトリスト・ブラックリスト）の設定フィルター名
     */
    private final Uri APPLICATION_FILTER_URI;

    /**
     * アプリケーションフィルタリング（外部アプリインストール禁止）の設定フィルター名
     */
    private final Uri INSTALL_RESTRICTS_URI;

    /**
     * アプリケーションフィルタリング（アクティビティホワイトリスト）の設定フィルター名
     */
    private final Uri ACTIVITY_FILTER_URI;

    /**
     * アプリケーションフィルタリング（アクティビティ、アプリインストール）の設定フィルター名
     */
    private final Uri INSTALL_ACTIVITY_FILTER_URI;

    /**
     * アプリケーションフィルタリング（アクティビティ、共通）の設定フィルター名
     */
    private final Uri COMMON_ACTIVITY_FILTER_URI;

    /**
     * アプリケーションフィルタリング対象ログ格納用URI（設定ログ用）
     */
    private final Uri SETTING_LOG_URI;

    /**
     * アプリケーションフィルタリング対象ログ格納用URI（アプリケーションフィルタリング用）
     */
    private final Uri APPLICATION_FILTERING_LOG_URI;

    /**
     * Log table read only by getOldApplicationRestrictLog, using the older column names "type",
     * "package" and "application". Unlike the two log URIs above it, it comes from
     * RestrictProvider.
     */
    private final Uri APPLICATION_FILTERING_OLD_LOG_URI;

    /**
     * TransactionTooLargeException用エラー
     */
    private static final String TRANSACTION_TOO_LARGE_EXCEPTION =
            "android.os.TransactionTooLargeException";

    /**
     * Used for every provider query, preference access, service start and activity launch in this
     * class.
     */
    private final Context mContext;
    /**
     * Read only by getCurrentHome, to list running tasks when looking for the home component.
     */
    private final ActivityManager mActivityManager;
    /**
     * Used by the home helpers to resolve which activities answer the MAIN/HOME intent.
     */
    private final PackageManager mPackageManager;

    /**
     * 制限のコントロールを行います。
     * @param context コンテキスト
     */
    public ApiRestrictController(Context context) {
        // The context is kept for the object's lifetime, because every URI below and every later
        // provider call depends on it.
        mContext = context;
        mPackageManager = context.getPackageManager();
        mActivityManager =
                (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Every applyBatch call in this class sends its operations to this single authority,
        // including those for the application table and all three activity tables.
        AUTHORITY = RestrictProvider.getAuthority(context);
        APPLICATION_FILTER_URI = RestrictProvider.APPLICATION_FILTER_URI(context);
        INSTALL_RESTRICTS_URI = RestrictProvider.INSTALL_RESTRICTS_URI(context);
        ACTIVITY_FILTER_URI = RestrictProvider.ACTIVITY_FILTER_URI(context);
        INSTALL_ACTIVITY_FILTER_URI = RestrictProvider.INSTALL_ACTIVITY_FILTER_URI(context);
        COMMON_ACTIVITY_FILTER_URI = RestrictProvider.COMMON_ACTIVITY_FILTER_URI(context);
        SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);
        APPLICATION_FILTERING_LOG_URI = AgentLogProvider.APPLICATION_FILTERING_LOG_URI(context);
        // The old restriction log comes from RestrictProvider, while the two log URIs just above
        // come from AgentLogProvider. This lets getApplicationRestrictLog drain both sources.
        APPLICATION_FILTERING_OLD_LOG_URI = RestrictProvider.APPLICATION_FILTERING_LOG_URI(context);
    }

    /**
     * カメラ設定を適用します。
     *
     * @param setting カメラ設定
     * @return 適用成功の場合のみtrue
     */
    @Override
    public final boolean applyCameraSetting(CameraSetting setting) {
        // The && chain short-circuits. A null setting returns false with nothing written, and a
        // failed lock write sends no SERCH_CAMERA command. True therefore needs both the stored
        // write and a successful service start.
        return setting != null && writeCameraLock(setting.isCameraLock())
                && sendRestrictCommand(RestrictService.SERCH_CAMERA);
    }

    /**
     * Writes the camera lock under the key "camera_look", the same key getCameraSetting reads.
     * When the stored value already equals the request, it returns true without writing. Otherwise
     * the result of RestrictProvider.writeState is returned as is.
     */
    @Override
    public boolean writeCameraLock(boolean isLock) {
        if (isLock == RestrictProvider.readState(mContext, "camera_look")) {
            return true;
        }
        return RestrictProvider.writeState(mContext, "camera_look", isLock);
    }

    /**
     * カメラ設定情報を取得します。
     * @return カメラ設定情報
     */
    @Override
    public final CameraSetting getCameraSetting() {
        // Builds a new CameraSetting from stored state alone. Only the lock flag is filled in, so
        // nothing else in the result reflects the device.
        CameraSetting setting = new CameraSetting();
        setting.setCameraLock(RestrictProvider.readState(mContext,
                "camera_look"));

        return setting;
    }

    /**
     * アプリケーションフィルタリング設定を適用します。
     * @param webApiSetting アプリケーションフィルタリング設定
     * @return アプリケーションフィルタリング設定が適用できる場合のみ、true
     */
    public final boolean applyApplicationFilteringSetting(ApplicationFilteringSetting
            webApiSetting) {

        // Stays false for a null setting, so callers cannot tell a null input from a failed table
        // write.
        boolean result = false;

        if (webApiSetting != null) {
            // The preference flags and the SEARCH_APPFILTER command depend only on the table
            // write succeeding. The return value of sendRestrictCommand does not affect the result.
            result = createApplicationFilterTbl(webApiSetting);
            if (result) {
                // Runs only after the table write, so a failed write leaves the earlier flags in
                // place. Those flags decide which lists getApplicationFilteringSetting creates.
                setApplicationFilteringSharedPreference(webApiSetting);
                sendRestrictCommand(RestrictService.SEARCH_APPFILTER);
            }
        }

        return result;
    }

    /**
     * DB化している内部の設定情報を取得します。
     *
     * @return アプリケーションフィルタリング設定
     */
    public final ApplicationFilteringSetting getApplicationFilteringSetting() {

        // The result is rebuilt in two phases. Preference flags written by
        // setApplicationFilteringSharedPreference decide which filter lists are created. Rows from
        // the four filter tables are then added to it. Each flag defaults to false when it has
        // never been written, so a device that never applied a setting gets none of the create
        // calls.
        ApplicationFilteringSetting appFilterSetting = new ApplicationFilteringSetting(mContext);

        //アプリ・白リスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_app_white_list_flg", false)) {
            appFilterSetting.createWhiteListFilter();
        }

        //アプリ・黒リスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_app_black_list_flg", false)) {
            appFilterSetting.createBlackListFilter();
        }

        //アプリ/アプリインストール・黒リスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_app_install_black_list_flg", false)) {
            appFilterSetting.createInstallApplicationBlackListFilter();
        }

        //アクティビティ（アプリインストール系）黒リスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_activity_install_black_list_flg", false)) {
            appFilterSetting.createInstallActivityBlackListFilter();
        }

        //アクティビティ（共通）黒リスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_common_activity_black_list_flg", false)) {
            appFilterSetting.createCommonActivityBlackListFilter();
        }

        //アクティビティ・ホワイトリスト設定を取得する
        if (AgentUtil.readPreferencesBoolean(mContext,
                        "valid_activity_white_list_flg", false)) {
            // The flag key "valid_activity_white_list_flg" guards createActivityBlackListFilter.
            // setApplicationFilteringSharedPreference sets that key from getActivityBlackList, so
            // the two names stay paired.
            appFilterSetting.createActivityBlackListFilter();
        }

        //アプリ・DB取得
        ContentResolver resolver = mContext.getContentResolver();

        //Cursorにクエリの結果を取得する
        Cursor cursor= resolver.query(APPLICATION_FILTER_URI, null, null, null, null);
        // A null cursor skips the application table, and moveToFirst returns false on an empty
        // one. Either way the lists keep only what the flag phase created.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once per cursor and reused for every row in the
                // do-while loop.
                int iColumnIndexKind = cursor.getColumnIndex("kind");
                int iColumnIndexLabel = cursor.getColumnIndex("label");
                int iColumnIndexPackage = cursor.getColumnIndex("package");

                do {
                    // Rows are routed by kind: the install kind goes to the install list and the
                    // black-list kind to the black list. Any other kind value, including
                    // unexpected ones, falls through to the white list.
                    if (cursor.getInt(iColumnIndexKind) == RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST) {
                        appFilterSetting.addInstallApplicationBlackListFilter(
                                cursor.getString(iColumnIndexLabel),
                                cursor.getString(iColumnIndexPackage));
                    } else if (cursor.getInt(iColumnIndexKind) == RestrictColumns.Consts.KIND_BLACK_LIST) {
                        appFilterSetting.addBlackListFilter(
                                cursor.getString(iColumnIndexLabel),
                                cursor.getString(iColumnIndexPackage));
                    } else {
                        appFilterSetting.addWhiteListFilter(
                                cursor.getString(iColumnIndexLabel),
                                cursor.getString(iColumnIndexPackage));
                    }
                } while(cursor.moveToNext());
            }
            // 忘れず閉じる
            cursor.close();
        }

        //アクティビティDB（インストール）取得
        cursor = resolver.query(INSTALL_ACTIVITY_FILTER_URI, null, null, null, null);
        // Each install-activity row passes its stored kind through unchanged, together with
        // package and activity.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int iColumnIndexKind = cursor.getColumnIndex("kind");
                int iColumnIndexAct = cursor.getColumnIndex("activity");
                int iColumnIndexPk = cursor.getColumnIndex("package");

                do {
                    appFilterSetting.addInstallActivityBlackListFilter(
                            cursor.getInt(iColumnIndexKind),
                            cursor.getString(iColumnIndexPk),
                            cursor.getString(iColumnIndexAct));
                } while(cursor.moveToNext());
            }
            // 忘れず閉じる
            cursor.close();
        }

        //アクティビティDB（共通アクティビティ）
        cursor = resolver.query(COMMON_ACTIVITY_FILTER_URI, null, null, null, null);
        // The common-activity table has the same columns and handling as the install-activity
        // table above. Only the list the rows are added to differs.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int iColumnIndexKind = cursor.getColumnIndex("kind");
                int iColumnIndexAct = cursor.getColumnIndex("activity");
                int iColumnIndexPk = cursor.getColumnIndex("package");

                do {
                    appFilterSetting.addCommonActivityBlackListFilter(
                            cursor.getInt(iColumnIndexKind),
                            cursor.getString(iColumnIndexPk),
                            cursor.getString(iColumnIndexAct));
                } while(cursor.moveToNext());
            }
            // 忘れず閉じる
            cursor.close();
        }

        //アクティビティ・ホワイトリストDB取得
        cursor = resolver.query(ACTIVITY_FILTER_URI, null, null, null, null);
        // Activity table rows also carry display and model columns, which the other activity
        // tables lack. All four values go to addActivityBlackListFilter.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int iColumnIndexAct = cursor.getColumnIndex("activity");
                int iColumnIndexPk = cursor.getColumnIndex("package");
                int iColumnIndexDp = cursor.getColumnIndex("display");
                int iColumnIndexMd = cursor.getColumnIndex("model");
                do {
                    appFilterSetting.addActivityBlackListFilter(
                            cursor.getString(iColumnIndexDp),
                            cursor.getString(iColumnIndexPk),
                            cursor.getString(iColumnIndexAct),
                            cursor.getString(iColumnIndexMd));
                } while(cursor.moveToNext());
            }
            // 忘れず閉じる
            cursor.close();
        }
        // The table reads close each cursor before returning. No provider call in this method
        // marks rows or changes any table.
        return appFilterSetting;
    }

    /**
     * 制限に引っかかったログを生成します。
     * @param filterType フィルタタイプ
     * @param applicationName アプリケーション表示名
     * @param packageName パッケージ名
     * @param activityName アクティビティ名
     * @param screenName スクリーン表示名
     * @param commonActivityType 共通アクティビティタイプ
     */
    public void createApplicationRestrictLog(int filterType,
            String applicationName, String packageName, String activityName, String screenName,
            Integer commonActivityType) {
        // Inserts exactly one row into the new filtering log. Rows start with no upload marking of
        // their own, and getApplicationRestrictLog later reads them and marks them as
        // STATE_UPLOAD.
        ContentResolver contentresolver = mContext.getContentResolver();

        ContentValues values = new ContentValues();

        // The timestamp is epoch milliseconds. Readers turn it back into a Date with new
        // Date(long).
        values.put("date", System.currentTimeMillis());
        values.put("filter_type", filterType);
        values.put("package_name", packageName);
        values.put("label", applicationName);
        values.put("activity_name", activityName);
        values.put("screen_name", screenName);
        // commonActivityType is a boxed Integer, so callers may pass null. ContentValues then
        // stores a null value for that column.
        values.put("common_activity_type", commonActivityType);

        //データ挿入
        contentresolver.insert(APPLICATION_FILTERING_LOG_URI, values);
    }

    /**
     * 制限に引っかかったログを取得します。
     * @return 制限に引っかかったログのイベント情報
     */
    public EventSequence getApplicationRestrictLog() {
        // The old log takes priority. If it has any events, they alone are returned and the new
        // log is not queried in this call. The new log is read only once the old table yields
        // nothing. The cast holds because getOldApplicationRestrictLog always builds an
        // ApplicationFilteringEventSequence.
        ApplicationFilteringEventSequence eventSeq =
                (ApplicationFilteringEventSequence)getOldApplicationRestrictLog();
        if (0 < eventSeq.getSize()) {
            return eventSeq;
        }
        eventSeq = new ApplicationFilteringEventSequence();
        // The query is capped at the sequence's getMaxSize, so a large backlog is drained over
        // several calls.
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, APPLICATION_FILTERING_LOG_URI,
                null, eventSeq.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ApplicationFilteringEventProperty eventProperty;
                // Collects the ids of every row turned into an event, so exactly those rows are
                // marked after the loop.
                List<String> updateList = new ArrayList<String>(cursor.getCount());
                int idColumnIndex = cursor.getColumnIndex("_id");
                int filterTypeolumn = cursor.getColumnIndex("filter_type");
                int packageColumn = cursor.getColumnIndex("package_name");
                int nameColumn = cursor.getColumnIndex("label");
                int dateColumn = cursor.getColumnIndex("date");
                int activityColumn = cursor.getColumnIndex("activity_name");
                int screenColumn = cursor.getColumnIndex("screen_name");
                int commonActivityColumn = cursor.getColumnIndex(
                        "common_activity_type");

                do {
                    String id = cursor.getString(idColumnIndex);
                    Date date = new Date(cursor.getLong(dateColumn));
                    int filterType = cursor.getInt(filterTypeolumn);
                    String applicationLabel = cursor.getString(nameColumn);
                    String applicationPackage = cursor.getString(packageColumn);
                    String activityName = cursor.getString(activityColumn);
                    String screenName = cursor.getString(screenColumn);
                    int commonActivityType = cursor.getInt(commonActivityColumn);
                    eventProperty = new ApplicationFilteringEventProperty();
                    eventProperty.setDate(date);
                    // Each row goes through all three builders. Each builder returns null unless
                    // filterType is one of its own types. For example, an ACTIVITY row gets no
                    // Filtered or ProhibitedInstall part, and gets a FilteredActivity only when
                    // its label is non-empty.
                    eventProperty.setFiltered(
                            createFiltered(filterType,
                                    applicationLabel, applicationPackage));
                    eventProperty.setFilteredActivity(
                            createFilteredActivity(filterType,
                                    applicationLabel, applicationPackage, activityName,
                                    screenName, commonActivityType));
                    eventProperty.setProhibitedInstall(
                            createProhibitedInstall(filterType, applicationLabel,
                                    applicationPackage));
                    updateList.add(id);
                    eventSeq.addEventProperty(eventProperty);
                } while (cursor.moveToNext());

                // Rows are marked STATE_UPLOAD only after every row has been converted.
                // removeApplicationRestrictLog later deletes rows with that marking from this URI.
                if (!updateList.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext, APPLICATION_FILTERING_LOG_URI,
                            updateList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            // The cursor is closed whether or not any rows were read. An empty result returns an
            // empty sequence.
            cursor.close();
        }
        return eventSeq;
    }

    /**
     * アプリケーションフィルタリングの設定ログを取得します。
     * @return アプリケーションフィルタリングの設定ログ
     */
    public EventSequence getApplicationFilteringSettingLog() {
        // Setting logs for application filtering and camera share SETTING_LOG_URI. The sequence's
        // getKey is passed to the query along with the size cap, so each reader asks for its own
        // entries.
        ApplicationFilteringEventSequence eventSeq = new ApplicationFilteringEventSequence();
        ApplicationFilteringEventProperty eventProperty;
        Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null,
                eventSeq.getMaxSize(), eventSeq.getKey());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> updateList = new ArrayList<String>(cursor.getCount());
                int idColumnIndex = cursor.getColumnIndex("_id");
                int dateColumn = cursor.getColumnIndex("date");
                int applyColumn = cursor.getColumnIndex("apply");
                do {
                    String id = cursor.getString(idColumnIndex);
                    Date date = new Date(cursor.getLong(dateColumn));
                    int apply = cursor.getInt(applyColumn);
                    eventProperty = new ApplicationFilteringEventProperty();
                    eventProperty.setDate(date);
                    // An apply value of 2 sets setSaveSetting. Every other value, including
                    // unexpected ones, sets setCannotSaveSetting. Each event therefore carries
                    // exactly one of the two flags.
                    if (apply == 2) {
                        eventProperty.setSaveSetting(true);
                    } else {
                        eventProperty.setCannotSaveSetting(true);
                    }
                    updateList.add(id);
                    eventSeq.addEventProperty(eventProperty);
                } while (cursor.moveToNext());

                if (!updateList.isEmpty()) {
                    // Marks only the rows returned by this keyed query. Camera rows in the same
                    // table are untouched until getCameraSettingLog reads them.
                    AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI,
                            updateList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return eventSeq;
    }

    /**
     * カメラ設定ログを取得します。
     * @return カメラ設定ログ
     */
    public EventSequence getCameraSettingLog() {
        // Mirrors getApplicationFilteringSettingLog on the same table, but queries with
        // CameraEventSequence's key and builds CameraEventProperty objects.
        CameraEventSequence eventSeq = new CameraEventSequence();
        CameraEventProperty eventProperty;
        Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null,
                eventSeq.getMaxSize(), eventSeq.getKey());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> updateList = new ArrayList<String>(cursor.getCount());
                int idColumnIndex = cursor.getColumnIndex("_id");
                int dateColumn = cursor.getColumnIndex("date");
                int applyColumn = cursor.getColumnIndex("apply");
                do {
                    String id = cursor.getString(idColumnIndex);
                    Date date = new Date(cursor.getLong(dateColumn));
                    int apply = cursor.getInt(applyColumn);
                    eventProperty = new CameraEventProperty();
                    eventProperty.setDate(date);
                    // Uses the same apply mapping as the application filtering reader: 2 means
                    // saved, and every other value means could not be saved.
                    if (apply == 2) {
                        eventProperty.setSaveSetting(true);
                    } else {
                        eventProperty.setCannotSaveSetting(true);
                    }
                    updateList.add(id);
                    eventSeq.addEventProperty(eventProperty);
                } while (cursor.moveToNext());

                if (!updateList.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI,
                            updateList, AgentLogColumns.State.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return eventSeq;
    }

    /**
     * 強制Screen表示中でなければ、ホーム画面を起動します。
     *
     */
    public void startHome() {
        // Does nothing while AgentUtil reports the forced screen as showing.
        if (AgentUtil.isShowedForceScreen(mContext)) {
            return;
        }
        // Is null when isHomeSelecter reports false, or when no running task's top activity
        // belongs to a package answering the home intent.
        ComponentName topName = getCurrentHome();
        Intent intent = new Intent();
        // NEW_TASK is set because the context starting this activity may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Homeスクリーン Intent
        if (topName != null) {
            // The explicit component targets the activity found on top of the home task.
            intent.setComponent(topName);
        } else {
            // Without a known component, the generic MAIN/HOME/DEFAULT intent lets the system
            // resolve the home screen.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start, including an unresolvable intent, falls back to trying every
            // activity that answers the home intent.
            startActivityHomeErr();
        }
    }

    /**
     * Only APPLICATION and CAMERA filter types produce a Filtered part. Every other type returns
     * null, so the event simply lacks that part.
     */
    private ApplicationFilteringEvent.Filtered createFiltered(int filterType,
            String applicationLabel, String applicationPackage) {

        ApplicationFilteringEvent.Filtered filtered;
        if (AgentLogColumns.ApplicationFiltering.FilterType.APPLICATION == filterType
                || AgentLogColumns.ApplicationFiltering.FilterType.CAMERA == filterType) {
            filtered = new ApplicationFilteringEvent.Filtered();
            filtered.setType(filterType);
            filtered.setPackageName(applicationPackage);
            filtered.setLabelName(applicationLabel);
        } else {
            filtered = null;
        }
        return filtered;
    }

    /**
     * An ACTIVITY type with a null or empty label returns null. A COMMON_ACTIVITY type always
     * returns an object carrying only the common-activity flags. Labels, package and screen name
     * are left unset for it.
     */
    private ApplicationFilteringEvent.FilteredActivity createFilteredActivity(int filterType,
            String applicationLabel, String applicationPackage, String activityName,
            String screenName, int commonActivityType) {

        ApplicationFilteringEvent.FilteredActivity filteredActivity = null;
        if (AgentLogColumns.ApplicationFiltering.FilterType.ACTIVITY == filterType) {
            if (!TextUtils.isEmpty(applicationLabel)) {
                filteredActivity = new ApplicationFilteringEvent.FilteredActivity();
                filteredActivity.setLabelName(applicationLabel);
                filteredActivity.setPackageName(applicationPackage);
                filteredActivity.setActivityName(activityName);
                filteredActivity.setScreenName(screenName);
            }
        } else if (AgentLogColumns.ApplicationFiltering.FilterType.COMMON_ACTIVITY == filterType) {
            filteredActivity = new ApplicationFilteringEvent.FilteredActivity();
            filteredActivity.setCommonActivities(createCommonActivitiesType(commonActivityType));
        }

        return filteredActivity;
    }

    /**
     * Both install-related filter types produce a ProhibitedInstall with label and package. The
     * activity name is not recorded here.
     */
    private ApplicationFilteringEvent.ProhibitedInstall createProhibitedInstall(int filterType,
            String applicationLabel, String applicationPackage) {

        ApplicationFilteringEvent.ProhibitedInstall prohibitedInstall;
        if (AgentLogColumns.ApplicationFiltering.FilterType.INSTALL_ACTIVITY == filterType
                || AgentLogColumns.ApplicationFiltering.FilterType.INSTALL_APPLICATION == filterType) {
            prohibitedInstall = new ApplicationFilteringEvent.ProhibitedInstall();
            prohibitedInstall.setLabelName(applicationLabel);
            prohibitedInstall.setPackageName(applicationPackage);
        } else {
            prohibitedInstall = null;
        }
        return prohibitedInstall;
    }

    /**
     * Known values set exactly one flag. An unknown value still returns an object, with none of
     * the six setters called.
     */
    private ApplicationFilteringEvent.CommonActivities createCommonActivitiesType(
            int commonActivityType) {
        ApplicationFilteringEvent.CommonActivities commonActivities
            = new ApplicationFilteringEvent.CommonActivities();

        switch (commonActivityType) {
        case AgentLogColumns.ApplicationFiltering.CommonActivityType.WIFI_SETTING:
            commonActivities.setWifiSetting(true);
            break;

        case AgentLogColumns.ApplicationFiltering.CommonActivityType.VPN_SETTING:
            commonActivities.setVpnSetting(true);
            break;

        case AgentLogColumns.ApplicationFiltering.CommonActivityType.APN_SETTING:
            commonActivities.setApnSetting(true);
            break;

        case AgentLogColumns.ApplicationFiltering.CommonActivityType.APPLICATION_ADMIN:
            commonActivities.setApplicationAdmin(true);
            break;

        case AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVICE_ADMIN:
            commonActivities.setDeviceAdmin(true);
            break;

        case AgentLogColumns.ApplicationFiltering.CommonActivityType.DEVELOPMENT:
            commonActivities.setDevelopment(true);
            break;

        default:
            // 設定に無い値
            break;
        }

        return commonActivities;
    }

    /**
     * Reads the old-format log with its own column names. Only the Filtered part is built, so
     * events from this table never carry activity or install details.
     */
    private EventSequence getOldApplicationRestrictLog() {
        ApplicationFilteringEventSequence eventSeq = new ApplicationFilteringEventSequence();
        ApplicationFilteringEventProperty eventProperty;
        Cursor cursor = AgentLogProvider.getAgentLog(mContext, APPLICATION_FILTERING_OLD_LOG_URI,
                null, eventSeq.getMaxSize());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                List<String> updateList = new ArrayList<String>(cursor.getCount());
                int idColumnIndex = cursor.getColumnIndex("_id");
                // The old table stores the filter type under "type", the package under "package"
                // and the label under "application". The new log uses "filter_type",
                // "package_name" and "label" instead.
                int filterTypeolumn = cursor.getColumnIndex("type");
                int packageColumn = cursor.getColumnIndex("package");
                int nameColumn = cursor.getColumnIndex("application");
                int dateColumn = cursor.getColumnIndex("date");
                do {
                    String id = cursor.getString(idColumnIndex);
                    Date date = new Date(cursor.getLong(dateColumn));
                    int filterType = cursor.getInt(filterTypeolumn);
                    String applicationLabel = cursor.getString(nameColumn);
                    String applicationPackage = cursor.getString(packageColumn);
                    eventProperty = new ApplicationFilteringEventProperty();
                    eventProperty.setDate(date);
                    eventProperty.setFiltered(
                            createFiltered(filterType,
                                    applicationLabel, applicationPackage));

                    eventSeq.addEventProperty(eventProperty);
                    updateList.add(id);
                } while (cursor.moveToNext());

                // The old table is marked with RestrictColumns' upload state constant, not
                // AgentLogColumns', because it belongs to RestrictProvider.
                if (!updateList.isEmpty()) {
                    AgentLogProvider.updateAgentLogState(mContext,
                            APPLICATION_FILTERING_OLD_LOG_URI, updateList, RestrictColumns.ApplicationRestrictState.STATE_UPLOAD);
                }
            }
            cursor.close();
        }
        return eventSeq;
    }

    /**
     * Deletes rows marked STATE_UPLOAD by getApplicationRestrictLog from the new filtering log.
     * The old log table is not touched by this method.
     */
    public void removeApplicationRestrictLog() {
        int numDeleted = AgentLogProvider.deleteUploadAgentLog(mContext,
                APPLICATION_FILTERING_LOG_URI);
        if (numDeleted <= 0) {
            AgentLogProvider.deleteUploadAgentLog(mContext, APPLICATION_FILTERING_LOG_URI);
        }
    }

    //**********************************************************************************************
    //アプリケーション・フィルタリング
    //**********************************************************************************************

    /**
     * 設定した設定内容をアプリケーシはフィルタリングのテーブルに登録する
     * @param appliFilterSetting アプリケーシはフィルタの設定
     * @return テーブル登録の成功/失敗
     */
    private boolean createApplicationFilterTbl(ApplicationFilteringSetting appliFilterSetting) {
        // The three initial values are overwritten before use. They only give the variables a
        // defined starting value.
        boolean resultAppli = true;
        boolean resultAct = true;
        boolean resultTbl = true;

        // アプリケーション用フィルター設定値作成
        resultAppli = createApplicationFilter(appliFilterSetting);
        // Runs even when the application table write failed, because the results are combined
        // afterward and not checked in between.
        resultAct = createActivityFilter(appliFilterSetting);

        // The non-short-circuit & makes the result false if either group failed, after both groups
        // have already been written.
        resultTbl = resultAppli &
                    resultAct;

        return resultTbl;
    }

    /**
     * 設定した設定内容をアクティビティ・テーブルに登録する。
     * @param appliFilterSetting アプリケーシはフィルタの設定
     * @return テーブル登録の成功/失敗
     */
    private boolean createActivityFilter(ApplicationFilteringSetting appliFilterSetting) {
        // Each of the three activity tables is written independently. A failure in one does not
        // stop the others, and the & chain below reports false if any failed.
        boolean resultInsAField = true;
        boolean resultCmnField = true;
        boolean resultActField = true;
        boolean resultTbl = true;

        // アクティビティ系テーブルに登録
        resultInsAField = createCommonActivityFilter(INSTALL_ACTIVITY_FILTER_URI,
                appliFilterSetting.getInstallActivityBlackList());
        // Install-activity and common-activity tables share one routine because both hold kind,
        // package and activity. Only the target URI and source list differ.
        resultCmnField = createCommonActivityFilter(COMMON_ACTIVITY_FILTER_URI,
                appliFilterSetting.getCommonActivityBlackList());
        // This single-argument overload handles the activity table, which also compares display
        // and model.
        resultActField = createActivityFilter(appliFilterSetting.getActivityBlackList());

        // すべて成功しているか
        resultTbl = resultInsAField &
                    resultCmnField &
                    resultActField;

        return resultTbl;
    }

    /**
     * Builds the package-to-label map for one kind, with a precedence between lists. The white
     * list keeps all its entries, the black list drops packages in the white list, and the install
     * list drops packages in either. Example: white {a}, black {a,b}, install {b,c} gives white
     * {a}, black {b}, install {c}. A null list gives an empty map.
     */
    private Map<String, String> getApplicationFilter(int kind,
            ApplicationFilteringSetting appliFilterSetting) {
        List<Map<String, String>> currentFilter = appliFilterSetting.getBlackList();
        List<Map<String, String>> currentWhiteFilter = appliFilterSetting.getWhiteList();
        List<Map<String, String>> currentInstallFilter
                = appliFilterSetting.getInstallApplicationBlackList();
        List<String> packageNameList = new ArrayList<String>();

        List<Map<String, String>> settingApps;

        // The install kind excludes packages from both other lists, so a package present there
        // keeps only its black or white row.
        if (RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST == kind) {
            settingApps = currentInstallFilter;
            List<String> blackPackages = ApplicationFilteringSetting
                    .pickPackageNames(currentFilter);
            if (blackPackages != null) {
                packageNameList.addAll(blackPackages);
            }
            List<String> whitePackages = ApplicationFilteringSetting
                    .pickPackageNames(currentWhiteFilter);
            if (whitePackages != null) {
                packageNameList.addAll(whitePackages);
            }
        } else if (RestrictColumns.Consts.KIND_BLACK_LIST == kind) {
            settingApps = currentFilter;
            List<String> whitePackages = ApplicationFilteringSetting
                    .pickPackageNames(currentWhiteFilter);
            if (whitePackages != null) {
                packageNameList.addAll(whitePackages);
            }
        } else {
            // WhiteList
            settingApps = currentWhiteFilter;
        }

        // The returned map is never null, which lets createApplicationFilter call isEmpty and
        // remove on it directly.
        if (settingApps == null) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new HashMap<String, String>();
        // Duplicate packages within one list collapse into a single key. The label from the later
        // entry in iteration order wins, since put overwrites it.
        for (Map<String, String> map : settingApps) {
            String packageName = map.get("package");
            if (packageNameList.contains(packageName)) {
                continue;
            }
            result.put(map.get("package"),
                    map.get("label"));
        }
        return result;
    }

    /**
     * Builds one insert per map entry, all with the same kind. An empty map returns an empty list,
     * which addAll ignores.
     */
    private List<ContentProviderOperation> createApplicationFilterInsertOperation(int kind,
            Map<String, String> applications) {
        List<ContentProviderOperation> result
                = new ArrayList<ContentProviderOperation>(applications.size());
        for (Map.Entry<String, String> application : applications.entrySet()) {
            ContentProviderOperation.Builder builder
                    = ContentProviderOperation.newInsert(APPLICATION_FILTER_URI);
            builder.withValue("kind", kind);
            builder.withValue("package", application.getKey());
            builder.withValue("label", application.getValue());
            result.add(builder.build());
        }
        return result;
    }

    /**
     * 設定した設定内容をアプリケーション系テーブル（アプリ・アプリインストール）に登録する。
     * @param appliFilterSetting アプリケーシはフィルタの設定
     * @return テーブル登録の成功/失敗
     */
    @SuppressWarnings("unchecked")
    private boolean createApplicationFilter(ApplicationFilteringSetting appliFilterSetting) {
        // Brings the application table in line with the setting using a diff. Stored rows whose
        // package is still wanted keep their id, with a label update if the label changed. Rows
        // not wanted are deleted by id, and wanted packages not yet stored are inserted. All
        // changes go in one batch.
        boolean resultInstBlF = true;

        ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();

        //アプリ・ホワイト設定を取得する
        Map<String, String> whiteFilter
                = getApplicationFilter(RestrictColumns.Consts.KIND_WHITE_LIST, appliFilterSetting);
        //アプリ・ブラック設定を取得する
        Map<String, String> blackFilter
                = getApplicationFilter(RestrictColumns.Consts.KIND_BLACK_LIST, appliFilterSetting);
        //アプリ/アプリインストール設定を取得する
        Map<String, String> installAppFilter
                = getApplicationFilter(RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST, appliFilterSetting);

        // When every list is empty or absent, one unfiltered delete clears the whole table and no
        // query is made.
        if (whiteFilter.isEmpty() && blackFilter.isEmpty() && installAppFilter.isEmpty()) {
            // いずれも空の場合はDELETE文
            operations.add(ContentProviderOperation.newDelete(APPLICATION_FILTER_URI).build());

        } else {
            Cursor cursor = null;
            // Collects the ids of stored rows that are no longer wanted. They are deleted in one
            // IN-list operation after the inserts are queued.
            Set<Integer> deleteIds = new HashSet<Integer>();
            try {
                cursor = resolver.query(APPLICATION_FILTER_URI, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int kindIndex = cursor.getColumnIndex("kind");
                    int labelIndex = cursor.getColumnIndex("label");
                    int packOfActIndex = cursor.getColumnIndex("package");
                    int idIndex = cursor.getColumnIndex("_id");

                    String dbPack;
                    Integer currentKind;
                    do {
                        // DBから値取得
                        int id = cursor.getInt(idIndex);
                        String labelValue = cursor.getString(labelIndex);
                        String packageValue = cursor.getString(packOfActIndex);
                        int kind = cursor.getInt(kindIndex);

                        // Maps each stored row to the desired map for its kind. Rows whose kind is
                        // none of the three constants get a null package.
                        switch (kind) {
                            case RestrictColumns.Consts.KIND_WHITE_LIST:
                                currentKind = RestrictColumns.Consts.KIND_WHITE_LIST;
                                dbPack = packageValue;
                                break;
                            case RestrictColumns.Consts.KIND_BLACK_LIST:
                                currentKind = RestrictColumns.Consts.KIND_BLACK_LIST;
                                dbPack = packageValue;
                                break;
                            case RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST:
                                currentKind = RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST;
                                dbPack = packageValue;
                                break;
                            default:
                                dbPack = null;
                                currentKind = 2;
                        }
                        String filterLabel = null;
                        // remove consumes the desired entry, so a package already in the table is
                        // not inserted again later. A second stored row with the same kind and
                        // package then finds nothing, and its id is scheduled for deletion.
                        if (RestrictColumns.Consts.KIND_BLACK_LIST == currentKind) {
                            filterLabel = blackFilter.remove(dbPack);
                        } else if (RestrictColumns.Consts.KIND_WHITE_LIST == currentKind) {
                            filterLabel = whiteFilter.remove(dbPack);
                        } else if (RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST == currentKind) {
                            filterLabel = installAppFilter.remove(dbPack);
                        }

                        // A null label means the row is no longer wanted, or is a duplicate, and
                        // it is scheduled for deletion by id.
                        if (filterLabel == null) {
                            deleteIds.add(id);
                        } else if (!TextUtils.equals(filterLabel, labelValue)) {
                            // 表示名が異なる場合
                            ContentProviderOperation.Builder builder
                                    = ContentProviderOperation.newUpdate(
                                            APPLICATION_FILTER_URI);
                            // The update selects by package alone, so every stored row with that
                            // package gets the new label, whatever its kind.
                            builder.withSelection("package = ?",
                                    new String[] { dbPack });
                            builder.withValue("label",
                                    filterLabel);
                            operations.add(builder.build());
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failed query is printed and not rethrown. Every package still in the maps is
                // then queued for insertion.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Inserts are queued in a fixed order: install, then black, then white. The queued
            // deletion is added after them.
            operations.addAll(createApplicationFilterInsertOperation(
                    RestrictColumns.Consts.KIND_INSTALL_APPLICATION_BLACK_LIST, installAppFilter));
            operations.addAll(createApplicationFilterInsertOperation(
                    RestrictColumns.Consts.KIND_BLACK_LIST, blackFilter));
            operations.addAll(createApplicationFilterInsertOperation(
                    RestrictColumns.Consts.KIND_WHITE_LIST, whiteFilter));
            if (!deleteIds.isEmpty()) {
                ContentProviderOperation.Builder builder
                        = ContentProviderOperation.newDelete(
                                APPLICATION_FILTER_URI);
                // The selection arguments are null because the ids are embedded in the text. For
                // ids {3, 7} the selection becomes "_id IN  ( '3', '7' ) ".
                builder.withSelection(
                        "_id IN " + getInListInteger(deleteIds), null);
                operations.add(builder.build());
            }
        }

        ContentProviderResult[] results = null;
        try {
            if (!operations.isEmpty()) {
                // All queued operations go to the provider in a single applyBatch call.
                results = resolver.applyBatch(AUTHORITY, operations);
                if (results != null) {
                    resultInstBlF = true;
                    // Every result must report a count or a uri for true. The per-result check
                    // runs only when the result count equals the operation count.
                    if (results.length == operations.size()) {
                        for (ContentProviderResult result : results) {
                            resultInstBlF &= (result.count != null || result.uri != null) ? true
                                    : false;
                        }
                    }

                    // Only on platform releases before the ICS MR1 API, an empty result array
                    // causes the same operations to be re-applied in chunks through divideApply.
                    if (!AndroidApiVersions.isSupportedIceCreamSandwichMR1Api()
                            && results.length == 0) {
                        // 結果が空で返った場合は分割して再実行する
                        resultInstBlF = divideApply(operations);
                    }

                } else {
                    resultInstBlF = false;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException whose class name is TransactionTooLargeException also re-applies
            // the batch in chunks. Any other RemoteException returns false.
            if (TRANSACTION_TOO_LARGE_EXCEPTION.equals(e.getClass().getName())) {
                return divideApply(operations);
            } else {
                return false;
            }
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

        return resultInstBlF;
    }

    /**
     * Applies the operations in consecutive chunks of at most DIV_SIZE. Example: 250 operations
     * become batches [0,100), [100,200) and [200,250). Each chunk is its own batch, so earlier
     * chunks stay applied if a later one throws. Any exception returns false at once.
     */
    private boolean divideApply(ArrayList<ContentProviderOperation> operations) {
        ContentResolver cr = mContext.getContentResolver();
        boolean result = false;
        int startIndex = 0;
        boolean resultInstBlF = true;
        while (startIndex < operations.size()) {
            // Clamps the last chunk to the list size, so a count below 100 runs as a single chunk.
            int endIndex = startIndex + DIV_SIZE;
            if (endIndex > operations.size()) {
                endIndex = operations.size();
            }
            try {
                ContentProviderResult[] results = cr.applyBatch(AUTHORITY,
                        new ArrayList<ContentProviderOperation>(
                                operations.subList(startIndex, endIndex)));
                // A chunk's results are checked only when their count equals the chunk size. Every
                // result must then carry a count or a uri.
                if (results != null && results.length == endIndex - startIndex) {
                    for (ContentProviderResult r : results) {
                        resultInstBlF &= (r.count != null || r.uri != null) ? true : false;
                    }
                }
            } catch (Exception e) {
                return result;
            }
            startIndex = endIndex;
        }
        result = resultInstBlF;
        return result;
    }

    /**
     * 設定した設定内容をアプリケーションテーブル（共通アクティビティ）に登録する。
     * @param uri フィルタ制限パス
     * @param activityBlackFilter アクティビティフィルタのブラックリスト
     * @return テーブル登録の成功/失敗
     */
    private boolean createCommonActivityFilter(Uri uri,
            List<Map<String, Object>> activityBlackFilter) {

        // Brings one activity table at the given URI in line with the list. With a null or empty
        // list it only deletes every row. Otherwise each entry is looked up by kind, package and
        // activity. Matched ids are kept, unmatched entries are inserted, and every other row is
        // deleted.
        ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();

        List<Map<String, Object>> addList = new ArrayList<Map<String, Object>>();

        if (activityBlackFilter == null || activityBlackFilter.isEmpty()) {
            // 空あるいはNULLのときは全削除のみ
            operations.add(
                    ContentProviderOperation.newDelete(uri).build());
        } else {
            Set<Integer> matchIds = new HashSet<Integer>();
            for (Map<String, Object> map : activityBlackFilter) {
                Cursor cursor = null;
                try {
                    // Each entry must hold an Integer under "kind". Its toString value becomes the
                    // first selection argument.
                    Integer kind = (Integer)map.get("kind");
                    String activity = (String)map.get("activity");
                    String packageActivity = (String)map.get("package");
                    cursor = resolver.query(uri, new String[]{ "_id" },
                            "kind = ? AND "
                            + "package = ?"
                            + " AND " + "activity = ?",
                            new String[] { kind.toString(), packageActivity, activity }, null);
                    // Each matching id is kept, including duplicates of the same entry. Only
                    // entries with no matching row go to the insert list.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            matchIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
                        } while (cursor.moveToNext());
                    } else {
                        // ヒットしなかったものは追加リストに登録
                        addList.add(map);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // The delete is queued before the inserts, so the not-in-list rule cannot remove the
            // newly inserted rows.
            ContentProviderOperation.Builder builder
                    = ContentProviderOperation.newDelete(uri);
            // With no matches the delete has no selection and clears the table before the queued
            // inserts recreate its contents.
            if (!matchIds.isEmpty()) {
                builder.withSelection(
                        "_id NOT IN " + getInListInteger(matchIds), null);
            }
            operations.add(builder.build());

            for (Map<String, Object> map : addList) {
                builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("kind", map.get("kind"));
                builder.withValue("package",
                        (String)map.get("package"));
                builder.withValue("activity",
                        (String)map.get("activity"));
                operations.add(builder.build());
            }
        }

        try {
            boolean resultInstBlF = true;
            if (!operations.isEmpty()) {
                ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, operations);
                // The method returns false only on an exception, or when a result has neither
                // count nor uri and the result count matches the operations.
                if (results != null && results.length == operations.size()) {
                    for (ContentProviderResult result : results) {
                        resultInstBlF &= (result.count != null || result.uri != null) ? true
                                : false;
                    }
                }
            }
            return resultInstBlF;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the activity-table row matching all five columns of one entry and returns its _id,
     * or 0 when none matches. createActivityFilter treats 0 as "insert". Only the first matching
     * row's id is returned, so extra duplicate rows are deleted by the caller.
     */
    private int getMatchColumnsId(Map<String, Object> map) {
        ContentResolver resolver = mContext.getContentResolver();
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<String>();
        Integer kind = (Integer)map.get("kind");
        selection.append("kind").append(" = ?");
        args.add(kind.toString());
        String packageActivity = (String)map.get("package");
        selection.append(" AND ").append("package").append(" = ?");
        args.add(packageActivity);
        String activity = (String)map.get("activity");
        selection.append(" AND ").append("activity").append(" = ?");
        args.add(activity);
        String display = (String)map.get("display");
        selection.append(" AND ").append("display").append(" = ?");
        args.add(display);
        String deviceModel = (String)map.get("model");
        // A null model uses IS NULL and adds no argument, because "= ?" never matches a NULL
        // column in SQL. For a null model the selection reads "kind = ? AND package = ? AND
        // activity = ? AND display = ? AND model IS NULL" with four arguments.
        selection.append(" AND ").append("model");

        if (deviceModel == null) {
            selection.append(" IS NULL");
        } else {
            selection.append(" = ?");
            args.add(deviceModel);
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(ACTIVITY_FILTER_URI, new String[]{ "_id" },
                    selection.toString(), args.toArray(new String[args.size()]), null);
            // An empty result returns 0, and the finally block closes the cursor on both paths.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 設定した設定内容をアプリケーションテーブル（アクティビティ）に登録する。
     * @param activityBlackFilter アクティビティフィルタのブラックリスト
     * @return テーブル登録の成功/失敗
     */
    private boolean createActivityFilter(List<Map<String, Object>> activityBlackFilter) {

        // Uses the same diff-and-rebuild scheme as createCommonActivityFilter on the activity
        // table. Rows are matched by getMatchColumnsId over five columns, and inserts also write
        // display and model.
        ContentResolver resolver = mContext.getContentResolver();
        ArrayList<ContentProviderOperation> operations
                = new ArrayList<ContentProviderOperation>();

        List<Map<String, Object>> addList = new ArrayList<Map<String, Object>>();

        if (activityBlackFilter == null || activityBlackFilter.isEmpty()) {
            // 空あるいはNULLのときは全削除のみ
            operations.add(
                    ContentProviderOperation.newDelete(ACTIVITY_FILTER_URI).build());
        } else {
            Set<Integer> matchIds = new HashSet<Integer>();
            for (Map<String, Object> map : activityBlackFilter) {
                int matchId = getMatchColumnsId(map);
                // Only positive ids count as matches, because getMatchColumnsId returns 0 for "not
                // found".
                if (matchId > 0) {
                    matchIds.add(matchId);
                } else {
                    addList.add(map);
                }
            }

            ContentProviderOperation.Builder builder
                    = ContentProviderOperation.newDelete(ACTIVITY_FILTER_URI);
            if (!matchIds.isEmpty()) {
                builder.withSelection(
                        "_id NOT IN " + getInListInteger(matchIds), null);
            }
            // As in the common routine, the delete goes before the inserts. An empty match set
            // leaves it unfiltered, clearing the table first.
            operations.add(builder.build());

            for (Map<String, Object> map : addList) {
                builder = ContentProviderOperation.newInsert(ACTIVITY_FILTER_URI);
                builder.withValue("kind", map.get("kind"));
                builder.withValue("package",
                        (String)map.get("package"));
                builder.withValue("activity",
                        (String)map.get("activity"));
                builder.withValue("display",
                        (String)map.get("display"));
                builder.withValue("model",
                        (String)map.get("model"));
                operations.add(builder.build());
            }
        }

        try {
            boolean resultInstBlF = true;
            if (!operations.isEmpty()) {
                ContentProviderResult[] results = resolver.applyBatch(AUTHORITY, operations);
                if (results != null && results.length == operations.size()) {
                    for (ContentProviderResult result : results) {
                        resultInstBlF &= (result.count != null || result.uri != null) ? true
                                : false;
                    }
                }
            }
            return resultInstBlF;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // Reached only after a RemoteException or an OperationApplicationException, each printed
        // and not rethrown.
        return false;
    }

    /**
     * IDの集合をSQLのIN句用の文字列に変換する。<br>
     * 例： {1, 2} → " ( '1', '2' ) "<br>
     * @param idList 変換したいIDの集合
     * @return 変換された文字列。集合が NULL または空の場合、NULL値を返す。
     */
    private String getInListInteger(Set<Integer> idList) {
        // Builds the parenthesised, quoted list used after "IN" or "NOT IN". A single id {5} gives
        // " ( '5' ) ". The order follows the set's iterator. Callers pass only non-empty sets, so
        // the null return is never concatenated.
        String retVal = null;
        if (idList != null && idList.size() != 0) {
            StringBuffer retBuf = new StringBuffer(" ( '");
            Iterator<Integer> itr = idList.iterator();
            int i;
            while (itr.hasNext()) {
                i = itr.next();
                retBuf.append(i);
                if (itr.hasNext()) {
                    retBuf.append("', '");
                }
            }
            retBuf.append("' )").append(" ");
            retVal = retBuf.toString();
        }
        return retVal;
    }

    /**
     * 制限サービスにコマンドを送信する。
     * @param command コマンド
     * @return 送信の成功/失敗(サービスが起動し、コマンドが渡された場合は成功とする)
     */
    private boolean sendRestrictCommand(int command) {
        // Succeeds when startService returns a component. startService returns null when no
        // matching service is found, and that is reported as false.
        boolean result = true;
        Intent intent = new Intent(mContext, RestrictService.class);
        // The command travels as an int extra named "COMMAND_REQ". The callers shown send
        // SERCH_CAMERA or SEARCH_APPFILTER.
        intent.putExtra("COMMAND_REQ", command);

        ComponentName sendResult = mContext.startService(intent);

        if (sendResult == null) {
            result = false;
        }

        return result;
    }

    /**
     * アプリケーションフィルタリング設定情報をShared Preferencesにセットする。
     * @param appliFilterSetting アプリケーションフィルタリング設定
     */
    private void setApplicationFilteringSharedPreference(
            ApplicationFilteringSetting appliFilterSetting) {

        // Each flag is true when its list is non-null, even if the list is empty. An empty list
        // therefore still makes getApplicationFilteringSetting create that list.
        Map<String, Object> map = new HashMap<String, Object>();

        if (appliFilterSetting.getWhiteList() ==  null) {
            map.put("valid_app_white_list_flg", false);
        } else {
            map.put("valid_app_white_list_flg", true);
        }

        if (appliFilterSetting.getBlackList() ==  null) {
            map.put("valid_app_black_list_flg", false);
        } else {
            map.put("valid_app_black_list_flg", true);
        }

        if (appliFilterSetting.getInstallApplicationBlackList() ==  null) {
            map.put("valid_app_install_black_list_flg", false);
        } else {
            map.put("valid_app_install_black_list_flg", true);
        }

        if (appliFilterSetting.getInstallActivityBlackList() ==  null) {
            map.put("valid_activity_install_black_list_flg", false);
        } else {
            map.put("valid_activity_install_black_list_flg", true);
        }

        if (appliFilterSetting.getCommonActivityBlackList() ==  null) {
            map.put("valid_common_activity_black_list_flg", false);
        } else {
            map.put("valid_common_activity_black_list_flg", true);
        }

        if (appliFilterSetting.getActivityBlackList() ==  null) {
            map.put("valid_activity_white_list_flg", false);
        } else {
            map.put("valid_activity_white_list_flg", true);
        }

        // All six flags are passed together in one map to
        // AgentUtil.sendWriteSharedPreferencesIntent, not written here one by one.
        AgentUtil.sendWriteSharedPreferencesIntent(mContext, map);
    }

    //**********************************************************************************************

    /**
     * Homeを選択しているかの有無を戻り値とする。
     * @return boolean true：Home選択中の場合、false:Home選択せずの場合
     */
    private boolean isHomeSelecter() {
        // Resolves the MAIN/HOME/DEFAULT intent with MATCH_DEFAULT_ONLY, and returns true exactly
        // when the resolved ResolveInfo has a match value of 0.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfo.match == 0) {
            return true;
        } else {
            return false;
        }
    }

    private ComponentName getCurrentHome() {
        // Returns null when isHomeSelecter reports false. startHome then falls back to the generic
        // home intent.
        if (!isHomeSelecter()) {
            //Homeを常に選択できない場合はnullを返却
            return null;
        }

        //実行中のタスクを取得します。
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(50);

        //Homeの情報を取得
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // The installed home activities supply the packages each task's top activity is compared
        // against.
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        ComponentName comp = null;
        //上記のActivityがHomeかどうかを判定します。
        for (ActivityManager.RunningTaskInfo info : list) {

            // The class name comes from the task's top activity, not from the home ResolveInfo.
            // The returned component is whatever activity of that home package is on top.
            String topPackageName = info.topActivity.getPackageName();
            String topClassName = info.topActivity.getClassName();

            for (ResolveInfo homeInfo : resolveInfo) {
                if (homeInfo.activityInfo.packageName.equals(topPackageName)) {
                    //HomeとしてのComponentNameの作成

                    comp = new ComponentName(topPackageName, topClassName);
                    break;
                }
            }
            // Stops at the first task whose top package is a home package, so earlier tasks in the
            // list take precedence.
            if (comp != null) {
                break;
            }
        }

        return comp;
    }

    /**
     * Tries every activity that answers the home intent, each with NEW_TASK. Failures are
     * swallowed, and the loop does not stop after a successful start.
     */
    private void startActivityHomeErr() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfoList =
                    mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resolveInfoList) {
            try {
                Intent selectIntent = new Intent();
                selectIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name));
                selectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(selectIntent);
            } catch (Exception e1) {
                // nop
            }
        }
    }
}
