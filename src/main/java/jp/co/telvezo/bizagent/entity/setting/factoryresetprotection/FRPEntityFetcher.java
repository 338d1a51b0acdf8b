/*
 * Turns the factory reset protection provider's data into FRPEntity objects. The base
 * CursorFetcher is bound to the provider URI, and getResult builds one entity from the account_id
 * and email columns.
 */
package jp.co.telvezo.bizagent.entity.setting.factoryresetprotection;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.factoryresetprotection.FactoryResetProtectionProvider;

public class FRPEntityFetcher extends CursorFetcher<FRPEntity> {

    /**
     * コンストラクタ.
     * <p>
     * コンテキストを設定します.
     * </p>
     *
     * @param context コンテキスト
     */
    public FRPEntityFetcher(Context context) {
        // The URI is resolved from the context, so it must be the same provider URI that
        // FRPEntityPutter and FRPTable.deleteAll use.
        super(context, FactoryResetProtectionProvider.FACTORY_RESET_PROTECTION_URI(context));
    }

    @Override
    protected FRPEntity getResult() {
        // Each call creates a new entity, so no entity is shared between results.
        FRPEntity entity = new FRPEntity();
        entity.setAccountId(getString("account_id"));
        entity.setEmail(getString("email"));
        return entity;
    }
}
