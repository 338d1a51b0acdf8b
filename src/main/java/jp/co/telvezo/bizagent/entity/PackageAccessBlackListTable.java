package jp.co.telvezo.bizagent.entity;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.webapi.PackageAccessBlackListSetting;
import jp.co.telvezo.optimallib.android.database.CursorHelper;

/**
 * The class for application execution setting list operation
 * <p/>
 * 
 */
public class PackageAccessBlackListTable {

    /** Failure result */
    public static final int FAILED = -1;

    /**
     * Get a list of disable appspace
     * 
     * @param context
     * @return List of Disable Appspaces, null if context is null
     */
    public static List<PackageAccessBlackListEntity> getPackageAccessBlackList(Context context) {
        // Returns null for a null context, and an empty list when the resolver or the cursor is
        // null.
        List<PackageAccessBlackListEntity> list = null;
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            Uri contentUri = RestrictProvider.PACKAGE_ACCESS_BLACK_LIST_URI(context);
            list = PackageAccessBlackListTableQuery.getPackageAccessBlackList(cr, contentUri);
        }
        return list;
    }

    /**
     * List of multiple definition classes for accessing disable app space tables
     * <p/>
     * 
     */
    public static class PackageAccessBlackListTableQuery {
        /** One time spool max */
        private static final int MAX_OPERATIONS = 200;

        /**
         * Acquire a list of target app export
         * 
         * @param cr 
         * @param contentUri
         * @return List of Disable App Space
         */
        private static List<PackageAccessBlackListEntity> getPackageAccessBlackList(ContentResolver cr, Uri contentUri) {
            List<PackageAccessBlackListEntity> list = new ArrayList<PackageAccessBlackListEntity>();
            if (cr != null) {
                Cursor cursor = cr.query(contentUri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String pName = CursorHelper.getString(cursor, "package");
                        String displayPName = CursorHelper.getString(cursor,
                                "display_package_name");
                        // Rows are added in cursor order, one entity per row, and duplicate
                        // packages are not merged.
                        list.add(new PackageAccessBlackListEntity(pName, displayPName));
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            return list;
        }

        /**
         * Set a list of disabled appspaces
         * 
         * @param context
         * @param contentUri 
         * @param setting
         * @return true / false
         */
        public static boolean insertPackageAccessBlackList(
                Context context, Uri contentUri, PackageAccessBlackListSetting setting) {
            // Set access blacklist and white list
            if (setting != null && setting.getBlackList() != null && !setting.getBlackList().isEmpty()) {
                // The context is dereferenced without a null check, so callers must pass a
                // non-null context. A null or empty setting returns false.
                ContentResolver cr = context.getContentResolver();
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                Iterator<PackageAccessBlackListSetting.BlackList> it = setting.getBlackList().iterator();
                while (it.hasNext()) {
                    PackageAccessBlackListSetting.BlackList blackList = it.next();
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(
                                    contentUri);
                    builder.withValue("package", blackList
                            .getPackageName());
                    builder.withValue("display_package_name",
                            blackList.getDisplayName());
                    operations.add(builder.build());

                    // Apply in batches of at most MAX_OPERATIONS
                    if (operations.size() == MAX_OPERATIONS || !it.hasNext()) {
                        try {
                            if (!operations.isEmpty()) {
                                ContentProviderResult[] result = cr.applyBatch(
                                        RestrictProvider.getAuthority(context),
                                        operations);
                                if (result != null && result.length == operations.size()) {
                                    for (ContentProviderResult contentProviderResult : result) {
                                        if (contentProviderResult.count == null) {
                                            Uri resultUri = contentProviderResult.uri;
                                        }
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // When a batch fails, the method returns false, but batches already
                            // applied stay in the provider.
                            return false;
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                            return false;
                        } finally {
                            // The list is cleared even on failure, so each batch starts empty.
                            operations.clear();
                        }
                    }
                }
                // True means every batch was applied without an exception.
                return true;
            }

            return false;
        }

        /**
         * Delete list of app spaces not allowed
         * 
         * @param cr 
         * @param contentUri 
         * @return As deletion result, return the number of records processed
         */
        public static int deleteTargetApp(ContentResolver cr, Uri contentUri) {
            if (cr != null) {
                // Returns the number of deleted rows, so 0 means an empty table, not a failure.
                return cr.delete(contentUri, null, null);
            }
            // FAILED (-1) is returned only when the resolver is null.
            return FAILED;
        }
    }
}
