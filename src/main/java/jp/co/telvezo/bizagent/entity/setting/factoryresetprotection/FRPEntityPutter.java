/*
 * Converts an FRPEntity into ContentValues for the factory reset protection provider and saves it
 * keyed by its account ID. createValues maps the two fields to the account_id and email columns.
 * relativeInsert refuses an entity without an account ID and otherwise hands it to the inherited
 * setValue with an account_id selection, which FRPTable documents as inserting a new ID or
 * updating an existing one.
 */
package jp.co.telvezo.bizagent.entity.setting.factoryresetprotection;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.factoryresetprotection.FactoryResetProtectionProvider;

public class FRPEntityPutter extends ContentValuesPutter<FRPEntity> {

    /**
     * コンストラクタ.
     * <p>
     * コンテキストを設定します.
     * </p>
     *
     * @param context コンテキスト
     */
    public FRPEntityPutter(Context context) {
        super(context, FactoryResetProtectionProvider.FACTORY_RESET_PROTECTION_URI(context));
    }

    @Override
    protected ContentValues createValues(FRPEntity entity, Object... addData) {
        ContentValues values = new ContentValues();
        // A null entity gives an empty ContentValues rather than an exception.
        if (entity != null) {
            values.put("account_id", entity.getAccountId());
            values.put("email", entity.getEmail());
        }
        return values;
    }

    @Override
    public boolean relativeInsert(FRPEntity entity, Object... addData) {
        // The entity must be non-null here. FRPTable.setValue checks this before it calls
        // relativeInsert.
        String accountId = entity.getAccountId();
        // The null test short-circuits, so an entity without an account ID returns false and never
        // reaches the provider. Otherwise the account ID becomes the only selection argument, and
        // each account ID maps to at most the one row it selects.
        return accountId != null && setValue("account_id = ?", new String[]{accountId}, entity, addData);
    }

}
