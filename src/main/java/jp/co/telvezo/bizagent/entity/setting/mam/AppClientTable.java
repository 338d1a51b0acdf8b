/*
 * Gives static read, write and delete access to the in-house app distribution table through the
 * ContentResolver, at the URI that MamApplicationProvider builds for the given context. Each
 * public method forwards to the private TableQuery. When the context is null or the app code is
 * empty, TableQuery returns a neutral value (null, an empty list, false or 0) instead of calling
 * the provider. Rows are keyed by app_code: lookup, overwrite and single delete all use the same
 * selection, while getAll and deleteAll cover every row.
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
 * 社内アプリ配信用DBの操作機能を提供します.
 */
public class AppClientTable {

    /**
     * エントリ一件を取得します.
     * アプリケーションCodeで取得します.
     *
     * @param context    Provider取得用コンテキスト
     * @param appCode    アプリケーションを表すコード
     * @return 取得したエントリ情報
     */
    public static AppClientEntity get(Context context, String appCode) {
        return TableQuery.get(context, appCode);
    }

    /**
     * 全件を取得します.
     *
     * @param context Provider取得用コンテキスト
     * @return 取得したエントリ情報一覧
     */
    public static List<AppClientEntity> getAll(Context context) {
        return TableQuery.getAll(context);
    }

    /**
     * エントリ一件をDBに書き込みます.
     * アプリケーションCodeに一致するレコードがある場合は既存レコードを上書きします.
     *
     * @param context    Provider取得用コンテキスト
     * @param value      書き込みを行うエントリ情報
     * @return 保存に成功した場合はtrue
     */
    public static boolean set(Context context, AppClientEntity value) {
        return TableQuery.set(context, value);
    }

    /**
     * 該当するエントリ情報をDBから削除します.
     *
     * @param context    Provider取得用コンテキスト
     * @param appCode    アプリケーションを表すコード
     * @return 削除成功件数
     */
    public static int delete(Context context, String appCode) {
        return TableQuery.delete(context, appCode);
    }

    /**
     * 全件削除します.
     *
     * @param context   アプリケーションコンテキスト
     * @return 削除成功件数
     */
    public static int deleteAll(Context context) {
        return TableQuery.deleteAll(context);
    }

    /**
     * 社内アプリ配信用DBのクエリメソッドクラス.
     */
    private static final class TableQuery {

        /**
         * Shared by get, set and delete so all three match rows the same way. The code is passed
         * as a bind argument, never concatenated into the SQL text.
         */
        private static final String SELECTION_APP_CODE = "app_code = ?";

        public static final AppClientEntity get(Context context, String appCode) {
            // TextUtils.isEmpty treats null as empty too, so a null or empty code returns null
            // without any query.
            if (context == null || TextUtils.isEmpty(appCode)) {
                return null;
            }
            ContentResolver resolver = context.getContentResolver();
            // A null projection requests all columns, and the fetcher then picks its two columns
            // out by name.
            Cursor cursor = resolver.query(
                   MamApplicationProvider.APP_CLIENT_SETTING_URI(context),
                    null, SELECTION_APP_CODE, new String[]{appCode}, null);
            // Only one entity comes back even if several rows share the same code.
            return SimpleCursorCommand.fetchFirst(cursor, AppClientEntity.getFetcher());
        }

        public static final List<AppClientEntity> getAll(Context context) {
            if (context == null) {
                // Returns an empty list rather than null, so callers can iterate the result
                // directly.
                return Lists.newArrayList();
            }
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(
                   MamApplicationProvider.APP_CLIENT_SETTING_URI(context), null, null, null, null);
            return SimpleCursorCommand.fetchAsList(cursor, AppClientEntity.getFetcher());
        }

        public static final boolean set(Context context, AppClientEntity value) {
            if (context == null || value == null) {
                return false;
            }
            // The code is the row key, so an entity without one is refused rather than written
            // under an empty selection argument.
            if (TextUtils.isEmpty(value.getAppCode())) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            // The selection, bound to the entity's own code, picks the row to overwrite as the
            // public set documents. The pusher supplies the column values.
            return SimpleSaveCommand.setValue(
                    resolver,
                   MamApplicationProvider.APP_CLIENT_SETTING_URI(context),
                    SELECTION_APP_CODE,
                    new String[]{value.getAppCode()},
                    value,
                    AppClientEntity.getPusher());
        }

        public static final int delete(Context context, String appCode) {
            if (context == null || TextUtils.isEmpty(appCode)) {
                // Returns 0 without calling the provider, so no delete runs with an empty key.
                return 0;
            }

            ContentResolver resolver = context.getContentResolver();
            return SimpleSaveCommand.delete(
                    resolver,
                   MamApplicationProvider.APP_CLIENT_SETTING_URI(context),
                    SELECTION_APP_CODE,
                    new String[]{appCode});
        }

        public static int deleteAll(Context context) {
            if (context == null) {
                return 0;
            }

            ContentResolver resolver = context.getContentResolver();
            // No selection is passed, so every row under this URI is targeted.
            return SimpleSaveCommand.deleteAll(resolver,
                   MamApplicationProvider.APP_CLIENT_SETTING_URI(context));
        }
    }
}
