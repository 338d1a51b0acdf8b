package jp.co.telvezo.bizagent.provider.directboot;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.directboot.DirectBootUtil;
import jp.co.telvezo.bizagent.provider.AgentSQLiteOpenHelper;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * Direct Boot エージェントログ用コンテントプロパイダ.
 *
 */
public class DirectBootAgentLogProvider extends ContentProvider {

    /** AUTHORITY ID */
    public final static int AUTHORITY_ID = R.string.authority_log_directboot;
    /** エージェントログ用Where句 */
    public final static String    STATE_MATCH_WHERE = DirectBootAgentLogColumns.STATE + " = ?";
    /** エージェントログ用Where句 */
    private final static String    ID_MATCH_WHERE        = DirectBootAgentLogColumns.ID + " = ?";
    /** エージェントログ用Where句(取得時に使用) */
    private final static String    GET_AGENT_LOG_WHERE   = DirectBootAgentLogColumns.DATE + " < ?"
                                                                 + " AND "
                                                                 + DirectBootAgentLogColumns.STATE
                                                                 + " = "
                                                                 + DirectBootAgentLogColumns.State.STATE_NONE;

    /** 設定ログ用Where句 */
    private final static String GET_AGENT_SETTING_LOG_WHERE = DirectBootAgentLogColumns.DATE + " < ?"
                                                               + " AND "
                                                               + DirectBootAgentLogColumns.STATE
                                                               + " = "
                                                               + DirectBootAgentLogColumns.State.STATE_CREATED
                                                               + " AND "
                                                               + DirectBootAgentLogColumns.GUID
                                                               + " = ?";

    /** ログ共通データ用 */
    private static final int WIPE_LOG        = 1;

    /** ログ共通用データURI */
    public static final Uri   WIPE_LOG_URI(Context context) {
        return Uri.withAppendedPath(DirectBootAgentLogProvider.getContentUri(context), DirectBootAgentLogColumns.WIPE_LOG_TABLE);
    }

    /**
     * AgnetLog系データベースURI取得.
     *
     * @return AgnetLog系データベースURI
     */
    private static final Uri[] getAgentLogUris(Context context) {
        // Lists every log URI that deleteAllAgentLog walks. It holds one entry, so a further table
        // needs its URI here as well as a path in createMatcher.
        return new Uri[] { WIPE_LOG_URI(context), };
    }

    /** URIマッチャ */
    private UriMatcher         mMatcher;
    /** データベースヘルパー. */
    private DirectBootAgentLogHelper mHelper        = null;

    /**
     * Returns false when there is no context, leaving mMatcher and mHelper null.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        // Both checks must pass for the device-protected context to be used, so the database opens
        // before the user unlocks. Otherwise the default credential-protected context stays in
        // use.
        if (BuildInfomation.isSupportedNougatApi()) {
            if (DirectBootUtil.isDirectBootModeAvailable(context)) {
                context = getContext().createDeviceProtectedStorageContext();
            }
        }

        // Uses the same string resource as AUTHORITY_ID and getAuthority, so URIs built by the
        // static helpers match this matcher.
        mMatcher = createMatcher(context.getString(R.string.authority_log_directboot));

        // The helper is bound to whichever context was chosen above, which fixes the storage area
        // of the database file. The database itself is opened later, on the first
        // getReadableDatabase or getWritableDatabase call.
        mHelper = new DirectBootAgentLogHelper(context);

        return true;
    }

    /**
     * Only one path is registered, so any other URI, including a row URI such as wipe_log/7,
     * matches NO_MATCH.
     */
    private UriMatcher createMatcher(String akuthoriy) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(akuthoriy, DirectBootAgentLogColumns.WIPE_LOG_TABLE, WIPE_LOG);
        return matcher;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {

        // Only the table URI gets a MIME type; every other URI falls through to null.
        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
                return "vnd.android.cursor.dir/bizagent.log.wipe";
        }

        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        // For an unmatched URI, getUriTables throws IllegalArgumentException. That exception is
        // caught below, so the caller gets a null cursor instead of an exception. The caller's
        // selection is used unchanged, and the caller must close the returned cursor.
        try {
            // テーブル取得
            String tables = getUriTables( uri );

            // WHERE句取得
            selection = getUriWhere( uri, selection );

            // クエリー実行
            SQLiteDatabase readable = mHelper.getReadableDatabase();
            // The limit argument is null. The static getters instead place "limit N" at the end of
            // sortOrder, so in the built SQL it follows ORDER BY, as in "ORDER BY date asc limit
            // 50".
            return readable.query(tables, projection, selection, selectionArgs, null, null, sortOrder, null);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Only wipe_log is handled; any other URI returns null without opening the database.
        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
            {
                try {
                    // テーブル取得
                    String tables = getUriTables( uri );

                    // クエリー実行
                    SQLiteDatabase writable = mHelper.getWritableDatabase();
                    // SQLiteDatabase.insert reports failure as -1 instead of throwing. For
                    // example, values without a date break the NOT NULL rule and yield -1, which
                    // is checked below.
                    long rowId = writable.insert(tables, null, values);

                    // ROW_ID所得
                    if (rowId != -1) {
                        // A row id of 7 gives <uri>/7. This non-null URI is what applyBatch treats
                        // as a successful insert.
                        return Uri.withAppendedPath(uri, String.valueOf(rowId));
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // Null means the URI did not match, the insert returned -1, or an exception was caught.
        return null;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {

        // Returns 0 both for failures and for an update that matched no rows, so callers cannot
        // tell the two apart.
        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
            {
                try {
                    // テーブル取得
                    String tables = getUriTables( uri );

                    // WHERE句取得
                    selection = getUriWhere( uri, selection );

                    // クエリー実行
                    SQLiteDatabase writable = mHelper.getWritableDatabase();
                    // A null selection updates every row in the table.
                    return writable.update(tables, values, selection, selectionArgs);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return 0;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri,
                      String selection,
                      String[] selectionArgs) {

        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
            {
                try {
                    // テーブル取得
                    String tables = getUriTables( uri );

                    // WHERE句取得
                    selection = getUriWhere( uri, selection );

                    // クエリー実行
                    SQLiteDatabase writable = mHelper.getWritableDatabase();
                    // A null selection deletes every row; deleteTargetUriAllAgentLog and
                    // deleteAllData depend on this.
                    return writable.delete(tables, selection, selectionArgs);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return 0;
    }

    /*
     * (非 Javadoc)
     *
     * @see android.content.ContentProvider#applyBatch(java.util.ArrayList)
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException{
        // The database is fetched before the try block. If this call throws, the exception
        // propagates unwrapped and no transaction is started.
        SQLiteDatabase writable = mHelper.getWritableDatabase();
        ContentProviderResult[] results = null;

        try {
            // トランザクション開始
            writable.beginTransaction();
            // super.applyBatch calls this provider's insert, update and delete on the same thread,
            // so they run inside the transaction begun above. Those methods catch their own errors
            // and return null or 0, which is why the results are checked afterward.
            results = super.applyBatch(operations);

            // 結果の無い操作が1件でもあればロールバック
            boolean isInsert = true;
            for (ContentProviderResult result : results) {
                // A result counts only if it carries a count or a uri. For results [uri, count=0],
                // isInsert stays true because a count of 0 is still non-null. A result with both
                // fields null makes it false.
                isInsert &= (result.count != null || result.uri != null);
            }
            if (isInsert) {
                writable.setTransactionSuccessful();
            } else {
                // setTransactionSuccessful is skipped, so endTransaction rolls back. The caller
                // then receives an empty array instead of an exception.
                results = new ContentProviderResult[0];
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // On any exception the batch is rolled back and the caller gets an
            // OperationApplicationException that carries the cause.
            throw new OperationApplicationException(e);
        } catch (OperationApplicationException e) {
            // An OperationApplicationException is rethrown as it is. Any other exception is
            // wrapped below, so callers only ever see that one checked type.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationApplicationException(e);
        } finally {
            // Always runs. It commits only if setTransactionSuccessful was reached; otherwise
            // every operation in the batch is rolled back.
            writable.endTransaction();
        }

        // Returns super's results on commit, or an empty array on rollback.
        return results;
    }

    /**
     * ログデータにinsertを行う.
     *
     * @param context {@link Context}
     * @param targetUri 対象のURI
     * @param values insert時にログデータに追加する{@link ContentValues}
     * @return 追加したデータのURI
     */
    public static Uri insertAgentLog(Context context,
            Uri targetUri, ContentValues values) {

        // Any null argument or a missing resolver gives null without a call. The resolver sends
        // targetUri to whichever provider owns its authority.
        if (context == null || targetUri == null
                || values == null || context.getContentResolver() == null) {
            return null;
        }

        return context.getContentResolver().insert(targetUri, values);
    }

    /**
     * ログデータの取得を行う.
     * <br>取得条件は、以下の通り
     * <li>状態情報が未設定
     * <li>現在の端末の時間よりも前
     *
     * @param context {@link Context}
     * @param targetUri 対象のUri
     * @param projection {@link ContentProvider#query}の投影処理候補
     * @param limit 取得数
     * @return ログデータ{@link Cursor}
     */
    public static Cursor getAgentLog(Context context,
            Uri targetUri, String[] projection, long limit) {
        if (context == null || targetUri == null) {
            return null;
        }

        // 日付指定と未取得のもの
        String selection = GET_AGENT_LOG_WHERE;
        // The current time is bound as the one placeholder, and the state test is written into
        // GET_AGENT_LOG_WHERE. Only STATE_NONE rows dated strictly before now are returned.
        String[] selectionArgs = {
                String.valueOf(System.currentTimeMillis())
        };

        // 日付の古い物から取る & 1度に取得する数を制限
        StringBuffer sortBuff = new StringBuffer();
        sortBuff.append(DirectBootAgentLogColumns.DATE);
        sortBuff.append(" asc");
        // A limit of 0 or less means no cap. For example, limit 50 gives the sortOrder "date asc
        // limit 50", so the oldest 50 rows come first.
        if (limit > 0) {
            sortBuff.append(" limit " + limit);
        }

        // Can return null, for example when the provider's query caught an exception. Otherwise
        // the caller must close the cursor.
        return context.getContentResolver().query(targetUri,
                projection, selection, selectionArgs, sortBuff.toString());
    }

    /**
     * 設定ログデータの取得を行う.
     * <br>取得条件は、以下の通り
     * <li>状態情報が作成済み
     * <li>現在の端末の時間よりも前
     * <li>指定のGUIDからのもの
     *
     * @param context {@link Context}
     * @param targetUri 対象のUri
     * @param projection {@link ContentProvider#query}の投影処理候補
     * @param limit 取得数
     * @param guid 接続時のGUID
     * @return ログデータ{@link Cursor}
     */
    public static Cursor getSettingLog(Context context,
            Uri targetUri, String[] projection, long limit, String guid) {
        if (context == null || targetUri == null) {
            return null;
        }

        // 日付指定と作成済みのもの
        String selection = GET_AGENT_SETTING_LOG_WHERE;
        // Arguments follow the placeholder order in GET_AGENT_SETTING_LOG_WHERE: the current time
        // first, then guid. Only STATE_CREATED rows are selected.
        String[] selectionArgs = {
                String.valueOf(System.currentTimeMillis()),
                guid
        };

        // 日付の古い物から取る & 1度に取得する数を制限
        StringBuffer sortBuff = new StringBuffer();
        sortBuff.append(DirectBootAgentLogColumns.DATE);
        sortBuff.append(" asc");
        // The limit follows the same rule as in getAgentLog.
        if (limit > 0) {
            sortBuff.append(" limit " + limit);
        }

        return context.getContentResolver().query(targetUri,
                projection, selection, selectionArgs, sortBuff.toString());
    }

    /**
     * 対象のログデータにupdateを行う.
     *
     * @param context {@link Context}
     * @param targetUri URI
     * @param selection 対象データを決めるための文字列
     * @param values 変更を行う{@link ContentValues}
     * @return updateによる変更数
     */
    public static int updateAgentLog(Context context,
            Uri targetUri, String selection, ContentValues values) {
        // Here selection is an id list, not a WHERE clause. It is wrapped in _id IN, so "3, 4"
        // becomes "_id IN  (3, 4 ) ", with no bind arguments.
        if (context == null || targetUri == null || selection == null) {
            return 0;
        }

        StringBuffer selectCondition = new StringBuffer();
        selectCondition.append(DirectBootAgentLogColumns.ID);
        selectCondition.append(" IN ");
        selectCondition.append(" (");
        selectCondition.append(selection);
        selectCondition.append(" ) ");

        // values are passed through unchanged, including null.
        return context.getContentResolver().update(targetUri,
                values, selectCondition.toString(), null);
    }

    /**
     * 対象のログデータ全てにdeleteを行う
     *
     * @param context {@link Context}
     * @param targetUri 対象のURI
     * @return deleteによる変更数
     */
    public static int deleteTargetUriAllAgentLog(Context context,
            Uri targetUri) {
        if (context == null || targetUri == null) {
            return 0;
        }

        // Null selection and arguments remove every row of the table behind targetUri.
        return context.getContentResolver().delete(targetUri, null, null);
    }

    /**
     * ログデータのアップロード状態の更新を行う.
     *
     * @param context コンテキスト
     * @param targetUri 対象のURI
     * @param targetIdLst 更新を行う対象のIDのリスト
     * @param state 変更状態
     * @return updateによる変更数
     */
    public static int updateAgentLogState(Context context, Uri targetUri,
            List<String> targetIdLst, int state) {
        // An empty list returns 0 before any SQL is built, because it would otherwise produce "_id
        // IN  ( ) ", which is not valid SQL.
        if (context == null || targetUri == null
                || targetIdLst == null || targetIdLst.isEmpty()) {
            return 0;
        }

        StringBuffer selectCondition = new StringBuffer();
        selectCondition.append(DirectBootAgentLogColumns.ID);
        selectCondition.append(" IN ");
        selectCondition.append(" (");
        // Joins the ids with ", ", so ["3", "4", "9"] becomes "_id IN  (3, 4, 9 ) ". The ids go
        // into the SQL text as written, not as bound values.
        for (Iterator<String> iterator = targetIdLst.iterator(); iterator.hasNext();) {
            String str = iterator.next();
            selectCondition.append(str);
            if (iterator.hasNext()) {
                selectCondition.append(", ");
            }
        }
        selectCondition.append(" ) ");

        ContentValues values = new ContentValues();
        // Setting STATE_UPLOAD hides these rows from getAgentLog, which returns only STATE_NONE
        // rows. deleteUploadAgentLog and resetAgentLogState then act on them.
        values.put(DirectBootAgentLogColumns.STATE, state);

        return context.getContentResolver().update(targetUri,
                values, selectCondition.toString(), null);
    }

    /**
     * {@code DirectBootAgentLogColumns.State.STATE_UPLOAD}状態のログを削除する.
     *
     * @param context {@link Context}
     * @param targetUri 対象のUri
     * @return deleteによる変更数
     */
    public static int deleteUploadAgentLog(Context context, Uri targetUri) {
        if (context == null || targetUri == null) {
            return 0;
        }

        // The state is bound as the string "1". SQLite converts it for comparison with the
        // INTEGER-affinity state column, so it matches rows whose state is 1.
        String selection = STATE_MATCH_WHERE;
        String[] selectionArgs = {String.valueOf(DirectBootAgentLogColumns.State.STATE_UPLOAD)};

        return context.getContentResolver().delete(targetUri, selection, selectionArgs);
    }

    /**
     * 対象のログデータにdeleteを行う.
     *
     * @param context Context
     * @param targetUri 対象のUri
     * @param selection 削除対象データの_id
     * @return deleteによる変更数
     */
    public static int deleteAgentLog(Context context, Uri targetUri, String selection) {
        if (context == null || targetUri == null || selection == null) {
            return 0;
        }

        // Here selection is a single _id value bound to "_id = ?", not a WHERE clause.
        String[] selectionArgs = {selection};
        return context.getContentResolver().delete(targetUri, ID_MATCH_WHERE, selectionArgs);
    }

    /**
     * stateを初期化する.
     *
     * uploadができなかったログの値をもとに戻す。
     *
     * @param context
     */
    public static void checkCondition(Context context) {
        // These checks repeat those in resetUploadState, which this method calls.
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        // 失敗ログのアップロードフラグを0に。
        resetUploadState(context);
    }

    /**
     * アップロードフラグをリセットする
     * */
    public static void resetUploadState(Context context) {
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        // The resolver already fetched here is passed on, so resetAgentLogState needs no null
        // check of its own.
        resetAgentLogState(context, resolver);
    }

    /**
     * State情報の初期化(STATE_NONE)を行う
     *
     * @param context
     * @param resolver
     */
    private static void resetAgentLogState(Context context, ContentResolver resolver) {
        // Moves every STATE_UPLOAD row back to STATE_NONE, so getAgentLog returns those rows
        // again.
        String selection = STATE_MATCH_WHERE;

        String[] selectionArgs = {String.valueOf(DirectBootAgentLogColumns.State.STATE_UPLOAD)};
        ContentValues values = new ContentValues();
        values.put(DirectBootAgentLogColumns.STATE, DirectBootAgentLogColumns.State.STATE_NONE);
        // Builds its own list with the same single URI that getAgentLogUris returns.
        Uri targetUris[] = { WIPE_LOG_URI(context), };
        for (Uri targetUri : targetUris) {
            resolver.update(targetUri, values, selection, selectionArgs);
        }
    }

    /**
     * AgentLog系データベースのアップロード済のデータの削除を行う.
     * @param context
     */
    public static void deleteAllUploadLog(Context context) {
        // There is no null check on context, so a null context throws NullPointerException here.
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        String selection = STATE_MATCH_WHERE;
        String[] selectionArgs = {
                String.valueOf(DirectBootAgentLogColumns.State.STATE_UPLOAD)
        };

        // Deletes the STATE_UPLOAD rows in every URI returned by getAgentLogUris.
        deleteAllAgentLog(context, resolver, selection, selectionArgs);
    }

    /**
     * AgentLog系データベースの全てのデータの削除を行う.
     * @param context
     */
    public static void deleteAllData(Context context) {
        // Like deleteAllUploadLog, it has no context null check. The null selection below clears
        // every row, while the table itself remains.
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }

        deleteAllAgentLog(context, resolver, null, null);
    }

    /**
     * 全てのAgenLogのデータの削除を行う
     * @param context
     * @param resolver
     * @param selection
     * @param selectionArgs
     */
    private static void deleteAllAgentLog(Context context, ContentResolver resolver,
            String selection, String[] selectionArgs) {
        // 対象のUri配列を取得
        Uri targetUris[] = DirectBootAgentLogProvider.getAgentLogUris(context);
        // Each delete is a separate provider call; they are not grouped in one transaction.
        for (Uri targetUri : targetUris) {
            resolver.delete(targetUri, selection, selectionArgs);
        }
    }

    /**
     * 対象URIのテーブル名を取得する.
     *
     * @param uri {@link Uri}
     * @return {@link DirectBootAgentLogColumns#WIPE_LOG_TABLE}
     */
    private String getUriTables(Uri uri) {

        // Throws IllegalArgumentException for an unmatched URI. query, insert, update and delete
        // each catch it.
        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
                return DirectBootAgentLogColumns.WIPE_LOG_TABLE;
        }

        throw new IllegalArgumentException();
    }

    /**
     * 対象URIの条件句を取得する.
     *
     * @param uri {@link Uri}
     * @param selection 現在の条件句
     * @return 条件句
     */
    private String getUriWhere(Uri uri,
                               String selection) {

        // For wipe_log the caller's selection is returned as it is, with no restriction added. An
        // unmatched URI throws, as in getUriTables.
        switch (mMatcher.match(uri)) {
            case WIPE_LOG:
                return selection;
        }

        throw new IllegalArgumentException();
    }

    public static final String getAuthority(Context context) {
        // Reads the same resource that onCreate passes to createMatcher.
        return context.getString(AUTHORITY_ID);
    }

    private static final Uri getContentUri(Context context) {
        return Uri.parse("content" + "://" + getAuthority(context));
    }


    /** エージェントログ用データベース名 */
    public static String getDatabaseName() {
        // The database file name that DirectBootAgentLogHelper passes to its superclass.
        return "DirectBootAgentLog";
    }

    /** エージェントログ用データベースヘルパー */
    private static class DirectBootAgentLogHelper extends AgentSQLiteOpenHelper {

        /** データベース名 */
        private static final String DATABASE_NAME    = DirectBootAgentLogProvider.getDatabaseName();
        /** データベースバージョン */
        private static final int    DATABASE_VERSION = 1;

        public DirectBootAgentLogHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        /**
         * Does nothing, so on a downgrade the existing tables are kept as they are.
         */
        @Override
        protected void onVersionDown(SQLiteDatabase db,
                                    int oldVersion,
                                    int newVersion) {
            // ダウングレード無し
        }

        @Override
        protected void onVersionUp(SQLiteDatabase db,
                                    int oldVersion,
                                    int newVersion) {
            // Reruns onCreate. Because the statement uses CREATE TABLE IF NOT EXISTS, an existing
            // wipe_log table and its rows stay unchanged.
            onCreate(db);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // IF NOT EXISTS makes this statement safe to run again, which onVersionUp relies on.
            db.execSQL(DirectBootAgentLogColumns.Sqls.CREATE_WIPE_LOG_TABLE);
        }
    }
}
