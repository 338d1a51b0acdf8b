/*
 * Gives static access to delegation rows in the delegated-scope content provider. Each public
 * method only forwards to the private TableQuery. For reads it uses ProviderCommonQuery with a
 * DelegationFetcher, for setValue a DelegationPutter, and for updates and deletes the
 * ContentResolver directly. The public side turns update and delete counts into booleans with > 0.
 * So a null context, a null resolver (FAILED) and zero matched rows all come back as false. A
 * soft-deleted row keeps its place in the table with apply_state 3.
 */
package jp.co.telvezo.bizagent.entity.setting.delegation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.delegation.DelegationColumns;
import jp.co.telvezo.bizagent.provider.delegation.DelegationProvider;
import jp.co.telvezo.optimallib.common.base.Preconditions;

public class DelegationTable {
    /**
     * Returned by TableQuery when the ContentResolver is null; outside callers only ever see
     * false, because each count check here is > 0.
     */
    public static final int FAILED = -1;

    private DelegationTable() {/* no action */}

    /**
     * Returns every row, soft-deleted ones included, or null when context is null.
     */
    public static List<DelegationEntity> getAll(Context context) {
        return TableQuery.getAll(context);
    }

    /**
     * Filters on apply_state alone, so passing the soft-deleted state returns exactly those rows.
     */
    public static List<DelegationEntity> getAll(final Context context, final int applyState) {
        return TableQuery.getAll(context, applyState);
    }

    /**
     * Returns false without touching the provider when the Preconditions.isAllNotNulls check on
     * context and data fails. Otherwise it returns the result of a package-keyed relativeInsert
     * through DelegationPutter.
     */
    public static boolean setValue(Context context, DelegationEntity data) {
        return TableQuery.set(context, data);
    }

    /**
     * Skips soft-deleted rows. A null packageName instead returns the first row with no filter at
     * all, which may be a soft-deleted one.
     */
    public static DelegationEntity getValue(final Context context, final String packageName) {
        return TableQuery.get(context, packageName);
    }

    /**
     * Unlike the two-argument form, a null packageName returns null here, and apply_state 3 is
     * matched when it is asked for.
     */
    public static DelegationEntity getValue(final Context context, final String packageName, final int applyState) {
        return TableQuery.get(context, packageName, applyState);
    }

    /**
     * Sets applyState to APPLIED on the passed entity before writing, so the caller's object changes
     * even when no row matches. A null or empty package throws NullPointerException.
     */
    public static boolean updateApplyToApplied(final Context context, final DelegationEntity data) {
        return context != null && TableQuery.updateApplyToApplied(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context), data
        ) > 0;
    }

    /**
     * Keeps the row but sets apply_state to SOFT_DELETED (3) on both the entity and the row. That
     * hides it from getValue(context, packageName) but not from getAll.
     */
    public static boolean updateToSoftDeleted(final Context context, final DelegationEntity data) {
        return context != null && TableQuery.updateToSoftDeleted(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context), data
        ) > 0;
    }

    /**
     * Deletes by package with the same selection as delete(context, packageName) and no
     * apply_state condition, so soft-deleted rows are removed too.
     */
    public static boolean deleteReleaseDelegatedScope(final Context context, final String packageName) {
        return context != null && TableQuery.deleteReleaseApplyState(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context), packageName
        ) > 0;
    }

    /**
     * Deletes rows whose _id equals code, passed as its decimal string.
     */
    public static boolean delete(Context context, long code) {
        return context != null && TableQuery.delete(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context), code
        ) > 0;
    }

    public static boolean delete(final Context context, final String packageName) {
        return context != null && TableQuery.delete(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context), packageName
        ) > 0;
    }

    /**
     * Removes every row. On an already empty table the count is 0, so this returns false.
     */
    public static boolean deleteAll(Context context) {
        return context != null && TableQuery.deleteAll(
                context.getContentResolver(), DelegationProvider.DELEGATED_SCOPE_URI(context)
        ) > 0;
    }

    private static class TableQuery {
        /**
         * Only this selection excludes apply_state 3; the others match rows in any state.
         */
        private static final String SELECTION_PACKAGE = "package = ? AND apply_state!=3";
        private static final String SELECTION_APPLY_STATE = "apply_state=?";
        private static final String SELECTION_PACKAGE_AND_APPLY_STATE = "package = ? AND apply_state=?";

        public static List<DelegationEntity> getAll(Context context) {
            if (context == null) {
                return null;
            }
            return ProviderCommonQuery.getAll(new DelegationFetcher(context), null, null, null);
        }

        public static List<DelegationEntity> getAll(final Context context, final int applyState) {
            if (context == null) {
                return null;
            }
            return ProviderCommonQuery.getAll(new DelegationFetcher(context), SELECTION_APPLY_STATE, new String[]{String.valueOf(applyState)}, null);
        }

        public static DelegationEntity get(final Context context, final String packageName) {
            if (context == null) {
                return null;
            }
            if (packageName == null) {
                return ProviderCommonQuery.getFirst(new DelegationFetcher(context), null, null, null);
            }
            return ProviderCommonQuery.getFirst(new DelegationFetcher(context), SELECTION_PACKAGE, new String[]{packageName}, null);
        }

        public static DelegationEntity get(final Context context, final String packageName, final int applyState) {
            if (context == null) {
                return null;
            }
            if (packageName == null) {
                return null;
            }
            return ProviderCommonQuery.getFirst(new DelegationFetcher(context), SELECTION_PACKAGE_AND_APPLY_STATE, new String[]{packageName, String.valueOf(applyState)}, null);
        }

        public static boolean set(final Context context, final DelegationEntity data) {
            return Preconditions.isAllNotNulls(context, data)
                    ? ProviderCommonQuery.relativeInsert(new DelegationPutter(context), data)
                    : false;
        }

        /**
         * Overwrites package, scopes and apply_state of each row whose package equals the
         * entity's; the entity's id is not used. TextUtils.isEmpty treats null and "" alike, so
         * both throw before anything is written. Returns the resolver's updated-row count, which
         * is 0 when no row has that package.
         */
        private static int update(final ContentResolver cr, final Uri uri, final DelegationEntity data) {
            String key_packageName = data.getPackageName();// pk
            if (TextUtils.isEmpty(key_packageName)) {
                throw new NullPointerException();
            }
            ContentValues val = new ContentValues();
            val.put("package", key_packageName);
            val.put("scopes", data.getScopes());
            val.put("apply_state", data.getApplyState());
            // Formats to "package = ?", the same selection the deletes use.
            String where = String.format("%s = ?", "package");
            String[] whereArgs = {key_packageName};
            return cr.update(uri, val, where, whereArgs);
        }

        /**
         * When cr is null, the entity is left unchanged and FAILED is returned. Through update,
         * the stored scopes are also replaced by the entity's, so this changes more than
         * apply_state.
         */
        private static int updateApplyToApplied(final ContentResolver cr, final Uri uri, final DelegationEntity data) {
            int updateCount = FAILED;
            if (cr != null) {
                data.setApplyState(DelegationColumns.ApplyState.APPLIED);
                updateCount = update(cr, uri, data);
            }
            return updateCount;
        }

        /**
         * Same flow with the other state. A null data throws NullPointerException at setApplyState
         * before anything is written.
         */
        private static int updateToSoftDeleted(final ContentResolver cr, final Uri uri, final DelegationEntity data) {
            int updateCount = FAILED;
            if (cr != null) {
                data.setApplyState(DelegationColumns.ApplyState.SOFT_DELETED);
                updateCount = update(cr, uri, data);
            }
            return updateCount;
        }

        /**
         * Runs the same delete as delete(cr, uri, packageName).
         */
        public static int deleteReleaseApplyState(final ContentResolver cr, final Uri uri, final String packageName) {
            int deleteCount = FAILED;
            if (cr != null) {
                deleteCount = cr.delete(uri, "package = ?", new String[]{packageName});
            }
            return deleteCount;
        }

        public static int delete(final ContentResolver cr, final Uri uri, final String packageName) {
            int deleteCount = FAILED;
            if (cr != null) {
                deleteCount = cr.delete(uri, "package = ?", new String[]{packageName});
            }
            return deleteCount;
        }

        public static int delete(ContentResolver cr, Uri uri, long code) {
            int deleteCount = FAILED;
            if (cr != null) {
                String where = "_id = ?";
                String[] whereArgs = {String.valueOf(code)};
                deleteCount = cr.delete(uri, where, whereArgs);
            }
            return deleteCount;
        }

        public static int deleteAll(ContentResolver cr, Uri uri) {
            return cr != null ? cr.delete(uri, null, null) : FAILED;
        }
    }
}
