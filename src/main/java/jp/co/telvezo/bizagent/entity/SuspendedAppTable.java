/*
 * Stores per-package app restriction settings in a content provider table at
 * RestrictProvider.SUSPENDED_APP_URI. Each row holds a package name, a kind (such as SUSPEND or
 * HIDE) and a state. The public static methods turn the context into a ContentResolver and URI,
 * then hand off to the private nested query class. That class builds the selection strings and
 * argument arrays and turns provider counts and results into return values. Reads return
 * package-name arrays filtered by kind and state, inserts skip packages already present in any
 * row, and updates and deletes report success from affected-row counts.
 */
package jp.co.telvezo.bizagent.entity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * 利用停止アプリケーション設定
 * 非公開アプリケーション設定
 */
public class SuspendedAppTable {

    public final static int FAILED = -1;

    private static class SuspendedAppTableQuery {

        /**
         * Largest number of insert operations sent in one applyBatch call; longer lists are split
         * into consecutive batches of this size.
         */
        private final static int MAX_OPERATIONS = 200;

        /**
         * パッケージ名の配列を取得する。
         * @param resolver
         * @param targetUri
         * @param kind
         * @param state
         * @return
         */
        private static String[] getPackageNameArray(ContentResolver resolver, Uri targetUri, SuspendedAppEntity.Kind kind, Integer state) {
            // Collects the package column of every row matching the optional filters; a null kind
            // or state drops that condition, so both null reads the whole table. Returns an empty
            // array, never null, when the resolver or cursor is null or nothing matches.
            List<String> list = new ArrayList<>();
            if (resolver != null) {

                StringBuilder where = new StringBuilder();
                List<String> args = new ArrayList<>();

                if (kind != null) {
                    where.append("kind").append("=?");
                    args.add(String.valueOf(kind.getNum()));
                }
                if (state != null) {
                    // The AND joiner is added only when the kind condition was already written, so
                    // state alone gives "state=?". With both set, the selection is "kind=? AND
                    // state=?" with args [kind number, state].
                    if (where.length() > 0) {
                        where.append(" AND ");
                    }
                    where.append("state").append("=?");
                    args.add(state.toString());
                }

                // Null selection and arguments are passed when no filter was built, so the
                // provider returns all rows.
                Cursor c = resolver.query(targetUri,
                        null,
                        where.length() > 0 ? where.toString() : null,
                        args.size() > 0 ? args.toArray(new String[args.size()]) : null,
                        null);
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            list.add(CursorHelper.getString(c, "package"));
                        }
                    } finally {
                        // Closing in finally releases the cursor even if reading a column throws.
                        c.close();
                    }
                }
            }
            return list.toArray(new String[list.size()]);
        }

        /**
         * 全データ取得
         * @param resolver
         * @param targetUri
         * @return
         */
        private static List<SuspendedAppEntity> getAll(ContentResolver resolver, Uri targetUri) {
            // Reads every row without a filter into entities carrying id, package, kind and state;
            // here it serves only to find already-registered packages before a bulk insert.
            List<SuspendedAppEntity> list = new ArrayList<>();
            if (resolver != null) {

                Cursor c = resolver.query(targetUri,
                        null,
                        null,
                        null,
                        null);
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            long id = CursorHelper.getLong(c, "_id");
                            String packageName = CursorHelper.getString(c, "package");
                            int kind = CursorHelper.getInt(c, "kind");
                            int state = CursorHelper.getInt(c, "state");
                            list.add(new SuspendedAppEntity(id, packageName, kind, state));
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            return list;
        }

        /**
         * 利用停止アプリケーション登録の作成
         * @param context
         * @param uri
         * @param list
         * @return
         */
        private static boolean insertSuspendedApps(Context context, Uri uri, List<ResolveInfo> list) {
            // Inserts one row per ResolveInfo using its activity package name, sending the inserts
            // in batches of at most MAX_OPERATIONS. An empty list sends nothing and returns true.
            ContentResolver cr = context.getContentResolver();
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
            boolean result = true;
            for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                ResolveInfo info = iterator.next();
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("package", info.activityInfo.packageName);
                // The kind comes from Kind.nowKind(), not from the caller, and every new row
                // starts as VALID.
                builder.withValue("kind", SuspendedAppEntity.Kind.nowKind().getNum());
                builder.withValue("state", RestrictColumns.SuspendedState.VALID);
                operationList.add(builder.build());

                // Keeps collecting until the batch is full or the last item was added; for 450
                // items this flushes after items 200, 400 and 450.
                if (operationList.size() != MAX_OPERATIONS && iterator.hasNext()) {
                    // 最大値未満かつ次データが存在するなら、処理を抜けて次の巡回の準備
                    continue;
                }

                try {
                    // 最大値もしくはループの限界回数に達したので、登録処理
                    if (!operationList.isEmpty()) {
                        ContentProviderResult[] results = cr.applyBatch(RestrictProvider.getAuthority(context), operationList);
                        if (results != null) {
                            // Per-result checks run only when the provider returns one result per
                            // operation; a null array or a length mismatch leaves result unchanged
                            // for this batch.
                            if (results.length == operationList.size()) {
                                // A single result with neither count nor uri turns result false,
                                // but the remaining batches are still applied.
                                for (ContentProviderResult res : results) {
                                    // null ではなければ登録成功
                                    result &= (res.count != null) || (res.uri != null);
                                }
                            }
                        }
                    }
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                    // An exception stops processing and returns false at once; batches applied
                    // before it stay in the table.
                    return false;
                } finally {
                    // Clearing in finally empties the list after every flush, including a failing
                    // one, so each batch starts empty.
                    operationList.clear();
                }
            }

            return result;
        }

        /**
         * 指定したアプリ設定が既に登録されているか否か
         * @param resolver
         * @param targetUri
         * @param packageName
         * @return
         */
        private static boolean isExist(ContentResolver resolver, Uri targetUri, final String packageName) {
            // Matches on package alone, so a row of any kind or state counts as existing.
            boolean isExist = false;
            if (resolver != null) {
                Cursor c = resolver.query(targetUri,
                        null,
                        "package" + "=?",
                        new String[] {packageName},
                        null);
                if (c != null) {
                    try {
                        isExist = c.getCount() > 0;
                    } finally {
                        c.close();
                    }
                }
            }
            return isExist;
        }

        /**
         * 単一データ挿入
         * @param resolver
         * @param targetUri
         * @param packageName
         * @param kind
         * @param state
         * @return
         */
        private static Uri insertSuspendedApp(ContentResolver resolver, Uri targetUri,
                                             final String packageName,
                                             SuspendedAppEntity.Kind kind,
                                             Integer state) {
            if (resolver != null) {
                // kind must be non-null here because getNum is called on it; a null state is
                // stored as a null value.
                ContentValues cv = new ContentValues();
                cv.put("package", packageName);
                cv.put("kind", kind.getNum());
                cv.put("state", state);
                return resolver.insert(targetUri, cv);
            }
            else {
                return null;
            }
        }

        /**
         * アプリ設定種別変更
         * @param resolver
         * @param targetUri
         * @param packageName
         * @param kind
         * @param state
         * @return
         */
        private static int updateSuspendedApp(ContentResolver resolver, Uri targetUri,
                                             final String packageName,
                                             SuspendedAppEntity.Kind kind,
                                             Integer state) {
            // Only non-null kind and state are written, so a null argument leaves that column
            // unchanged. With both null, no update is sent and 0 is returned.
            ContentValues cv = new ContentValues();
            if (kind != null) {
                cv.put("kind", kind.getNum());
            }
            if (state != null) {
                cv.put("state", state);
            }
            return cv.size() > 0
                    ? resolver.update(targetUri, cv, "package" + "=?", new String[]{packageName})
                    : 0;
        }

        /**
         * 対象アプリ設定の有効・無効切り替え処理
         * @param resolver
         * @param targetUri
         * @param packageName
         * @param kind
         * @param state
         * @return
         */
        private static int updateTargetApp(ContentResolver resolver, Uri targetUri,
                                          String packageName,
                                          SuspendedAppEntity.Kind kind,
                                          Integer state) {
            // state is always written, even when null. The selection is built from the optional
            // package and kind; with both null, every row in the table gets the new state.
            ContentValues cv = new ContentValues();
            cv.put("state", state);

            StringBuilder where = new StringBuilder();
            List<String> args = new ArrayList<>();
            if (packageName != null) {
                where.append("package").append("=?");
                args.add(packageName);
            }

            if (kind != null) {
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                where.append("kind").append("=?");
                args.add(String.valueOf(kind.getNum()));
            }

            return resolver.update(targetUri,
                    cv,
                    where.length() > 0 ? where.toString() : null,
                    args.size() > 0 ? args.toArray(new String[args.size()]) : null);
        }

        /**
         * 対象アプリの有効・無効切り替え処理
         * @param resolver
         * @param targetUri
         * @param targets
         * @param kind
         * @param state
         * @return
         */
        private static int updateTargetApps(ContentResolver resolver, Uri targetUri,
                                           String[] targets,
                                           SuspendedAppEntity.Kind kind,
                                           Integer state) {
            // Zero targets returns early because createInString gives null for length 0, which
            // would make the clause end in "IN null".
            if (targets.length == 0) {
                return 0;
            }
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            final String whereIn = createInString(targets.length);

            // The kind argument goes first to match the "kind=?" placeholder ahead of the IN list,
            // and the targets fill the remaining slots. For targets {a, b} the selection is
            // "kind=? AND package IN ( ?, ? )" with params [kind number, a, b].
            String[] params = new String[targets.length + 1];
            params[0] = String.valueOf(kind.getNum());
            System.arraycopy(targets, 0, params, 1, targets.length);

            int result = resolver.update(targetUri,
                    cv,
                    "kind" + "=?" + " AND " + "package" + " IN " + whereIn,
                    params);
            return result;
        }

        /**
         * 対象外アプリの有効、無効切り替え処理
         * @param resolver
         * @param targetUri
         * @param targets 対象外のアプリパッケージ名の配列
         * @param kind
         * @param state
         * @return
         */
        private static int updateOutOfTargetApp(ContentResolver resolver, Uri targetUri,
                                                String[] targets,
                                                SuspendedAppEntity.Kind kind,
                                                Integer state) {
            // Uses the same selection and parameter layout as updateTargetApps but with NOT IN, so
            // rows of the kind whose package is outside targets change. targets must be non-empty
            // here; updateDifferentTargetApp sends empty arrays to updateTargetApp instead.
            ContentValues cv = new ContentValues();
            cv.put("state", state);
            final String whereIn = createInString(targets.length);

            String[] params = new String[targets.length + 1];
            params[0] = String.valueOf(kind.getNum());
            System.arraycopy(targets, 0, params, 1, targets.length);

            int result = resolver.update(targetUri,
                    cv,
                    "kind" + "=?" + " AND " + "package" + " NOT IN " + whereIn,
                    params);

            return result;
        }

        /**
         * 対象アプリ削除処理
         * @param resolver
         * @param targetUri
         * @param packageName
         * @return
         */
        private static int deleteTargetApp(ContentResolver resolver, Uri targetUri, String packageName) {
            // Deletes every row for the package regardless of kind and returns the provider's
            // deleted-row count.
            return resolver.delete(targetUri,
                    "package" + "=?",
                    new String[]{packageName});
        }

        /**
         * IN句作成
         * @param length
         * @return
         */
        private static String createInString(final int length) {
            // Builds a parenthesised placeholder list with one "?" per element, e.g. length 3
            // gives " ( ?, ?, ? ) ". Returns null for a length of 0 or below.
            String result = null;

            if (length > 0) {
                StringBuffer inWhere = new StringBuffer(" ( ");
                inWhere.append("?");
                for (int i = 1; i < length; i++) {
                    inWhere.append(", ").append("?");
                }

                result = inWhere.append(" ) ").toString();
            }
            return result;
        }
    }

    /**
     * 利用停止アプリケーションのアプリ名配列を返す。
     * @param _c
     * @return
     */
    public static String[] getSuspendedAppPackageNameArray(final Context _c) {
        // A null context returns null rather than an empty array, so callers must tell the two
        // apart. Only rows of kind SUSPEND with VALID state are included.
        return (_c != null) ? SuspendedAppTableQuery.getPackageNameArray
                (_c.getContentResolver(),
                RestrictProvider.SUSPENDED_APP_URI(_c),
                SuspendedAppEntity.Kind.SUSPEND,
                RestrictColumns.SuspendedState.VALID) : null;
    }

    /**
     * 非公開アプリのアプリ名配列を返す。
     * @param context
     * @return
     */
    public static String[] getHideAppPackageNameArray(Context context) {
        // Same lookup as the suspend variant but for kind HIDE, with the same null result for a
        // null context.
        return (context != null) ? SuspendedAppTableQuery.getPackageNameArray
                (context.getContentResolver(),
                RestrictProvider.SUSPENDED_APP_URI(context),
                SuspendedAppEntity.Kind.HIDE,
                RestrictColumns.SuspendedState.VALID) : null;
    }

    /**
     * 指定種別、もしくはすべてのアプリケーションリストを取得する。
     * @param context
     * @param kind
     * @return
     */
    public static String[] getPackageNameArray(Context context, SuspendedAppEntity.Kind kind, Integer state) {
        // Unlike the two wrappers above, the context is not null-checked; a null kind or state
        // removes that filter.
        return SuspendedAppTableQuery.getPackageNameArray(context.getContentResolver(),
                RestrictProvider.SUSPENDED_APP_URI(context),
                kind,
                state);
    }

    /**
     * 利用停止アプリケーションの登録
     * @param context
     * @param list 挿入したい ResolveInfo のリスト
     * @return true 成功
     */
    public static boolean insertSuspendedOrHideApps(Context context, final List<ResolveInfo> list) {

        // Removes in place from the caller's list each entry whose package already has a row of
        // any kind, then inserts the rest, so the list must support Iterator.remove. A null
        // context returns false and leaves the list untouched.
        boolean isSuccess = false;
        if (context != null) {

            // 既存の設定を洗い出して、のパッケージに対する設定が重複しないようにする。
            List<SuspendedAppEntity> all = SuspendedAppTableQuery.getAll(context.getContentResolver(), RestrictProvider.SUSPENDED_APP_URI(context));
            for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                ResolveInfo info = iterator.next();
                // Only stored rows are compared, so two entries with the same package within the
                // list are both kept.
                for (SuspendedAppEntity entity : all) {
                    if (entity.getPackageName().equals(info.activityInfo.packageName)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // If every entry was filtered out, the list is empty and insertSuspendedApps still
            // returns true.
            isSuccess = SuspendedAppTableQuery.insertSuspendedApps(context, RestrictProvider.SUSPENDED_APP_URI(context), list);
        }
        return isSuccess;
    }

    /**
     * 利用停止アプリケーションの登録
     * @param context
     * @param packageName アプリ名
     * @param kind アプリ種別
     * @return true 成功
     */
    public static boolean insertSuspendedOrHideApp(Context context,
                                                  final String packageName,
                                                  SuspendedAppEntity.Kind kind) {
        boolean isSuccess = false;
        if (context != null) {

            // 既存の設定を洗い出して、のパッケージに対する設定が重複しないようにする。
            if (!SuspendedAppTableQuery.isExist(context.getContentResolver(), RestrictProvider.SUSPENDED_APP_URI(context), packageName)) {
                isSuccess = SuspendedAppTableQuery.insertSuspendedApp(context.getContentResolver(), RestrictProvider.SUSPENDED_APP_URI(context), packageName, kind, RestrictColumns.SuspendedState.VALID) != null;
            }
        }
        return isSuccess;
    }

    /**
     * 指定したパッケージのアプリの種別を変更する。
     * @param context
     * @param packageName アプリ名
     * @param kind
     * @param state
     * @return
     */
    public static boolean updateTargetApp(Context context, final String packageName,
                                         SuspendedAppEntity.Kind kind,
                                         Integer state) {
        Uri targetUri = RestrictProvider.SUSPENDED_APP_URI(context);
        // True only when at least one row changed; passing null for both kind and state sends no
        // update and yields false.
        int result = SuspendedAppTableQuery.updateSuspendedApp(context.getContentResolver(),
                targetUri,
                packageName,
                kind,
                state);
        return result > 0;
    }

    /**
     * 選択したパッケージのアプリの状態を変更する。
     * @param context
     * @param packageName アプリ名
     * @param kind
     * @param state
     * @return
     */
    public static boolean updateTargetAppState(Context context, final String packageName,
                                              SuspendedAppEntity.Kind kind,
                                              Integer state) {
        Uri targetUri = RestrictProvider.SUSPENDED_APP_URI(context);
        // With a null packageName this changes the state of every row of the kind; with a null
        // kind as well, of every row.
        int result = SuspendedAppTableQuery.updateTargetApp(context.getContentResolver(),
                targetUri,
                packageName,
                kind,
                state);
        return result > 0;
    }

    /**
     * 指定したアプリの状態を変更する。
     * @param context
     * @param targets 変更したいアプリパッケージ名の配列
     * @param kind
     * @param state
     * @return
     */
    public static boolean updateTargetAppsState(Context context, final String[] targets,
                                               SuspendedAppEntity.Kind kind,
                                               Integer state) {
        Uri targetUri = RestrictProvider.SUSPENDED_APP_URI(context);
        int result = SuspendedAppTableQuery.updateTargetApps(context.getContentResolver(),
                targetUri,
                targets,
                kind,
                state);
        // Succeeds when at least as many rows changed as targets were given, e.g. 3 targets with
        // only 2 stored rows gives false. An empty array gives 0 >= 0 and true.
        return result >= targets.length;
    }

    /**
     * 指定した以外のアプリの状態を変更する。
     * @param context
     * @param targets 対象外のアプリパッケージ名の配列
     * @param kind
     * @param state
     * @return
     */
    public static boolean updateDifferentTargetApp(Context context, final String[] targets,
                                                  SuspendedAppEntity.Kind kind,
                                                  int state) {
        boolean result = true;
        if (targets.length <= 0) {
            // With no exclusions, every row of the kind is updated through the package-free
            // updateTargetApp, and success needs at least one changed row.
            result = SuspendedAppTableQuery.updateTargetApp(context.getContentResolver(),
                    RestrictProvider.SUSPENDED_APP_URI(context),
                    null,
                    kind,
                    state) > 0;
        }
        else {
            // The >= 0 test holds for any update count, so this branch returns true even when no
            // row matched.
            result = SuspendedAppTableQuery.updateOutOfTargetApp(context.getContentResolver(),
                    RestrictProvider.SUSPENDED_APP_URI(context),
                    targets,
                    kind,
                    state) >= 0;
        }
        return result;
    }

    /**
     * 対象アプリ削除処理
     * @param c
     * @param packageName
     * @return true データ削除成功
     */
    public static boolean deleteTargetApp(Context c, final String packageName) {
        boolean result = false;
        ContentResolver cr = c.getContentResolver();
        if (cr != null) {
            // True when at least one row for the package was removed.
            result = SuspendedAppTableQuery.deleteTargetApp(cr, RestrictProvider.SUSPENDED_APP_URI(c), packageName) > 0;
        }
        return result;
    }
}
