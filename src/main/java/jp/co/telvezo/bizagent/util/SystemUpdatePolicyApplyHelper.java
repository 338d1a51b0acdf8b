/*
 * Adds a single reason child row to this property's setting log. setExtraInfo stores an Integer
 * reason as a string, hasExtraInfo then switches writeApplyLog to its parent-and-child path, and
 * writeExtraApplyLog inserts the reason with the parent id.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * OSアップデート設定の反映用ヘルパークラス<br>
 */
public class SystemUpdatePolicyApplyHelper extends PropertyApplyHelper {

    private ContentValues countValues = new ContentValues();

    public SystemUpdatePolicyApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String name, Object value) {
        if ("reason".equals(name)) {
            if (value != null && value instanceof Integer) {
                // A later reason overwrites an earlier one, so at most one reason row is written.
                countValues.put(name, String.valueOf(value));
            }
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return countValues.size() > 0;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String parentId) {
        countValues.put("parent_id", parentId);

        Uri result = AgentLogProvider.insertAgentLog(context,
                AgentLogProvider.SETTING_LOG_REASON_URI(context), countValues);

        return result != null;
    }

}
