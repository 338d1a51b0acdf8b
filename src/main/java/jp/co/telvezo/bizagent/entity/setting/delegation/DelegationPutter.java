/*
 * Turns a DelegationEntity into ContentValues for the delegated-scope URI. It also supplies the
 * package-keyed selection that DelegationTable.setValue relies on when storing an entity. The id
 * is not among the written columns.
 */
package jp.co.telvezo.bizagent.entity.setting.delegation;

import android.content.ContentValues;
import android.content.Context;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.delegation.DelegationProvider;

public class DelegationPutter extends ContentValuesPutter<DelegationEntity> {

    // =================================================================================================================
    // CONSTRUCTORS
    // =================================================================================================================

    public DelegationPutter(Context context) {
        super(context, DelegationProvider.DELEGATED_SCOPE_URI(context));
    }

    // =================================================================================================================
    // IMPLEMENTS METHOD
    // =================================================================================================================

    @Override
    protected ContentValues createValues(DelegationEntity data, Object... extra) {
        // Stores the comma-joined scopes string unchanged; extra is not read.
        ContentValues values = new ContentValues();
        values.put("package", data.getPackageName());
        values.put("scopes", data.getScopes());
        values.put("apply_state", data.getApplyState());
        return values;
    }

    /**
     * Matches existing rows by package name only, whatever their apply_state. A null package
     * returns false without calling setValue.
     */
    @Override
    public boolean relativeInsert(DelegationEntity data, Object... extra) {
        String packageName = data.getPackageName();
        return packageName != null
                ? setValue("package = ?", new String[]{packageName}, data, extra)
                : false;
    }
}
