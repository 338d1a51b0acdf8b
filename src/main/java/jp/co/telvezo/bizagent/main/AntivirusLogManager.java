/*
 * Records antivirus scan times and detected threats through a content provider and reads them
 * back. The constructor resolves two provider URIs, one for scan-time rows and one for threat
 * rows, and every instance method goes through the shared ContentResolver. Scan-time rows are
 * keyed by scan type plus a start/stop code taken from ScanState. An invocation write always
 * appends a row, while a completion write replaces the existing row for that type. Threat reads
 * follow a fixed order of reset, select, mark and reselect on the notify_state column, and the
 * static removeFetchedThreatLogs deletes the rows that the last fetch marked.
 */
package jp.co.telvezo.bizagent.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanType;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsThreatInfo;
import jp.co.telvezo.bizagent.provider.AntivirusLogColumns;
import jp.co.telvezo.bizagent.provider.AntivirusLogProvider;

/**
 * <h1>アンチウイルスログの管理クラス</h1>
 * アンチウイルスログの管理を行うクラス
 */
public class AntivirusLogManager {

    /** ContentResolver */
    private final ContentResolver mContentResolver;

    /** TMMSスキャン時間情報用URI */
    private final Uri TMMS_SCAN_TIME_URI;

    /** 脅威検知情報用URI */
    private final Uri TMMS_THREAT_INFO_URI;

    /**
     * スキャンの動作状態
     */
    public enum ScanState {
        /** フル/クイックの開始 */
        START(1),
        /** フル/クイックの停止 */
        STOP(2);
        /**
         * Integer code written to and matched against the start_stop_type column: 1 for START, 2
         * for STOP.
         */
        private int type;

        private ScanState(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        /**
         * Enum constants are single shared instances, so a call here changes the code that every
         * later write and query in this class uses for that state.
         */
        void setType(int type) {
            this.type = type;
        }
    }

    /**
     * 脅威検知情報
     */
    public static class ThreatEntity {
        /**
         * Row _id of the threat record; fetchThreatLogs passes it to updateNotifyStateById to mark
         * that row.
         */
        long id;
        String filePath;
        String name;
        String scanType;
        /**
         * Milliseconds since the epoch, copied from detected_date as setThreatInfo stored it via
         * Date.getTime().
         */
        long dateTime;

        /**
         * 脅威を検知したファイルパスを取得する
         *
         * @return 脅威を検知したファイルパス
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * 検知された脅威の脅威名を取得する
         *
         * @return 検知された脅威の脅威名
         */
        public String getName() {
            return name;
        }

        /**
         * ウィルススキャンで脅威を検知した日付を取得する
         *
         * @return ウィルススキャンで脅威を検知した日付
         */
        public Date getDate() {
            // Builds a new Date on each call, so changing the returned object leaves the entity
            // untouched.
            return new Date(dateTime);
        }

    }

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public AntivirusLogManager(Context context) {

        // Both URIs are built once here from the context and reused by every instance method; the
        // static methods build their own from the Context they are given.
        mContentResolver = context.getContentResolver();
        TMMS_THREAT_INFO_URI = AntivirusLogProvider.TMMS_THREAT_INFO_URI(context);
        TMMS_SCAN_TIME_URI = AntivirusLogProvider.TMMS_SCAN_TIME_URI(context);
    }

    /**
     * フル/クイックスキャンの実行日時を登録する
     *
     * @param scanType
     *            スキャンタイプ
     * @param scanDate
     *            スキャン実行日時
     */
    public void setScanCompletedInfo(TmmsScanType scanType, Date scanDate) {
        ContentValues values = new ContentValues();
        // scan_type holds TmmsScanType.toString(), the same text that the where clauses in this
        // class compare against.
        values.put("scan_type", scanType.toString());
        values.put("start_stop_type", ScanState.STOP.getType());
        values.put("scan_date", scanDate.getTime());

        // Matches the STOP row of this scan type; with STOP's code 2 the clause reads scan_type =
        // '<type text>' AND start_stop_type = 2.
        String where = String.format("%s = '%s' AND %s = %d",
                "scan_type",
                scanType.toString(),
                "start_stop_type",
                ScanState.STOP.getType());
        // Update first and insert only when no row matched, so the first completion of a scan type
        // creates its STOP row and each later call overwrites that row's scan_date.
        if (mContentResolver.update(
                TMMS_SCAN_TIME_URI,
                values,
                where,
                null) == 0) {
            mContentResolver.insert(TMMS_SCAN_TIME_URI, values);
        }
    }

    /**
     * フル/クイックスキャンが呼び出された日時を登録する
     *
     * @param scanType
     *            スキャンタイプ
     * @param scanDate
     *            スキャン呼び出し日時
     */
    public void setScanInvokedInfo(TmmsScanType scanType, Date scanDate) {

        ContentValues values = new ContentValues();
        values.put("scan_type", scanType.toString());
        values.put("start_stop_type", ScanState.START.getType());
        values.put("scan_date", scanDate.getTime());

        // Always inserts, so START rows accumulate, one per call; getScanInvokedInfo picks the
        // newest by scan_date.
        mContentResolver.insert(TMMS_SCAN_TIME_URI, values);
    }

    /**
     * 脅威検知情報を登録する
     *
     * @param threatInfo
     *             脅威検知情報
     */
    public void setThreatInfo(TmmsThreatInfo threatInfo) {

        ContentValues values = new ContentValues();
        // getAbsolutePath resolves a relative File against the working directory before the path
        // is stored.
        values.put("threat_file_path", threatInfo.getThreatFilePath().getAbsolutePath());
        values.put("threat_name", threatInfo.getThreatName());
        values.put("scan_type", threatInfo.getScanType().toString());
        values.put("detected_date", threatInfo.getDetectedDate().getTime());

        // No notify_state is put here; fetchThreatLogs' first query selects rows whatever that
        // column holds.
        mContentResolver.insert(TMMS_THREAT_INFO_URI, values);
    }

    /**
     * フル/クイックスキャンの実行日時を取得する
     *
     * @param scanType
     *            ScanType(フル/クイックの指定）
     * @return スキャン完了状態の場合のみ、該当のスキャンタイプの実行日時を返す。フル/クイックスキャンが未実行の場合はnullを返す。
     */
    public Date getScanCompletedInfo(TmmsScanType scanType) {
        Date returnDate = null;

        // scanTypeとstopの指定で取得する
        String where = String.format("%s = '%s' AND %s = %d",
                "scan_type",
                scanType.toString(),
                "start_stop_type",
                ScanState.STOP.getType());

        // 取得
        Cursor cursor = mContentResolver.query(TMMS_SCAN_TIME_URI, null, where, null, null);
        // A null cursor is treated like no matching row, and the method returns null.
        if (cursor == null) {
            return returnDate;
        }
        try {
            if (!cursor.moveToFirst()) {
                // データが取得できなかった場合は空を返却
                return returnDate;
            }

            int colindexScanDate = cursor.getColumnIndex("scan_date");
            // No sort order is given, so if several STOP rows matched, the first row the cursor
            // returns is used; setScanCompletedInfo's update-or-insert keeps one STOP row per type
            // once written.
            returnDate = new Date(cursor.getLong(colindexScanDate));
            return returnDate;

        } finally {
            // Closed in finally, so the cursor is released on both the empty path and the found
            // path.
            cursor.close();
        }
    }

    /**
     * フル/クイックスキャンが呼び出された日時を取得する
     *
     * @param scanType
     *             スキャンタイプ
     * @return スキャン呼び出し日時
     */
    public Date getScanInvokedInfo(TmmsScanType scanType) {
        // NOTE: paramsで指定されたスキャンタイプのSTART行を使用する
        Date returnDate = null;
        // Selects the START rows of the given scan type, newest first. It is null only when no
        // such row exists or the query gives no cursor.
        String where = "scan_type" + "=? AND " + "start_stop_type" + "=?";
        // Bound as arguments rather than formatted into the text; START's code 1 is passed as the
        // string "1".
        String[] selectionArgs = new String[]{
                scanType.toString(),
                Integer.toString(ScanState.START.getType())
        };
        Cursor cursor = mContentResolver.query(TMMS_SCAN_TIME_URI, null, where, selectionArgs, "scan_date DESC");
        if (cursor == null) {
            return returnDate;
        }
        try {
            if (!cursor.moveToFirst()) {
                return returnDate;
            }
            int colindexScanDate = cursor.getColumnIndex("scan_date");
            // With the DESC order the first row is the latest invocation; for example, rows at
            // 1000 and 5000 ms give a Date of 5000 ms.
            returnDate = new Date(cursor.getLong(colindexScanDate));
            return returnDate;

        } finally {
            cursor.close();
        }
    }

    /**
     * 脅威検知情報を取得する
     *
     * @param fetchNum
     *            取得する件数
     * @return ウィルススキャンで取得された脅威検知情報（取得された件数分のリスト）
     */
    public List<ThreatEntity> fetchThreatLogs(int fetchNum) {
        // フラグリセット
        resetFetchState();

        // データを取得
        List<ThreatEntity> threatInfos = getThreatEntity(null, null, fetchNum);
        // Because resetFetchState ran first, only the rows marked in this loop are FETCHED
        // afterwards. For example, with 5 stored rows and fetchNum 3, the unfiltered query returns
        // 3 rows, those 3 are marked, and the reselect returns the same 3. The boolean result is
        // ignored, so a row deleted in the meantime simply drops out of the reselect.
        for (ThreatEntity threatInfo : threatInfos) {
            // 取得した脅威情報を通知済みにする
            updateNotifyStateById(threatInfo.id, AntivirusLogColumns.NotifyState.FETCHED);
        }

        // Returns at most fetchNum rows whose notify_state is FETCHED. These are the same rows
        // removeFetchedThreatLogs deletes.
        return getThreatEntity("notify_state" + "=?",
                new String[]{
                        Integer.toString(AntivirusLogColumns.NotifyState.FETCHED)
                }, fetchNum);
    }

    /**
     * 脅威検知情報の取得処理
     *
     * @param where
     *             WHERE句
     * @param selectionArgs
     *             WHERE句の条件に指定されたカラムに対する検索値
     * @param limit
     *             取得件数の上限値
     * @return ウィルススキャンで取得された脅威検知情報（取得された件数分のリスト）
     */
    private List<ThreatEntity> getThreatEntity(String where, String[] selectionArgs, int limit) {
        // Always returns a list, never null; the list is empty when the cursor is null or has no
        // rows.
        List<ThreatEntity> threatInfoEntityList = new ArrayList<ThreatEntity>();

        // DB検索処理
        Cursor c = mContentResolver.query(
                TMMS_THREAT_INFO_URI,
                null,   // All columns
                where,
                selectionArgs,
                "limit " + limit);
        // The cap is the text "limit N" passed in the sort-order slot with no sort column, so this
        // code does not fix the order of the rows.
        if (null == c) {
            return threatInfoEntityList;
        }
        try {
            // getCount gives the number of rows, so the loop below visits positions 0 to count-1.
            final int columnCount = c.getCount();
            if (columnCount <= 0) {
                // データが取得できなかった場合は空を返却
                return threatInfoEntityList;
            }

            // データ取得
            int colIndexID = c.getColumnIndex("_id");
            // Column indexes are looked up once, before the loop, and reused for every row.
            int colIndexFilePath = c.getColumnIndex("threat_file_path");
            int colIndexName = c.getColumnIndex("threat_name");
            int colIndexScanType = c.getColumnIndex("scan_type");
            int colIndexDate = c.getColumnIndex("detected_date");
            for (int loop = 0; loop < columnCount; loop++) {
                // Each position is moved to explicitly, so rows are read in cursor order.
                c.moveToPosition(loop);
                ThreatEntity threatInfo = new ThreatEntity();

                threatInfo.id = c.getLong(colIndexID);
                threatInfo.filePath = c.getString(colIndexFilePath);
                threatInfo.name = c.getString(colIndexName);
                threatInfo.scanType = c.getString(colIndexScanType);
                threatInfo.dateTime = c.getLong(colIndexDate);

                threatInfoEntityList.add(threatInfo);
            }
        } finally {
            c.close();
        }
        return threatInfoEntityList;
    }

    /**
     * 脅威検知情報の通知状態のリセット処理
     *
     * @return 更新した脅威検知情報の件数
     */
    private int resetFetchState() {
        // Sets notify_state to NONE on every FETCHED row. Returns how many rows changed.
        ContentValues values = new ContentValues();
        values.put("notify_state", AntivirusLogColumns.NotifyState.NONE);
        return mContentResolver.update(
                TMMS_THREAT_INFO_URI,
                values,
                "notify_state" + "=?",
                new String[]{
                        Integer.toString(AntivirusLogColumns.NotifyState.FETCHED)
                });
    }

    /**
     * 脅威検知情報の通知状態更新処理
     *
     * @return 1件以上更新した場合はtrue
     */
    private boolean updateNotifyStateById(long id, int notifyState) {

        ContentValues values = new ContentValues();
        values.put("notify_state", notifyState);
        // True when the _id matched at least one row; the id is bound as its decimal string.
        return mContentResolver.update(
                TMMS_THREAT_INFO_URI,
                values,
                "_id" + "=?",
                new String[]{
                        Long.toString(id)
                }) > 0;
    }

    /**
     * 脅威検知情報削除処理
     *
     * @return 削除した脅威検知情報の件数
     */
    public final static int removeFetchedThreatLogs(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Static, so it can be called with only a Context and no instance. Returns the number of
        // deleted FETCHED rows.
        int ret = contentResolver.delete(
                AntivirusLogProvider.TMMS_THREAT_INFO_URI(context),
                "notify_state" + "=?",
                new String[]{
                        Integer.toString(AntivirusLogColumns.NotifyState.FETCHED)
                });
        return ret;
    }

    /**
     * 脅威検知情報・スキャン時間情報の全削除処理
     */
    public final static void deleteAllData(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Null where clauses match all rows, so both tables are emptied, threats first and then
        // scan times. The method is static like removeFetchedThreatLogs, so it needs only a
        // Context.
        contentResolver.delete(AntivirusLogProvider.TMMS_THREAT_INFO_URI(context), null, null);
        contentResolver.delete(AntivirusLogProvider.TMMS_SCAN_TIME_URI(context), null, null);
    }
}
