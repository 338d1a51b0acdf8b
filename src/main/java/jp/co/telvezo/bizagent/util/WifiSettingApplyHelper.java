/*
 * Attaches one count row and any number of reason rows to a WiFi setting log. setExtraInfo
 * collects success, failure and prohibited counts into one map and each Integer reason into its
 * own map; writeExtraApplyLog inserts the count row first, then the reasons, all under the parent
 * log id.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * WiFi 設定の反映用ヘルパークラス<br>
 */
public class WifiSettingApplyHelper extends PropertyApplyHelper {

    private ContentValues countValues = new ContentValues();

    private List<ContentValues> reasonValuesList = new ArrayList<ContentValues>();

    public WifiSettingApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    public boolean hasSetting(AgentProperty property) {
        Map<String, Object> value = property.getValue();
        if (value == null) {
            return false;
        } else {
            return !value.isEmpty();
        }
    }

    @Override
    protected void setExtraInfo(String name, Object value) {

        if ("success_count".equals(name)
                || "failure_count".equals(name)
                || "prohibited_count".equals(name)) {
            if (value != null && value instanceof Integer) {
                // Values are stored as strings; repeating a name overwrites its earlier count.
                countValues.put(name, String.valueOf(value));
            }
        } else if ("reason".equals(name)) {
            if (value != null && value instanceof Integer) {
                ContentValues values = new ContentValues();
                values.put(name, String.valueOf(value));
                reasonValuesList.add(values);
            }
        }
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String parentId) {
        countValues.put("parent_id", parentId);

        Uri result = AgentLogProvider.insertAgentLog(context,
                AgentLogProvider.SETTING_LOG_COUNT_URI(context), countValues);

        // A failed count insert skips the reasons and returns false, which deletes the parent row.
        if (result == null) {
            return false;
        }

        for (ContentValues values : reasonValuesList) {
            values.put("parent_id", parentId);

            result = AgentLogProvider.insertAgentLog(context,
                    AgentLogProvider.SETTING_LOG_REASON_URI(context), values);

            if (result == null) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean hasExtraInfo() {
        // Always true, so the parent-and-child path runs and a count row holding only parent_id is
        // written even when no counts were given.
        return true;
    }

}
