/*
 * Maps one row of the date-policy content URI to a DatePolicyEntity, reading the policy id plus
 * the start and interruption columns as epoch milliseconds.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.Context;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DatePolicyEntityFetcher extends CursorFetcher<DatePolicyEntity> {

    public DatePolicyEntityFetcher(Context context) {
        super(context, FileDistributionPolicyProvider.DATE_POLICY_URI(context));
    }

    @Override
    protected DatePolicyEntity getResult() {
        String policyId = getString("policy_identifier");
        long startDate = getLong("start_time");
        long interruptionDate = getLong("interruption_time");
        // Goes through the long constructor, so stored times of zero or below come back as null
        // (unbounded) bounds.
        return new DatePolicyEntity(policyId, startDate, interruptionDate);
    }

}
