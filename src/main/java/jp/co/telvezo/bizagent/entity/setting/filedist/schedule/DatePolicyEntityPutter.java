/*
 * Turns a DatePolicyEntity into ContentValues for the date-policy content URI. It reports insert
 * success through relativeInsert.
 */
package jp.co.telvezo.bizagent.entity.setting.filedist.schedule;

import android.content.ContentValues;
import android.content.Context;

import java.util.Date;

import jp.co.telvezo.bizagent.database.ContentValuesPutter;
import jp.co.telvezo.bizagent.provider.filedist.FileDistributionPolicyProvider;

public class DatePolicyEntityPutter extends ContentValuesPutter<DatePolicyEntity> {

    public DatePolicyEntityPutter(Context context) {
        super(context, FileDistributionPolicyProvider.DATE_POLICY_URI(context));
    }

    @Override
    protected ContentValues createValues(DatePolicyEntity entity, Object... options) {
        ContentValues values = new ContentValues();
        if (entity != null) {
            values.put("policy_identifier", entity.getPolicyId());
            Date startDate = entity.getStartDate();
            // A null bound is left out of the values rather than written, so that column is not
            // set by this insert.
            if (startDate != null) {
                values.put("start_time", startDate.getTime());
            }
            Date interruptionDate = entity.getInterruptionDate();
            if (interruptionDate != null) {
                values.put("interruption_time", interruptionDate.getTime());
            }
        }
        // A null entity yields an empty ContentValues instead of failing.
        return values;
    }
    
    @Override
    public boolean relativeInsert(DatePolicyEntity entity, Object... optionParameters) {
        // Success means insert returned a non-null result.
        return insert(entity, optionParameters) != null;
    }
}
