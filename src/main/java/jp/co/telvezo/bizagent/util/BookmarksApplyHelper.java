/*
 * Tracks bookmark apply results as success, failure and prohibited counts and writes them as one
 * row to the count log, linked by parent_id. The setting counts as present only when its value map
 * is non-null and non-empty.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class BookmarksApplyHelper extends PropertyApplyHelper {
    private ContentValues countValues = new ContentValues();

    public BookmarksApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected boolean hasSetting(AgentProperty property) {
        Map<String, Object> valueMap = property.getValue();
        if (valueMap == null) {
            return false;
        }
        return !valueMap.isEmpty();
    }

    @Override
    protected void setExtraInfo(String key, Object value) {
        // Only the three count keys with Integer values are stored, as decimal strings; a repeated
        // key keeps its last value.
        if ("success_count".equals(key) || "failure_count".equals(key) || "prohibited_count".equals(key)) {
            if (value != null && value instanceof Integer) {
                String v = String.valueOf(value);
                countValues.put(key, v);
            }
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        // Always true, so even when no counts were collected the written row holds only parent_id.
        return true;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String id) {
        countValues.put("parent_id", id);
        Uri log = AgentLogProvider.insertAgentLog(context, AgentLogProvider.SETTING_LOG_COUNT_URI(context), countValues);
        return (log != null);
    }
}
