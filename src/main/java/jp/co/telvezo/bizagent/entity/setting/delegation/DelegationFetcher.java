/*
 * Binds the CursorFetcher base to the delegated-scope provider URI and turns each fetched row into
 * a DelegationEntity. DelegationTable creates a new one for every read and passes it to
 * ProviderCommonQuery.
 */
package jp.co.telvezo.bizagent.entity.setting.delegation;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.delegation.DelegationProvider;

public class DelegationFetcher extends CursorFetcher<DelegationEntity> {

    // =================================================================================================================
    // CONSTRUCTORS
    // =================================================================================================================

    public DelegationFetcher(final Context context) {
        super(context, DelegationProvider.DELEGATED_SCOPE_URI(context));
    }

    // =================================================================================================================
    // IMPLEMENTS
    // =================================================================================================================

    @Override
    protected DelegationEntity getResult() {
        // These column names must match the ones DelegationPutter writes ("package", "scopes",
        // "apply_state"). scopes is handed over as the raw comma-joined string, not split.
        final long id = getLong("_id");
        final String packageName = getString("package");
        final String scopes = getString("scopes");
        final int applyState = getInt("apply_state");
        return new DelegationEntity(id, packageName, scopes, applyState);
    }
}
