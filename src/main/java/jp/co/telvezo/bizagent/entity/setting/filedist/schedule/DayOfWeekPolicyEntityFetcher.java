/*
 * Maps one row of the day-of-week policy URI to a DayOfWeekPolicyEntity, reading the policy id,
 * the weekday and two epoch-millisecond times.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.database.CursorFetcher;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DayOfWeekPolicyEntityFetcher extends CursorFetcher<DayOfWeekPolicyEntity> {

    public DayOfWeekPolicyEntityFetcher(Context context) {
        super(context, FileDistributionPolicyProvider.DAY_OF_WEEK_POLICY_URI(context));
    }

    @Override
    protected DayOfWeekPolicyEntity getResult() {
        String policyId  = getString("policy_identifier");
        int dayOfWeek  = getInt("day_of_week");
        // Both times are always wrapped in new Date objects, so fetched entities never have null
        // bounds and isInEnabledTime always evaluates their window.
        Date startTime = new Date(getLong("start_time"));
        Date interruptionTime = new Date(getLong("interruption_time"));

        return new DayOfWeekPolicyEntity(policyId, dayOfWeek, startTime, interruptionTime);
    }

}
