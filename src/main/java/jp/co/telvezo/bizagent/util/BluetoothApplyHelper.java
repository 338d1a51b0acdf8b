/*
 * Collects every integer reason reported while applying the Bluetooth setting and writes each one
 * as its own reason-log row under a parent log id. Because each reason gets its own ContentValues,
 * repeated reasons are all kept, so two reports of 3 become two rows.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class BluetoothApplyHelper extends PropertyApplyHelper {
    private List<ContentValues> reasonValuesList = new ArrayList<>();

    public BluetoothApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String key, Object value) {
        if ("reason".equals(key) && value != null && value instanceof Integer) {
            ContentValues values = new ContentValues();
            values.put(key, String.valueOf(value));
            reasonValuesList.add(values);
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return reasonValuesList.size() > 0;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String id) {
        // Rows are inserted in list order, each stamped with the same parent_id. The first null
        // Uri ends the loop with false and leaves the earlier rows in place; an empty list returns
        // true.
        for (ContentValues values : reasonValuesList) {
            values.put("parent_id", id);
            Uri log = AgentLogProvider.insertAgentLog(context, AgentLogProvider.SETTING_LOG_REASON_URI(context), values);
            if (log == null) {
                return false;
            }
        }
        return true;
    }

}
