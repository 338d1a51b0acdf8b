/*
 * A single start/interruption period for one policy, with either bound allowed to be missing.
 * isInEnabledTime and isExpired compare an epoch-millisecond time against that period. fromWebApi
 * and the long-based constructor build instances from web API data and stored rows.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.webapi.setting.filedist.DatePolicy;
import jp.co.telvezo.optimallib.common.collect.Lists;

public class DatePolicyEntity {

    private final String mPolicyId;

    private final Date mStartDate;

    private final Date mInterruptionDate;

    public DatePolicyEntity(String policyId, Date startDate, Date interruptionDate) {
        mPolicyId = policyId;
        mStartDate = startDate;
        mInterruptionDate = interruptionDate;
    }

    /**
     * @param startDate       開始日時 1970年1月1日00時00分00秒からのミリ秒、無効な場合0以下
     * @param interruptionDate 割り込み日時 1970年1月1日00時00分00秒からのミリ秒、無効な場合0以下
     */
    public DatePolicyEntity(String policyId, long startDate, long interruptionDate) {
        mPolicyId = policyId;
        // A value of zero or below becomes null, and a null bound is treated as unbounded on that
        // side.
        mStartDate = startDate > 0 ? new Date(startDate) : null;
        mInterruptionDate = interruptionDate > 0 ? new Date(interruptionDate) : null;
    }

    public String getPolicyId() {
        return mPolicyId;
    }

    /**
     * The enabled window is half-open: [start, interruption). For example, with start 1000 and
     * interruption 2000, nowTime 1000 gives true, while 2000 gives false; with both bounds null
     * every time is enabled.
     */
    public boolean isInEnabledTime(long nowTime) {
        if ((mStartDate == null || mStartDate.getTime() <= nowTime)
                && (mInterruptionDate == null || nowTime < mInterruptionDate.getTime())) {
            return true;
        }
        return false;
    }

    public boolean isExpired(long nowTime) {
        // 割り込み日時が無い場合は期限切れにならない
        return mInterruptionDate != null && nowTime >= mInterruptionDate.getTime();
    }

    /**
     * 日付設定をプロセス構造体のリストに変換する。
     */
    public static List<DatePolicyEntity> fromWebApi(String policyId, DatePolicy date) {
        // Returns a mutable list of at most one entry; it is empty when either argument is null,
        // so callers can add all results without a null check.
        List<DatePolicyEntity> dateList = Lists.newArrayList();

        if (policyId == null || date == null) {
            return dateList;
        }
        DatePolicyEntity dateInfo = new DatePolicyEntity(policyId, date.getStartDate(), date.getInterruptionDate());
        dateList.add(dateInfo);

        return dateList;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getInterruptionDate() {
        return mInterruptionDate;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StartDate: " + (mStartDate == null ? null : mStartDate.toString()))
                .append(", InterruptionDate: " + (mInterruptionDate == null ? null : mInterruptionDate.toString()));
        return sb.toString();
    }
}
