/*
 * Attaches reason child rows to a WiFi filtering setting log. Each Integer reason passed to
 * setExtraInfo becomes its own row, hasExtraInfo is true once any is collected, and
 * writeExtraApplyLog inserts them under the parent log id.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * WiFi 設定の反映用ヘルパークラス<br>
 */
public class WifiFilteringApplyHelper extends PropertyApplyHelper {

    private List<ContentValues> reasonValuesList = new ArrayList<ContentValues>();

    public WifiFilteringApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String name, Object value) {

        if ("reason".equals(name)) {
            if (value != null && value instanceof Integer) {
                ContentValues values = new ContentValues();
                values.put(name, String.valueOf(value));
                reasonValuesList.add(values);
            }
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return reasonValuesList.size() > 0;
    }


    @Override
    protected boolean writeExtraApplyLog(Context context, String parentId) {

        // Stops at the first failed insert and returns false, which makes writeApplyLog delete the
        // parent row; rows inserted before the failure are not removed here.
        for (ContentValues values : reasonValuesList) {
            values.put("parent_id", parentId);

            Uri result = AgentLogProvider.insertAgentLog(context,
                    AgentLogProvider.SETTING_LOG_REASON_URI(context), values);

            if (result == null) {
                return false;
            }
        }

        return true;
    }

}
