/*
 * Represents a weekly schedule as a list of day-of-week policies and answers whether a given time
 * falls inside any of them. The list-taking constructor converts each web API policy through
 * DayOfWeekPolicyEntity.fromWebApi and adds the result, which silently drops null entries. The
 * setters, adders and the time check share that list under the object's lock. isExpired reports
 * false for every time, so this schedule never expires.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.telvezo.bizagent.webapi.setting.filedist.DayOfWeekPolicy;

/**
 * 毎週指定時刻 スケジュール設定
 */
public class DistributionScheduleEveryWeekEntity extends AbstractDistributionScheduleEntity {

    /** 毎週指定時刻 */
    private List<DayOfWeekPolicyEntity> mEveryWeek = new ArrayList<>();

    /**
     * コンストラクタ
     * @param name スケジュール設定名
     */
    public DistributionScheduleEveryWeekEntity(String name) {
        super(name, Type.EVERY_WEEK);
    }

    /**
     * コンストラクタ
     * @param name スケジュール設定名
     * @param policies 毎週時刻情報
     */
    public DistributionScheduleEveryWeekEntity(String name, List<DayOfWeekPolicy> policies) {
        this(name);

        if (policies != null) {
            for (DayOfWeekPolicy policy: policies) {
                addDayOfWeekPolicy(DayOfWeekPolicyEntity.fromWebApi(name, policy));
            }
        }
    }

    /**
     * @return 毎週指定時刻 (編集不能)
     */
    public List<DayOfWeekPolicyEntity> getEveryWeek() {
        // Callers get a read-only view, so changes must go through the synchronized setters and
        // adders.
        return Collections.unmodifiableList(mEveryWeek);
    }

    /**
     * @param list 毎週指定時刻
     */
    public synchronized void setEveryWeek(List<DayOfWeekPolicyEntity> list) {
        // Replaces the contents; a null list leaves the schedule empty rather than failing.
        mEveryWeek.clear();
        if (list != null) {
            mEveryWeek.addAll(list);
        }
    }

    public synchronized void addDayOfWeekPolicy(DayOfWeekPolicyEntity entity){
        if(entity == null){
            return;
        }
        mEveryWeek.add(entity);
    }

    public synchronized void addDayOfWeekPolicy(List<DayOfWeekPolicyEntity> list){
        if(list == null){
            return;
        }
        mEveryWeek.addAll(list);
    }

    @Override
    public synchronized boolean isInEnableSchedule(long currentTime) {
        // Zero or negative times never match any policy.
        if (currentTime <= 0) {
            return false;
        }

        long offsetTime = DayOfWeekPolicyEntity.getOffsetTime(currentTime, 0);
        // 曜日はオフセット適用前の時刻から求める
        int dayOfWeek = DayOfWeekPolicyEntity.convertDayOfWeek(currentTime);
        // The day of week is computed before this subtraction, so each policy is checked against
        // the shifted time but the unshifted day.
        currentTime -= offsetTime;

        // Returns true at the first non-null policy whose enabled window contains the time; an
        // empty list, or one holding only nulls, yields false.
        for (DayOfWeekPolicyEntity policy : mEveryWeek) {
            if (policy != null) {
                if (policy.isInEnabledTime(currentTime, dayOfWeek)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isExpired(long currentTime) {
        return false;
    }
}
