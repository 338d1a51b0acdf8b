/*
 * Schedule with no time limit: every time is in schedule and nothing ever expires.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

public class DistributionScheduleAlwaysEntity extends AbstractDistributionScheduleEntity {

    public DistributionScheduleAlwaysEntity(String policyId) {
        super(policyId, Type.ALWAYS);
    }

    @Override
    public boolean isInEnableSchedule(long nowTime) {
        return true;
    }

    @Override
    public boolean isExpired(long nowTime) {
        return false;
    }
}
