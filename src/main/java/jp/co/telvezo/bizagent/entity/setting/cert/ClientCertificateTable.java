/*
 * Gives static access to the client certificate table; each public method forwards to the private
 * TableQuery. Reads go through ClientCertificateEntityFetcher, so returned passwords are already
 * decrypted, and a read may rewrite rows whose password needs key migration. Inserts go through
 * ClientCertificateEntityPutter, which encrypts the password. State updates and deletes go
 * straight to ProviderCommonQuery with a uuid selection on the provider URI. When an argument is
 * null, a method returns null, false or 0, or does nothing.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;
import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * クライアント証明書テーブルにアクセスする
 */
public class ClientCertificateTable {

    /**
     * クライアント証明書を取得する
     *
     * @return クライアント証明書, 1つも無い場合は空のList, 処理を続行できないような場合はnull
     */
    public static final List<ClientCertificateEntity> get(Context context, String uuid) {
        // A null uuid returns every row; a null context returns null rather than an empty list.
        return TableQuery.get(context, uuid);
    }

    /**
     * UUIDが一致する最初のクライアント証明書を取得する
     *
     * @return クライアント証明書, 処理を続行できないような場合はnull
     */
    public static final ClientCertificateEntity getFirst(Context context, String uuid) {
        // Returns null when context or uuid is null.
        return TableQuery.getFirst(context, uuid);
    }

    /**
     * クライアント証明書を追加する
     */
    public static boolean setValue(Context context, ClientCertificateEntity value) {
        // Returns false when context or value is null.
        return TableQuery.setValue(context, value);
    }

    /**
     * 証明書のインストール状態を更新する
     */
    public static int updateState(Context context, String uuid, InstallStateEntity installState) {
        // Returns the count from the provider update, or 0 when any argument is null.
        return TableQuery.updateState(context, uuid, installState);
    }

    /**
     * 指定のUuidのクライアント証明書を削除する
     */
    public static void deleteByUuid(Context context, String uuid) {
        // Does nothing when context or uuid is null.
        TableQuery.deleteByUuid(context, uuid);
    }

    /**
     * 全て削除する
     */
    public static final void deleteAll(Context context) {
        // Removes every row of the table.
        TableQuery.deleteAll(context);
    }

    /**
     * クライアント証明書テーブルに対して問い合わせを行う
     *
     */
    private static class TableQuery {

        /** コンストラクタ */
        private TableQuery() {}

        /**
         * UUIDが一致するクライアント証明書をIDの昇順で取得する. UUIDがnullの場合は全件を取得する.
         */
        public static List<ClientCertificateEntity> get(Context context, String uuid) {
            // Checked before any fetcher is created, because the fetcher's constructor needs the
            // context to build the URI and the encrypter.
            if (context == null) return null;
            if (uuid == null) {
                // A null selection with null arguments matches all rows; both branches sort by _id
                // ascending.
                return ProviderCommonQuery.getAll(new ClientCertificateEntityFetcher(context), null, null, SORT_BY_ID);
            } else {
                return ProviderCommonQuery.getAll(new ClientCertificateEntityFetcher(context), SELECTION_UUID, new String[] {uuid}, SORT_BY_ID);
            }
        }

        /**
         * UUIDが一致する最初のクライアント証明書を取得する.
         */
        public static ClientCertificateEntity getFirst(Context context, String uuid) {
            // Unlike get, a null uuid is refused here instead of meaning "all rows".
            if (!Preconditions.isAllNotNulls(context, uuid)) {
                return null;
            }
            // The sort order is null, unlike in get, so no order is requested for choosing which
            // matching row comes first.
            return ProviderCommonQuery.getFirst(new ClientCertificateEntityFetcher(context), SELECTION_UUID, new String[] { uuid }, null);
        }

        /**
         * クライアント証明書を追加する.
         */
        public static boolean setValue(Context context, ClientCertificateEntity item) {
            // Nothing reaches the provider unless both context and item are non-null.
            if (!Preconditions.isAllNotNulls(context, item)) {
                return false;
            }
            return ProviderCommonQuery.relativeInsert(new ClientCertificateEntityPutter(context), item);
        }

        /**
         * 証明書のインストール状態を更新する.
         */
        public static int updateState(Context context, String uuid, InstallStateEntity installState) {
            // Returns 0 updated rows when any argument is null, so callers cannot tell this case
            // from "no row had that uuid".
            if (!Preconditions.isAllNotNulls(context, uuid, installState)) {
                return 0;
            }

            // Only install_state is put, so the other columns of the matched rows, including the
            // encrypted password, keep their values.
            ContentValues values = new ContentValues();
            // The state is stored as its number; for example, NOT_INSTALLED is stored as 0.
            values.put("install_state", installState.getDatabaseKind());

            return ProviderCommonQuery.update(context, CertificateProvider.CLIENT_CERTIFICATE_URI(context), values, SELECTION_UUID,
                    new String[] { uuid });
        }

        /**
         * uuidが一致する証明書を削除する.
         */
        public static void deleteByUuid(Context context, String uuid) {
            // Returns silently, since the method has no result to report failure with.
            if (!Preconditions.isAllNotNulls(context, uuid)) {
                return;
            }
            ProviderCommonQuery.delete(context, CertificateProvider.CLIENT_CERTIFICATE_URI(context), SELECTION_UUID, new String[] { uuid });
        }

        /**
         * 全て削除する
         */
        public static final void deleteAll(Context context) {
            // Null selection and arguments delete every row. Context is not checked here, unlike
            // the other methods.
            ProviderCommonQuery.delete(context, CertificateProvider.CLIENT_CERTIFICATE_URI(context), null, null);
        }

        /** 照合用Selection */
        private static final String SELECTION_UUID = "uuid = ?";

        /** IDの昇順で結果を並べる */
        private static final String SORT_BY_ID = "_id ASC";
    }
}
