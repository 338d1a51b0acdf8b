/*
 * Collects each Integer "reason" passed to setExtraInfo as its own ContentValues row and writes
 * them all as reason log rows linked to a parent log id. Extra info is reported only when at least
 * one reason was collected.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class ExtraReasonApplyHelper extends PropertyApplyHelper {

    private List<ContentValues> mReasonValuesList;

    public ExtraReasonApplyHelper(Context context, AgentProperty property) {
        super(context, property);
        mReasonValuesList = new ArrayList<ContentValues>();
    }

    @Override
    protected void setExtraInfo(String key, Object value) {
        // Every qualifying call adds a row, so duplicate reasons produce duplicate rows.
        if ("reason".equals(key) && value != null && value instanceof Integer) {
            ContentValues countValues = new ContentValues();
            countValues.put(key, String.valueOf(value));
            mReasonValuesList.add(countValues);
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return mReasonValuesList.size() > 0;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String parentUuid) {
        // Rows go in arrival order; the first failed insert returns false, leaving earlier rows
        // already written.
        for (ContentValues values : mReasonValuesList) {
            values.put("parent_id", parentUuid);
            if (AgentLogProvider.insertAgentLog(
                    context,
                    AgentLogProvider.SETTING_LOG_REASON_URI(context),
                    values
                ) == null) {
                return false;
            }
        }
        return true;
    }

}
