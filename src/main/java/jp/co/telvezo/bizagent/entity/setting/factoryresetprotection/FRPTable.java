/*
 * Static entry point for the stored account ID and e-mail pairs. The public get, setValue and
 * deleteAll methods only delegate to the nested TableQuery class, which checks its arguments and
 * then calls ProviderCommonQuery with FRPEntityFetcher for reads, FRPEntityPutter for writes, or
 * the provider URI for deletion. The table keeps no state of its own, so every call goes to the
 * provider. A saved entity passes two checks before it is written: the non-null check on context
 * and entity in TableQuery.setValue, and the non-null account ID check in
 * FRPEntityPutter.relativeInsert. If either check fails the call returns false.
 */
package jp.co.telvezo.bizagent.entity.setting.factoryresetprotection;

import android.content.Context;

import java.util.List;

import jp.co.telvezo.bizagent.database.ProviderCommonQuery;
import jp.co.telvezo.bizagent.provider.factoryresetprotection.FactoryResetProtectionProvider;
import jp.co.telvezo.optimallib.common.base.Preconditions;

/**
 * アカウントのIDを保存したテーブル.
 */
public class FRPTable {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private FRPTable() {
        // nop.
    }

    /**
     * アカウントIDを取得する.
     *
     * @param context コンテキスト
     * @return アカウントIDのEntityリスト
     */
    public static List<FRPEntity> get(Context context) {
        return TableQuery.get(context);
    }

    /**
     * アカウント登録.
     * <p>
     * すでにあるIDは更新します.
     * </p>
     *
     * @param context                               コンテキスト
     * @param factoryResetProtectionAuthEntity リクエストEntity
     * @return true:追加/更新成功, false:引数エラーもしくは追加/更新失敗.
     */
    public static boolean setValue(Context context, FRPEntity factoryResetProtectionAuthEntity) {
        return TableQuery.setValue(context, factoryResetProtectionAuthEntity);
    }

    /**
     * 全て削除する.
     *
     * @param context コンテキスト
     */
    public static void deleteAll(Context context) {
        TableQuery.deleteAll(context);
    }


    /**
     * Table queries.
     */
    private static class TableQuery {

        /**
         * 取得.
         * <p>
         * ID、Email の取得.
         * </p>
         *
         * @param context コンテキスト
         * @return ID=EmailのENtityリスト
         */
        public static List<FRPEntity> get(Context context) {
            // A null context returns null and not an empty list, so callers have to handle null as
            // a result.
            if (context == null) {
                return null;
            }
            // A new fetcher is built on each call from the given context, so the provider URI is
            // resolved again every time.
            return ProviderCommonQuery.getAll(
                    new FRPEntityFetcher(context),
                    null,
                    null,
                    null
            );
        }

        /**
         * 保存.
         *
         * @param context                               コンテキスト
         * @param factoryResetProtectionAuthEntity Entity
         * @return true:成功, false:引数エラーもしくは追加/更新失敗.
         */
        public static boolean setValue(Context context, FRPEntity factoryResetProtectionAuthEntity) {
            // Both the context and the entity must be non-null. If either is null, the method
            // returns false without querying the provider.
            if (Preconditions.isAllNotNulls(context, factoryResetProtectionAuthEntity)) {
                // The putter adds a further check: a null account ID also ends in false, as
                // described in FRPEntityPutter.relativeInsert.
                return ProviderCommonQuery.relativeInsert(
                        new FRPEntityPutter(context),
                        factoryResetProtectionAuthEntity
                );
            }
            return false;
        }

        /**
         * 保存したアカウントIDの削除.
         *
         * @param context コンテキスト
         */
        public static void deleteAll(Context context) {
            // Null selection and arguments select every row, which matches the method's documented
            // purpose of deleting all saved accounts.
            ProviderCommonQuery.delete(
                    context,
                    FactoryResetProtectionProvider.FACTORY_RESET_PROTECTION_URI(context),
                    null, null
            );
        }

    }
}
