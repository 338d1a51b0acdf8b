/*
 * Stores and reads the MAM authentication cookie kept for each package, through the
 * ContentResolver at the cookie URI from MamApplicationProvider. Set matches rows on package_name
 * to overwrite an existing one, and get returns just the cookie string rather than an entity.
 * Public methods forward to the private TableQuery. It returns null, false or 0 without calling
 * the provider when the context is null or the package name is empty.
 */
package jp.co.telvezo.bizagent.entity.setting.mam;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.provider.mam.MamApplicationProvider;
import jp.co.telvezo.optimallib.android.database.SimpleCursorCommand;
import jp.co.telvezo.optimallib.android.database.SimpleFetchers;
import jp.co.telvezo.optimallib.android.database.SimpleSaveCommand;

/**
 * MAM認証済みのCookie情報を保存するDBの操作クラス.
 */
public class MamAuthCookieTable {

    /**
     * エントリ一件を取得します.
     *
     * @param context Provider取得用コンテキスト
     * @param packageName パッケージ名
     * @return MAM認証済みのCookie情報
     */
    public static final String get(Context context, String packageName) {
        return TableQuery.get(context, packageName);
    }


    /**
     * エントリ一件をDBに書き込みます.
     * パッケージ名に一致するレコードがある場合は既存レコードを上書きします.
     *
     * @param context    Provider取得用コンテキスト
     * @param value      書き込みを行うエントリ情報
     * @return 保存に成功した場合はtrue
     */
    public static final boolean set(Context context, MamAuthCookieEntity value) {
        return TableQuery.set(context, value);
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
     * MAM認証済みのCookie情報を保存するDBのクエリメソッドクラス.
     */
    private static final class TableQuery {

        /**
         * Shared by get and set, so a cookie is read back from the same row it was written to.
         */
        private static final String SELECTION_PACKAGE_NAME = "package_name = ?";

        public static final String get(Context context, String packageName) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return null;
            }
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(
                    MamApplicationProvider.MAM_AUTH_COOKIE_URI(context),
                    null, SELECTION_PACKAGE_NAME, new String[]{packageName}, null);

            // Only the auth_cookie column is read into a String. The package name is not returned,
            // and one value comes back even if several rows match.
            return SimpleCursorCommand.fetchFirst(cursor,
                    SimpleFetchers.newStringFetcher("auth_cookie"));
        }

        public static final boolean set(Context context, MamAuthCookieEntity value) {
            if (context == null || value == null) {
                return false;
            }
            // The package name is the key. Without it the write is refused rather than run with an
            // empty selection argument.
            if (TextUtils.isEmpty(value.getPackageName())) {
                return false;
            }

            ContentResolver resolver = context.getContentResolver();
            return SimpleSaveCommand.setValue(
                    resolver,
                    MamApplicationProvider.MAM_AUTH_COOKIE_URI(context),
                    SELECTION_PACKAGE_NAME,
                    new String[]{value.getPackageName()},
                    value,
                    MamAuthCookieEntity.getPusher());
        }

        public static final int deleteAll(Context context) {
            if (context == null) {
                return 0;
            }

            ContentResolver resolver = context.getContentResolver();
            // No selection is passed, so the stored cookies of every package are targeted.
            return SimpleSaveCommand.deleteAll(resolver,
                    MamApplicationProvider.MAM_AUTH_COOKIE_URI(context));
        }
    }
}
