/*
 * Base type for a policy's file-distribution schedule, holding the policy id and a fixed schedule
 * type. The static fromWebApi factory turns a web API schedule into one of three concrete
 * subclasses. Callers then ask the instance through isInEnableSchedule and isExpired, which each
 * subclass implements, whether a given time in epoch milliseconds is inside the schedule or past
 * it. The nested Type enum pairs each kind with a fixed integer through getDatabaseKind.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import jp.co.telvezo.bizagent.webapi.setting.filedist.DistributionSchedule;

public abstract class AbstractDistributionScheduleEntity {

    private final String mPolicyId;

    private final Type mScheduleType;

    protected AbstractDistributionScheduleEntity(String policyId, Type type) {
        mPolicyId = policyId;
        mScheduleType = type;
    }

    public String getPolicyId() {
        return mPolicyId;
    }

    public Type getScheduleType() {
        return mScheduleType;
    }

    /**
     * Checks the schedule in a fixed order: the always flag first, then the weekly setting, then
     * the assigned dates, so an always schedule wins even if other fields are filled. Returns null
     * when the schedule is null or none of the three applies.
     */
    public static AbstractDistributionScheduleEntity fromWebApi(String policyId, DistributionSchedule schedule) {
        if (schedule != null) {
            if (schedule.isAlways()) {
                return new DistributionScheduleAlwaysEntity(policyId);
            } else if (schedule.getEveryWeek() != null) {
                return new DistributionScheduleEveryWeekEntity(policyId, schedule.getEveryWeek());
            } else if (schedule.getAssignDate() != null) {
                return new DistributionScheduleAssignDateEntity(policyId, schedule.getAssignDate());
            }
        }
        return null;
    }

    /**
     * 現在利用可能な予定であるか確認
     *
     * @return true:期間内 false:期間外
     */
    public abstract boolean isInEnableSchedule(long nowTime);

    /**
     * 現在無効な期間であるか確認
     *
     * @return true:無効な期間 false:期間内
     */
    public abstract boolean isExpired(long nowTime);


    public enum Type {
        ALWAYS(0),
        EVERY_WEEK(1),
        ASSIGN_DATE(2);

        /**
         * Integer for this kind: 0 for ALWAYS, 1 for EVERY_WEEK and 2 for ASSIGN_DATE.
         */
        private final int mDatabaseKind;

        Type(int kind) {
            mDatabaseKind = kind;
        }

        public int getDatabaseKind() {
            return mDatabaseKind;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PolicyId: " + mPolicyId)
                .append(", ScheduleType: " + mScheduleType.toString());
        return sb.toString();
    }
}
