/*
 * Static access layer for the grant-certificate table. The public methods delegate to the private
 * TableQuery. TableQuery checks for null arguments, builds selections on _id, uuid and
 * package_name, and calls ProviderCommonQuery with a GrantCertificateEntityFetcher for reads or a
 * GrantCertificateEntityPutter for saves. Updates and deletes go straight to the provider URI with
 * ContentValues or a selection. When a null check fails, the list reads return null, the single
 * reads return null, save returns false, and update and delete return 0 or do nothing.
 */
package jp.co.telvezo.bizagent.entity.setting.advancedCert;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;
import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * 証明書配布用Table
 */
public class GrantCertificateTable {

    /****************************************
     * 仲介
     ****************************************/

    /**
     * UUIDからGrantCertificateEntityを取得する
     *
     * @param context 　コンテキスト
     * @param uuid     UUID
     * @return
     */
    public static final List<GrantCertEntity> get(final Context context, final String uuid) {
        // A null uuid returns every row, not an empty list.
        return TableQuery.get(context, uuid);
    }

    /**
     * パッケージ名からGrantCertificateEntityを順に取得する
     *
     * @param context
     * @param packageName
     * @return
     */
    public static final List<GrantCertEntity> getOrderPackageName(final Context context, final String packageName) {
        // No sort order is passed, so rows come in the provider's default order; a null package
        // name returns null.
        return TableQuery.getOrderPackageName(context, packageName);
    }

    /**
     * UUIDから、GrantCertificateEntityを最初の一件だけ取得する
     *
     * @param context
     * @param uuid
     * @return
     */
    public static final GrantCertEntity getFirst(final Context context, final String uuid) {
        // Null when context or uuid is null, or when no row matches.
        return TableQuery.getFirst(context, uuid);
    }

    /**
     * UUID, およびパッケージ名から、GrantCertificateEntityを最初の一件だけ取得する
     *
     * @param context
     * @param uuid
     * @param packageName
     * @return
     */
    public static final GrantCertEntity getFirst(final Context context, final String uuid, String packageName) {
        // Matches rows where both uuid and package_name are equal.
        return TableQuery.getFirst(context, uuid, packageName);
    }


    /**
     * パッケージ名から、GrantCertificateEntityを最初の一件だけ取得する
     *
     * @param context
     * @param packageName
     * @return
     */
    public static final GrantCertEntity getFirstOrderPackageName(final Context context, final String packageName) {
        // Like getLastOrderPackageName but with no sort order, so "first" is the first row in
        // provider order.
        return TableQuery.getFirstOrderPackageName(context, packageName);
    }

    /**
     * パッケージ名から、GrantCertificateEntityを最後の一件だけ取得する
     *
     * @param context
     * @param packageName
     * @return
     */
    public static final GrantCertEntity getLastOrderPackageName(final Context context, final String packageName) {
        // Sorts by _id descending and takes the first row, so the match with the highest _id is
        // returned.
        return TableQuery.getLastOrderPackageName(context, packageName);
    }

    /**
     * GrantCertificateEntityの最初の一件だけ取得する
     *
     * @param context
     * @return
     */
    public static final GrantCertEntity getFirst(final Context context) {
        // No selection, so this is the first row of the whole table.
        return TableQuery.getFirst(context);
    }


    /**
     * 任意のGrantCertificateEntityを保存する
     *
     * @param context
     * @param certificateEntity
     * @return
     */
    public static boolean setValue(final Context context, final GrantCertEntity certificateEntity) {
        // False when context or entity is null; otherwise the result of relativeInsert keyed on
        // the entity's id.
        return TableQuery.setValue(context, certificateEntity);
    }

    /**
     * 証明書配布状態を更新する
     *
     * @param context
     * @param grantState
     * @param uuid
     * @param packageName
     * @return
     */
    public static int updateGrantState(final Context context
            , final String uuid, final String packageName
            , final GrantStateEntity grantState) {
        // Changes only the grant_state column of the rows matching uuid and package name, and
        // returns the row count.
        return TableQuery.updateState(context, uuid, packageName,
                "grant_state", grantState);
    }

    /**
     * 証明書前回配布状態を更新する
     */
    public static int updatePreGrantState(final Context context
            , final String uuid, final String packageName
            , final GrantStateEntity grantState) {
        // Same as updateGrantState but writes the pre_grant_state column.
        return TableQuery.updateState(context, uuid, packageName,
                "pre_grant_state", grantState);
    }


    /**
     * 配布アプリからCertificateEntityを削除する
     *
     * @param context
     * @param uuid
     * @param packageName
     * @return 削除したレコード数
     */
    public static int delete(final Context context, final String uuid, final String packageName) {
        // 0 when context, uuid or packageName is null.
        return TableQuery.delete(context, uuid, packageName);
    }


    /**
     * 現在保存しているGrantCertificateEntityをIDで削除する
     *
     * @param context Context. nullは許可されていない.
     * @param id      削除したい証明書のID(ユニークなため単数)
     */
    public static void delete(final Context context, final int id) {
        // Nothing is returned, so the caller cannot tell how many rows were removed.
        TableQuery.delete(context, id);
    }

    /****************************************
     * クエリ関係
     ****************************************/
    private static class TableQuery {
        /**
         * _idに属する値を選択する
         */
        private static final String SELECTION_ID = "_id = ?";

        /**
         * UUIDに属する値を選択する
         */
        private static final String SELECTION_UUID = "uuid = ?";

        /**
         * UUID, パッケージ名に属する値を選択する
         */
        private static final String SELECTION_UUID_PACKAGE = "uuid = ? AND package_name = ?";

        /**
         * パッケージ名に属する値を選択するクエリ文
         */
        private static final String SELECT_PACKAGE = "package_name = ?";


        /**
         * UUIDからGrantCertificateEntityを取得する
         *
         * @param context 　コンテキスト
         * @param uuid     UUID
         * @return
         */
        public static List<GrantCertEntity> get(final Context context, final String uuid) {
            // A null context gives null, not an empty list.
            if (context == null) {
                return null;
            }

            if (uuid == null) {
                // Null selection and args give every row.
                return ProviderCommonQuery.getAll(new GrantCertificateEntityFetcher(context), null, null, null);
            } else {
                return ProviderCommonQuery.getAll(new GrantCertificateEntityFetcher(context),
                        SELECTION_UUID, new String[]{uuid}, null);
            }
        }


        /**
         * パッケージ名からGrantCertificateEntityを順に取得する
         *
         * @param context
         * @param packageName
         * @return
         */
        public static List<GrantCertEntity> getOrderPackageName(final Context context, final String packageName) {
            if (context == null) {
                return null;
            }
            // Unlike get, a null key returns null instead of all rows.
            return packageName == null ? null : ProviderCommonQuery.getAll(
                    new GrantCertificateEntityFetcher(context), SELECT_PACKAGE, new String[]{packageName}, null);
        }

        /**
         * UUIDから、GrantCertificateEntityを最初の一件だけ取得する
         *
         * @param context
         * @param uuid
         * @return
         */
        public static GrantCertEntity getFirst(final Context context, final String uuid) {
            // isAllNotNulls covers each argument passed; any null gives null without querying.
            return Preconditions.isAllNotNulls(context, uuid) ?
                    ProviderCommonQuery.getFirst(new GrantCertificateEntityFetcher(context),
                            SELECTION_UUID, new String[]{uuid}, null)
                    : null;
        }

        /**
         * UUID, およびパッケージ名から、GrantCertificateEntityを最初の一件だけ取得する
         *
         * @param context
         * @param uuid
         * @param packageName
         * @return
         */
        public static GrantCertEntity getFirst(final Context context, final String uuid, String packageName) {
            return Preconditions.isAllNotNulls(context, uuid, packageName) ?
                    ProviderCommonQuery.getFirst(new GrantCertificateEntityFetcher(context),
                            SELECTION_UUID_PACKAGE, new String[]{uuid, packageName}, null)
                    : null;
        }

        /**
         * パッケージ名から、GrantCertificateEntityを最初の一件だけ取得する
         *
         * @param context
         * @param packageName
         * @return
         */
        public static GrantCertEntity getFirstOrderPackageName(final Context context, final String packageName) {
            return Preconditions.isAllNotNulls(context, packageName) ?
                    ProviderCommonQuery.getFirst(new GrantCertificateEntityFetcher(context),
                            SELECT_PACKAGE, new String[]{packageName}, null)
                    : null;
        }

        /**
         * パッケージ名から、GrantCertificateEntityを最後の一件だけ取得する
         *
         * @param context
         * @param packageName
         * @return
         */
        public static GrantCertEntity getLastOrderPackageName(final Context context, final String packageName) {
            // The "_id DESC" sort order is what makes getFirst return the last row.
            return Preconditions.isAllNotNulls(context, packageName) ?
                    ProviderCommonQuery.getFirst(new GrantCertificateEntityFetcher(context),
                            SELECT_PACKAGE, new String[]{packageName}, "_id DESC")
                    : null;
        }

        /**
         * GrantCertificateEntityの最初の一件だけ取得する
         *
         * @param context
         * @return
         */
        public static GrantCertEntity getFirst(final Context context) {
            if (context == null) {
                return null;
            }
            // No selection, so any row may match.
            return ProviderCommonQuery.getFirst(new GrantCertificateEntityFetcher(context), null, null, null);
        }


        /**
         * 任意のGrantCertificateEntityを保存する
         *
         * @param context
         * @param certificateEntity
         * @return
         */
        public static boolean setValue(final Context context, final GrantCertEntity certificateEntity) {
            // relativeInsert gets the putter, which builds values from the entity and selects on
            // _id.
            return Preconditions.isAllNotNulls(context, certificateEntity) ?
                    ProviderCommonQuery.relativeInsert(new GrantCertificateEntityPutter(context),
                            certificateEntity) : false;
        }

        /**
         * 証明書配布状態を更新する
         *
         * @param context
         * @param grantState
         * @param uuid
         * @param packageName
         * @return
         */
        public static int updateState(final Context context
                , final String uuid, final String packageName
                , final String column
                , final GrantStateEntity grantState) {
            // The null check covers context, uuid and grantState.
            if (Preconditions.isAllNotNulls(context, uuid, grantState)) {
                ContentValues values = new ContentValues();
                // The enum is stored as its int database kind, for example GRANTED becomes 1.
                values.put(column, grantState.getDatabaseKind());
                // Rows must match both uuid and package_name.
                return ProviderCommonQuery.update(context,
                        CertificateProvider.GRANT_CERTIFICATE_URI(context),
                        values,
                        SELECTION_UUID_PACKAGE,
                        new String[]{uuid, packageName});
            } else {
                return 0;
            }
        }

        /**
         * 配布アプリからCertificateEntityを削除する
         *
         * @param context
         * @param uuid
         * @param packageName
         * @return 削除したレコード数
         */
        public static int delete(final Context context, final String uuid, final String packageName) {
            // All three must be non-null before any delete runs.
            if (Preconditions.isAllNotNulls(context, uuid, packageName)) {
                return ProviderCommonQuery.delete(context,
                        CertificateProvider.GRANT_CERTIFICATE_URI(context),
                        SELECTION_UUID_PACKAGE, new String[]{uuid, packageName});
            } else {
                return 0;
            }
        }


        /**
         * 現在保存しているGrantCertificateEntityをIDで削除する
         *
         * @param context Context. nullは許可されていない.
         * @param id      削除したい証明書のID(ユニークなため単数)
         */
        public static void delete(final Context context, final int id) {
            // The int id is autoboxed for the check, so in effect the result depends on the
            // context.
            if (Preconditions.isAllNotNulls(context, id)) {
                ProviderCommonQuery.delete(context, CertificateProvider.GRANT_CERTIFICATE_URI(context),
                        SELECTION_ID, new String[]{String.valueOf(id)});
            }
        }

        /**
         * 保存された配布証明書を全て削除する
         *
         * @param context
         */
        public static void deleteAll(final Context context) {
            // A null selection deletes every row in the table.
            ProviderCommonQuery.delete(context, CertificateProvider.GRANT_CERTIFICATE_URI(context),
                    null, null);
        }
    }

    /**
     * 保存された配布証明書を全て削除する
     */
    public static final void deleteAll(final Context context) {
        // Removes every stored grant-certificate row.
        TableQuery.deleteAll(context);
    }
}
