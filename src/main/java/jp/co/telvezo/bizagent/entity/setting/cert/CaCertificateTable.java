/*
 * Gives static access to the CA certificate table. Each public method forwards to the private
 * TableQuery. TableQuery checks its arguments and then hands the work to ProviderCommonQuery,
 * using a CaCertificateEntityFetcher for reads, a CaCertificateEntityPutter for inserts, or the
 * provider URI with a uuid selection for updates and deletes. When an argument is null, a method
 * returns null, false or 0, or does nothing, depending on its return type.
 */
package jp.co.telvezo.bizagent.entity.setting.cert;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.cert.CertificateProvider;
import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * CA証明書テーブルにアクセスする
 */
public class CaCertificateTable {

    /**
     * CA証明書を取得する
     *
     * @return CA証明書, 1つも無い場合は空のList, 処理を続行できないような場合はnull
     */
    public static final List<CaCertificateEntity> get(Context context, String uuid) {
        // A null uuid returns every row; a null context returns null rather than an empty list.
        return TableQuery.get(context, uuid);
    }

    /**
     * CA証明書を追加する
     */
    public static boolean setValue(Context context, CaCertificateEntity value) {
        // Returns false when context or value is null.
        return TableQuery.setValue(context, value);
    }

    /**
     * エンコードされた証明書を更新する.
     */
    public static int updateEncodeCertByUuid(Context context, String uuid, String encodeCert) {
        // Returns the count from the provider update, or 0 when any argument is null.
        return TableQuery.updateEncodeCertByUuid(context, uuid, encodeCert);
    }

    /**
     * 指定のUuidのCA証明書を削除する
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
     * CA証明書類テーブルに対して問い合わせを行う
     *
     */
    private static class TableQuery {

        /** コンストラクタ */
        private TableQuery() {}

        /**
         * UUIDが一致するCA証明書をIDの昇順で取得する. UUIDがnullの場合は全件を取得する.
         */
        public static List<CaCertificateEntity> get(Context context, String uuid) {
            // Checked before any fetcher is created, because the fetcher's constructor needs the
            // context to build the URI.
            if (context == null) return null;
            if (uuid == null) {
                // A null selection with null arguments matches all rows; both branches sort by _id
                // ascending.
                return ProviderCommonQuery.getAll(new CaCertificateEntityFetcher(context), null, null, SORT_BY_ID);
            } else {
                return ProviderCommonQuery.getAll(new CaCertificateEntityFetcher(context), SELECTION_UUID, new String[] {uuid}, SORT_BY_ID);
            }
        }

        /**
         * CA証明書を追加する.
         */
        public static boolean setValue(Context context, CaCertificateEntity item) {
            // Nothing reaches the provider unless both context and item are non-null.
            if (!Preconditions.isAllNotNulls(context, item)) {
                return false;
            }
            return ProviderCommonQuery.relativeInsert(new CaCertificateEntityPutter(context), item);
        }

        /**
         * エンコードされた証明書を更新する.
         */
        public static int updateEncodeCertByUuid(Context context, String uuid, String encodeCert) {
            // Returns 0 updated rows when any argument is null, so callers cannot tell this case
            // from "no row had that uuid".
            if (!Preconditions.isAllNotNulls(context, uuid, encodeCert)) {
                return 0;
            }

            // Only encode_cert is put, so the other columns of the matched rows keep their values.
            ContentValues values = new ContentValues();
            values.put("encode_cert", encodeCert);

            return ProviderCommonQuery.update(context, CertificateProvider.CA_CERTIFICATE_URI(context), values, SELECTION_UUID,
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
            ProviderCommonQuery.delete(context, CertificateProvider.CA_CERTIFICATE_URI(context), SELECTION_UUID, new String[] { uuid });
        }

        /**
         * 全て削除する
         */
        public static final void deleteAll(Context context) {
            // Null selection and arguments delete every row. Context is not checked here, unlike
            // the other methods.
            ProviderCommonQuery.delete(context, CertificateProvider.CA_CERTIFICATE_URI(context), null, null);
        }

        /** 照合用Selection */
        private static final String SELECTION_UUID = "uuid = ?";

        /** IDの昇順で結果を並べる */
        private static final String SORT_BY_ID = "_id ASC";
    }
}
