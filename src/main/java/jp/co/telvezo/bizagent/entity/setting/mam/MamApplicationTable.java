/*
 * Provides static read, write and delete access to the SDK target application table through the
 * ContentResolver, at the URI MamApplicationProvider returns for the context. Rows are keyed by
 * package name and certificate hash together: get, set and delete bind both values into one
 * selection. An app with the same package name but a different hash is therefore a separate row.
 * The public methods only forward to the private TableQuery, which returns null, an empty list,
 * false or 0 without a query when the context is null or either key value is empty.
 */
package jp.co.telvezo.bizagent.entity.setting.mam;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

import jp.co.telvezo.bizagent.provider.mam.MamApplicationProvider;
import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleSaveCommand;
import jp.co.telvezo.optimallib.common.collect.Lists;

/**
 * 申請MDM SDK対象アプリのDB用ヘルパクラス.
 */
public class MamApplicationTable {

    /**
     * エントリ一件を取得します.
     * パッケージ名と証明書のMD5で取得します.
     *
     * @param context    Provider取得用コンテキスト
     * @param packageName パッケージ名
     * @param apkCertMd5  証明書のMD5
     * @return 取得したエントリ情報
     */
    public static final MamApplicationEntity get(
            Context context, String packageName, String apkCertMd5) {
        return TableQuery.get(context, packageName, apkCertMd5);
    }

    /**
     * 全件を取得します.
     *
     * @param context Provider取得用コンテキスト
     * @return 取得したエントリ情報一覧
     */
    public static final List<MamApplicationEntity> getAll(Context context) {
        return TableQuery.getAll(context);
    }

    /**
     * エントリ一件をDBに書き込みます.
     * パッケージ名と証明書のMD5の両方に一致するレコードがある場合は既存レコードを上書きします.
     *
     * @param context    Provider取得用コンテキスト
     * @param value      書き込みを行うエントリ情報
     * @return 保存に成功した場合はtrue
     */
    public static final boolean set(Context context, MamApplicationEntity value) {
        return TableQuery.set(context, value);
    }

    /**
     * 該当するエントリ情報をDBから削除します.
     *
     * @param context     Provider取得用コンテキスト
     * @param packageName パッケージ名
     * @param apkCertMd5  証明書のMD5
     * @return 削除成功件数
     */
    public static final int delete(Context context, String packageName, String apkCertMd5) {
        return TableQuery.delete(context, packageName, apkCertMd5);
    }

    /**
     * 全件削除します.
     *
     * @param context   アプリケーションコンテキスト
     * @return 削除成功件数
     */
    public static final int deleteAll(Context context) {
        return TableQuery.deleteAll(context);
    }

    /**
     * 申請MDM SDK対象アプリ用DBのクエリメソッドクラス.
     */
    private static final class TableQuery {

        /**
         * The placeholders are bound in the order package name, then hash. Every argument array
         * below must keep that order, or the values are compared against the wrong columns.
         */
        private static final String SELECTION_PACKAGE_NAME_AND_SIGNATURE =
                "package_name = ? AND apk_cert_md5 = ?";

        public static final MamApplicationEntity get(
                Context context, String packageName, String apkCertMd5) {
            // validateSelection fails if either half of the key is null or empty, so no query is
            // made with a partial key.
            if (context == null || !validateSelection(packageName, apkCertMd5)) {
                return null;
            }

            ContentResolver resolver = context.getContentResolver();
            // A null projection reads all columns, and the fetcher picks its two out by name.
            Cursor cursor = resolver.query(
                   MamApplicationProvider.MAM_SDK_APPLICATION_URI(context),
                    null, SELECTION_PACKAGE_NAME_AND_SIGNATURE,
                    new String[]{packageName, apkCertMd5}, null);

            // A single entity is returned even if several rows repeat the same key pair.
            return SimpleCursorCommand.fetchFirst(cursor, MamApplicationEntity.getFetcher());
        }

        public static final List<MamApplicationEntity> getAll(Context context) {
            if (context == null) {
                return Lists.newArrayList();
            }

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(
                   MamApplicationProvider.MAM_SDK_APPLICATION_URI(context),
                    null, null, null, null);

            return SimpleCursorCommand.fetchAsList(cursor, MamApplicationEntity.getFetcher());
        }

        public static final boolean set(Context context, MamApplicationEntity value) {
            if (context == null || value == null) {
                return false;
            }

            // An entity missing either key value is refused, because those same two values form
            // the selection that decides which row is overwritten.
            if (!validateSelection(value.getPackageName(), value.getApkCertMd5())) {
                return false;
            }

            ContentResolver resolver = context.getContentResolver();
            // The selection arguments come from the entity itself, so the row matched for
            // overwriting is the one named by the entity's own key pair.
            return SimpleSaveCommand.setValue(resolver,
                   MamApplicationProvider.MAM_SDK_APPLICATION_URI(context),
                    SELECTION_PACKAGE_NAME_AND_SIGNATURE,
                    new String[]{value.getPackageName(), value.getApkCertMd5()},
                    value,
                    MamApplicationEntity.getPusher());
        }

        public static final int delete(Context context, String packageName, String apkCertMd5) {
            // Both values are required here as well, so a delete cannot widen to all rows with one
            // package name.
            if (context == null || !validateSelection(packageName, apkCertMd5)) {
                return 0;
            }

            ContentResolver resolver = context.getContentResolver();
            return SimpleSaveCommand.delete(resolver,
                   MamApplicationProvider.MAM_SDK_APPLICATION_URI(context),
                    SELECTION_PACKAGE_NAME_AND_SIGNATURE,
                    new String[]{packageName, apkCertMd5});
        }

        public static int deleteAll(Context context) {
            if (context == null) {
                return 0;
            }

            ContentResolver resolver = context.getContentResolver();
            // No selection is passed, so every row at this URI is targeted regardless of key.
            return SimpleSaveCommand.deleteAll(resolver,
                   MamApplicationProvider.MAM_SDK_APPLICATION_URI(context));
        }

        /**
         * Shared guard for every keyed operation. For example, ("com.example", "") fails because
         * the hash is empty, and so does a null package name.
         */
        private static final boolean validateSelection(String packageName, String apkCertMd5) {
            return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkCertMd5);
        }
    }
}
