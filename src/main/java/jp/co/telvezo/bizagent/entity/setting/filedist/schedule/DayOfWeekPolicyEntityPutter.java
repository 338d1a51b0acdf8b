/*
 * Turns a DayOfWeekPolicyEntity into ContentValues for the day-of-week policy URI. It reports
 * insert success through relativeInsert.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DayOfWeekPolicyEntityPutter extends ContentValuesPutter<DayOfWeekPolicyEntity> {

    public DayOfWeekPolicyEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.DAY_OF_WEEK_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(DayOfWeekPolicyEntity entity, Object... options) {
        ContentValues values = new ContentValues();
        if (entity != null) {
            values.put("policy_identifier", entity.getPolicyId());
            // getDayOfWeek() wraps the stored day into 0..6, so the written value matches the
            // range the table's known-day selections accept.
            values.put("day_of_week", entity.getDayOfWeek());
            Date startTime = entity.getStartTime();
            // A null time is left out of the values rather than written as a column value.
            if (startTime != null) {
                values.put("start_time", startTime.getTime());
            }
            Date interruptionTime = entity.getInterruptionTime();
            if (interruptionTime != null) {
                values.put("interruption_time", interruptionTime.getTime());
            }
        }
        return values;
    }

    @Override
    public boolean relativeInsert(DayOfWeekPolicyEntity entity, Object... optionParameters) {
        // Success means insert returned a non-null result.
        return insert(entity, optionParameters) != null;
    }
}
