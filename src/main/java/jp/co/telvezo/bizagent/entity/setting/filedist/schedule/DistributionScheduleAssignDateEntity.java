/*
 * Assigned-date schedule holding a list of date periods guarded by the instance lock. A time is in
 * schedule if any period contains it. The schedule is expired only when no period remains that is
 * not yet expired.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.webapi.setting.filedist.DatePolicy;

public class DistributionScheduleAssignDateEntity extends AbstractDistributionScheduleEntity {

    /**
     * The mutators and checks are synchronized on this instance, but getAssignDate is not; it
     * returns a read-only view over this same list.
     */
    private final List<DatePolicyEntity> mAssignDate = new ArrayList<>();

    public DistributionScheduleAssignDateEntity(String policyId) {
        super(policyId, Type.ASSIGN_DATE);
    }

    /**
     * Each web API date adds at most one entity; null dates add nothing.
     */
    public DistributionScheduleAssignDateEntity(String policyId, List<DatePolicy> datePolicies) {
        this(policyId);

        if (datePolicies != null) {
            for (DatePolicy datePolicy : datePolicies) {
                addAssignDate(DatePolicyEntity.fromWebApi(policyId, datePolicy));
            }
        }
    }

    public List<DatePolicyEntity> getAssignDate() {
        return Collections.unmodifiableList(mAssignDate);
    }

    /**
     * Replaces the contents with the elements of the given list (the list object itself is not
     * kept); null just empties it.
     */
    public synchronized void setAssignDate(List<DatePolicyEntity> assignDate) {
        mAssignDate.clear();
        if (assignDate != null) {
            mAssignDate.addAll(assignDate);
        }
    }

    public synchronized void addAssignDate(DatePolicyEntity assignDate) {
        if (assignDate != null) {
            mAssignDate.add(assignDate);
        }
    }

    public synchronized void addAssignDate(List<DatePolicyEntity> assignDate) {
        if (assignDate != null) {
            mAssignDate.addAll(assignDate);
        }
    }

    @Override
    public synchronized boolean isInEnableSchedule(long nowTime) {
        // A time of zero or below is never in schedule, and null entries are skipped.
        if (nowTime > 0) {
            for (DatePolicyEntity datePolicyEntity : mAssignDate) {
                if (datePolicyEntity != null && datePolicyEntity.isInEnabledTime(nowTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized boolean isExpired(long nowTime) {
        // One entry that is not yet expired is enough to return false. An empty list, a list of
        // only nulls, or a time of zero or below returns true. For example, one period ending at
        // 2000 and another with no interruption gives false at time 3000.
        if (nowTime > 0) {
            for (DatePolicyEntity datePolicyEntity : mAssignDate) {
                if (datePolicyEntity != null && !datePolicyEntity.isExpired(nowTime)) {
                    return false;
                }
            }
        }
        return true;
    }
}
