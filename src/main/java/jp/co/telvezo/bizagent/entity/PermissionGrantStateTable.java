/*
 * Reads and rewrites permission grant state rows through a content provider, each row holding a
 * package, a permission name, a grant state and an apply_state. Each public static method gets the
 * ContentResolver and the table Uri from the context and passes them to the private nested query
 * class. That class builds the selections, runs queries, updates, deletes and one batch, and maps
 * cursor rows to PermissionGrantStateEntity objects. Batch inserts and edits set rows to APPLY,
 * and a single entity can be moved to APPLIED. APPLIED rows can be reset to APPLY, and rows can be
 * marked RELEASE in bulk, per package or by id, and then deleted by id.
 */
package jp.co.telvezo.bizagent.entity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.provider.RestrictColumns;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * Static access to the permission grant state rows behind RestrictProvider. apply_state holds a
 * RestrictColumns.PermissionGrantStateApplyState code (APPLY, APPLIED or RELEASE), as the method
 * names use them. Every public method returns null, false or 0 when the context is null.
 */
public class PermissionGrantStateTable {

    /**
     * Returned by the inner helpers when they have no resolver. The boolean wrappers that compare
     * against it treat any other count, including 0 matched rows, as success.
     */
    public static final int FAILED = -1;

    private PermissionGrantStateTable() {}

    /**
     * Returns every row in the provider's default order, since no sort order is passed.
     */
    public static List<PermissionGrantStateEntity> getAllPermissionGrantStates(Context context) {
        List<PermissionGrantStateEntity> entities = null;
        if (context != null) {
            entities = PermissionGrantStateTableQuery.getPermissionGrantStates(
                    context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context));
        }
        return entities;
    }

    /**
     * Returns rows of all packages whose apply_state is any code other than APPLIED, such as APPLY
     * or RELEASE.
     */
    public static List<PermissionGrantStateEntity> getPermissionGrantStatesWithoutApplied(Context context) {
        List<PermissionGrantStateEntity> entities = null;
        if (context != null) {
            entities = PermissionGrantStateTableQuery.getPermissionGrantStatesWithoutApplied(
                    context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context));
        }
        return entities;
    }

    /**
     * Returns all rows of one package; each entity carries the packageName argument rather than
     * the value read from the column.
     */
    public static List<PermissionGrantStateEntity> getPackagePermissionGrantStates(Context context, String packageName) {
        List<PermissionGrantStateEntity> entities = null;
        if (context != null) {
            entities = PermissionGrantStateTableQuery.getPackagePermissionGrantStates(
                    context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), packageName);
        }
        return entities;
    }

    /**
     * Returns the rows of one package whose apply_state is anything but RELEASE.
     */
    public static List<PermissionGrantStateEntity> getPackagePermissionGrantStatesWithoutRelease(Context context, String packageName) {
        List<PermissionGrantStateEntity> entities = null;
        if (context != null) {
            entities = PermissionGrantStateTableQuery.getPermissionGrantStatesWithoutReleaseForPackage(
                    context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), packageName);
        }
        return entities;
    }

    /**
     * Marks every row of the package RELEASE. A package with no rows still yields true, because 0
     * differs from FAILED.
     */
    public static boolean releasePackagePermissionGrantState(Context context, String packageName) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateToReleaseForPackage(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), packageName) != FAILED;
        }
        return success;
    }

    /**
     * Resets every APPLIED row of every package back to APPLY; rows in other states keep their
     * apply_state.
     */
    public static boolean updateAppliedToApply(Context context) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateAppliedToApply(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context)) != FAILED;
        }
        return success;
    }

    /**
     * Same reset as the overload above, limited to rows of one package that are currently APPLIED.
     */
    public static boolean updateAppliedToApply(Context context, String packageName) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateAppliedToApplyForPackage(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), packageName) != FAILED;
        }
        return success;
    }

    /**
     * Writes inserts, edits and releases as one provider batch. All three lists must be non-null,
     * because each one is iterated; pass empty lists when there is nothing of a kind.
     */
    public static boolean updateForPackage(Context context
            , List<PermissionGrantStateEntity> insertEntities, List<PermissionGrantStateEntity> updateEntities
            , List<Long> releaseIds) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateForPackage(context
                    , context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context)
                    , insertEntities, updateEntities, releaseIds);
        }
        return success;
    }

    /**
     * Marks every row in the table RELEASE, whatever its package or current apply_state.
     */
    public static boolean releasePermissionGrantState(Context context) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateToRelease(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context)) != FAILED;
        }
        return success;
    }

    /**
     * Marks RELEASE every row whose package is not in packageNames, so only the listed packages
     * keep their current apply_state. packageNames must not be null.
     */
    public static boolean releasePermissionGrantStateForRemainPackage(Context context
            , Set<String> packageNames) {
        boolean success = false;
        if (context != null) {
            // An empty set returns true without touching any row, so createInString never gets a
            // zero length and no empty NOT IN list is sent.
            if (packageNames.isEmpty()) {
                success = true;
            } else {
                success = PermissionGrantStateTableQuery.updateToReleaseForNoSettingPackage(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), packageNames) != FAILED;
            }
        }
        return success;
    }

    /**
     * Sets the entity object itself to APPLIED before writing it. Returns true only when at least
     * one row with the same package and name was updated. Throws NullPointerException when either
     * of those values is empty.
     */
    public static boolean updateApplyToApplied(Context context, PermissionGrantStateEntity entity) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.updateApplyToApplied(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), entity) > 0;
        }
        return success;
    }

    /**
     * Deletes the row with this _id, whatever its apply_state; true only when a row was removed.
     */
    public static boolean deleteReleasePermissionGrantState(Context context, long id) {
        boolean success = false;
        if (context != null) {
            success = PermissionGrantStateTableQuery.deleteReleaseApplyState(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context), id) > 0;
        }
        return success;
    }

    /**
     * Removes every row and returns how many the provider reports deleted.
     */
    public static int deleteAllPermissionGrantStates(Context context) {
        int deleted = 0;
        if (context != null) {
            deleted = PermissionGrantStateTableQuery.deleteAll(context.getContentResolver(), RestrictProvider.PERMISSION_GRANT_STATE_URI(context));
        }
        return deleted;
    }

    /**
     * Builds the selections and values for each operation. All column names are literal strings
     * that must match the provider's table.
     */
    private static class PermissionGrantStateTableQuery {

        private static final int MAX_OPERATIONS = 200;

        private static List<PermissionGrantStateEntity> getPermissionGrantStates(ContentResolver resolver, Uri uri) {
            List<PermissionGrantStateEntity> entities = new ArrayList<PermissionGrantStateEntity>();
            if (resolver != null) {
                // A null projection and null selection return all columns of all rows.
                Cursor c = resolver.query(uri, null, null, null, null);
                if (c != null) {
                    // Each row becomes one entity; the cursor is read once from first to last.
                    while (c.moveToNext()) {
                        long id = CursorHelper.getLong(c, "_id");
                        String pkg = CursorHelper.getString(c, "package");
                        String name = CursorHelper.getString(c, "name");
                        int state = CursorHelper.getInt(c, "state");
                        int applyState = CursorHelper.getInt(c, "apply_state");
                        PermissionGrantStateEntity entity = new PermissionGrantStateEntity(id, pkg, name, state, applyState);
                        entities.add(entity);
                    }
                    // The cursor is closed here after all rows are read, so the list returned to
                    // the caller holds no open cursor.
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
            return entities;
        }

        private static List<PermissionGrantStateEntity> getPackagePermissionGrantStates(ContentResolver resolver, Uri uri, String packageName) {
            List<PermissionGrantStateEntity> entities = new ArrayList<PermissionGrantStateEntity>();
            if (resolver != null) {
                StringBuilder selection = new StringBuilder();
                selection.append("package");
                selection.append("=?");
                String[] whereArgs = { packageName };
                // Selection is "package=?" with the package name bound as the only argument.
                Cursor c = resolver.query(uri, null, selection.toString(), whereArgs, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        long id = CursorHelper.getLong(c, "_id");
                        String name = CursorHelper.getString(c, "name");
                        int state = CursorHelper.getInt(c, "state");
                        int applyState = CursorHelper.getInt(c, "apply_state");
                        PermissionGrantStateEntity entity = new PermissionGrantStateEntity(id, packageName, name, state, applyState);
                        entities.add(entity);
                    }
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
            return entities;
        }

        private static List<PermissionGrantStateEntity> getPermissionGrantStatesWithoutApplied(ContentResolver resolver, Uri uri) {
            StringBuilder selection = new StringBuilder();
            selection.append("apply_state");
            // NOT IN with a single placeholder matches the same rows as apply_state not equal to
            // APPLIED.
            selection.append(" NOT IN ( ? )");
            // The APPLIED code is bound as a string argument, like every other value in these
            // selections.
            String[] whereArgs = { String.valueOf(RestrictColumns.PermissionGrantStateApplyState.APPLIED) };

            List<PermissionGrantStateEntity> entities = new ArrayList<PermissionGrantStateEntity>();
            if (resolver != null) {
                Cursor c = resolver.query(uri, null, selection.toString(), whereArgs, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        long id = CursorHelper.getLong(c, "_id");
                        String packageName = CursorHelper.getString(c, "package");
                        String name = CursorHelper.getString(c, "name");
                        int state = CursorHelper.getInt(c, "state");
                        int applyState = CursorHelper.getInt(c, "apply_state");
                        PermissionGrantStateEntity entity = new PermissionGrantStateEntity(id, packageName, name, state, applyState);
                        entities.add(entity);
                    }
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
            return entities;
        }

        private static List<PermissionGrantStateEntity> getPermissionGrantStatesWithoutReleaseForPackage(ContentResolver resolver, Uri uri, String packageName) {
            StringBuilder selection = new StringBuilder();
            selection.append("package");
            selection.append("=? AND ");
            selection.append("apply_state");
            selection.append(" NOT IN ( ? )");
            // Arguments bind in order: packageName to "package=?", then the RELEASE code to the
            // NOT IN placeholder.
            String[] whereArgs = { packageName, String.valueOf(RestrictColumns.PermissionGrantStateApplyState.RELEASE) };

            List<PermissionGrantStateEntity> entities = new ArrayList<PermissionGrantStateEntity>();
            if (resolver != null) {
                Cursor c = resolver.query(uri, null, selection.toString(), whereArgs, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        long id = CursorHelper.getLong(c, "_id");
                        String name = CursorHelper.getString(c, "name");
                        int state = CursorHelper.getInt(c, "state");
                        int applyState = CursorHelper.getInt(c, "apply_state");
                        PermissionGrantStateEntity entity = new PermissionGrantStateEntity(id, packageName, name, state, applyState);
                        entities.add(entity);
                    }
                    if (!c.isClosed()) {
                        c.close();
                    }
                }
            }
            return entities;
        }

        private static int updateToReleaseForPackage(ContentResolver resolver, Uri uri, String packageName) {
            ContentValues values = new ContentValues();
            values.put("apply_state", RestrictColumns.PermissionGrantStateApplyState.RELEASE);
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("package");
            whereClause.append("=?");
            String[] whereArgs = { packageName };
            // Returns the provider's count of rows changed. There is no resolver null check here,
            // unlike the query helpers.
            return resolver.update(uri, values, whereClause.toString(), whereArgs);
        }

        private static int updateToReleaseForNoSettingPackage(ContentResolver resolver, Uri uri, Set<String> packageNames) {
            ContentValues values = new ContentValues();
            values.put("apply_state", RestrictColumns.PermissionGrantStateApplyState.RELEASE);
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("package");
            whereClause.append(" NOT IN ");
            // For two names this gives "package NOT IN  ( ?, ? ) ", with one placeholder for each
            // set element.
            whereClause.append(createInString(packageNames.size()));
            String[] whereArgs = new String[packageNames.size()];
            // Set iteration order decides the argument order, which does not matter for NOT IN.
            packageNames.toArray(whereArgs);
            return resolver.update(uri, values, whereClause.toString(), whereArgs);
        }

        private static int updateAppliedToApply(ContentResolver resolver, Uri uri) {
            ContentValues values = new ContentValues();
            values.put("apply_state", RestrictColumns.PermissionGrantStateApplyState.APPLY);
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("apply_state");
            whereClause.append("=?");
            String[] whereArgs = {String.valueOf(RestrictColumns.PermissionGrantStateApplyState.APPLIED)};
            // Only rows that are exactly APPLIED change; APPLY and RELEASE rows are left as they
            // are.
            return resolver.update(uri, values, whereClause.toString(), whereArgs);
        }

        private static int updateAppliedToApplyForPackage(ContentResolver resolver, Uri uri, String packageName) {
            ContentValues values = new ContentValues();
            values.put("apply_state", RestrictColumns.PermissionGrantStateApplyState.APPLY);
            // Produces "package=? AND apply_state=?", which pairs with the two whereArgs in the
            // same order.
            String where = String.format("%s=? AND %s=?"
                    , "package"
                    , "apply_state");
            String[] whereArgs= { packageName, String.valueOf(RestrictColumns.PermissionGrantStateApplyState.APPLIED) };
            return resolver.update(uri, values, where, whereArgs);
        }

        private static int updateToRelease(ContentResolver resolver, Uri uri) {
            ContentValues values = new ContentValues();
            values.put("apply_state", RestrictColumns.PermissionGrantStateApplyState.RELEASE);
            // A null where clause applies the new value to every row.
            return resolver.update(uri, values, null, null);
        }

        private static int updateApplyToApplied(ContentResolver resolver, Uri uri, PermissionGrantStateEntity entity) {
            if (resolver == null) {
                return FAILED;
            }
            // The entity is changed before the write, so the caller's object shows APPLIED even if
            // no row matched.
            entity.setApplyState(RestrictColumns.PermissionGrantStateApplyState.APPLIED);
            return update(resolver, uri, entity);
        }

        private static boolean updateForPackage(Context context, ContentResolver resolver, Uri uri
                , List<PermissionGrantStateEntity> insertEntities, List<PermissionGrantStateEntity> updateEntities
                , List<Long> releaseIds) {
            // Operations are added in a fixed order, inserts, then edits, then releases, and the
            // provider runs them in that order within one applyBatch call.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            addInsertToPackageOperation(operations, uri, insertEntities);
            addUpdateToPackageOperation(operations, uri, updateEntities);
            addUpdateToReleaseOperation(operations, uri, releaseIds);

            try {
                // With no operations the provider is not called and the method reports success.
                if (!operations.isEmpty()) {
                    ContentProviderResult[] results = resolver.applyBatch(RestrictProvider.getAuthority(context), operations);
                    // Each result must carry a count, as update results do, or a uri, as insert
                    // results do. A missing one in any result turns the outcome false.
                    if (results != null && results.length == operations.size()) {
                        boolean success = true;
                        for (ContentProviderResult result : results) {
                            // The non-short-circuit & still visits every result, though the
                            // outcome is the same as &&.
                            success = success & (result.count != null || result.uri != null);
                        }
                        return success;
                    }
                }
                return true;
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
                return false;
            }
        }

        private static void addInsertToPackageOperation(List<ContentProviderOperation> operations
                , Uri uri
                , List<PermissionGrantStateEntity> entities) {
            // Each new row starts at APPLY; no _id is written, so the provider assigns it.
            for (PermissionGrantStateEntity entity : entities) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                builder.withValue("package", entity.getPackageName());
                builder.withValue("name", entity.getPermission());
                builder.withValue("state", entity.getGrantState());
                builder.withValue("apply_state", RestrictColumns.PermissionGrantStateApplyState.APPLY);
                operations.add(builder.build());
            }
        }

        private static void addUpdateToPackageOperation(List<ContentProviderOperation> operations
                , Uri uri
                , List<PermissionGrantStateEntity> entities) {
            for (PermissionGrantStateEntity entity : entities) {
                // Each edit targets one row by _id and overwrites package, name and state, also
                // setting apply_state back to APPLY.
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
                String selection = "_id" + "=?";
                builder.withSelection(selection, new String[]{String.valueOf(entity.getId())});
                builder.withValue("package", entity.getPackageName());
                builder.withValue("name", entity.getPermission());
                builder.withValue("state", entity.getGrantState());
                builder.withValue("apply_state", RestrictColumns.PermissionGrantStateApplyState.APPLY);
                operations.add(builder.build());
            }
        }

        private static void addUpdateToReleaseOperation(List<ContentProviderOperation> operations
                , Uri uri
                , List<Long> ids) {
            // The Long ids are unboxed here, so a null element in the list throws.
            for (long id : ids) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
                String selection = "_id" + "=?";
                builder.withSelection(selection, new String[]{String.valueOf(id)});
                // Only apply_state changes for released rows; package, name and state stay as
                // stored.
                builder.withValue("apply_state", RestrictColumns.PermissionGrantStateApplyState.RELEASE);
                operations.add(builder.build());
            }
        }

        // Builds a placeholder list such as " ( ?, ?, ? ) "
        private static String createInString(int itemLength) {
            // A zero or negative count returns null rather than an empty list.
            if (itemLength <= 0) {
                return null;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(" ( ");
            buffer.append("?");
            // Pre-decrement: for 3 one "?" is already written, the loop adds ", ?" twice, and the
            // result is three placeholders.
            while (--itemLength > 0) {
                buffer.append(", ?");
            }
            buffer.append(" ) ");
            return buffer.toString();
        }

        private static int update(ContentResolver resolver, Uri uri, PermissionGrantStateEntity entity) {
            String packageName = entity.getPackageName();
            String name = entity.getPermission();
            // Package and name form the match key below, so both must be non-empty; otherwise
            // NullPointerException is thrown.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
                throw new NullPointerException();
            }
            ContentValues values = new ContentValues();
            values.put("package", packageName);
            values.put("name", name);
            values.put("state", entity.getGrantState());
            values.put("apply_state", entity.getApplyState());
            // Rows are matched by package and name, not by _id. Every column of the entity is
            // written, including the apply_state it carries.
            String where = String.format("%s=? AND %s=?"
                    , "package"
                    , "name");
            String[] whereArgs= { packageName, name };
            return resolver.update(uri, values, where, whereArgs);
        }

        private static int deleteReleaseApplyState(ContentResolver resolver, Uri uri, long id) {
            // FAILED is returned only when the resolver is null; otherwise the provider's delete
            // count is returned.
            int deleted = FAILED;
            if (resolver != null) {
                StringBuilder where = new StringBuilder();
                where.append("_id");
                where.append("=?");
                String[] whereArgs = { String.valueOf(id) };
                deleted = resolver.delete(uri, where.toString(), whereArgs);
            }
            return deleted;
        }

        private static int deleteAll(ContentResolver resolver, Uri uri) {
            int deleted = 0;
            if (resolver != null) {
                // Null where and null args delete every row in the table.
                deleted = resolver.delete(uri, null, null);
            }
            return deleted;
        }
    }
}
