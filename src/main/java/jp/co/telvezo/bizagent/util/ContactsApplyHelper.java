/*
 * Collects the success and failure counts reported for a contacts setting and writes them as one
 * count log row linked to a parent log entry. A setting counts as present only when the property's
 * value map is non-empty. Counts gather in one ContentValues until writeExtraApplyLog adds the
 * parent id and inserts it.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class ContactsApplyHelper extends PropertyApplyHelper {

    private ContentValues countValues;

    public ContactsApplyHelper(Context context, AgentProperty property) {
        super(context, property);
        countValues = new ContentValues();
    }

    @Override
    protected boolean hasSetting(AgentProperty agentProperty) {
        Map<String, Object> value = agentProperty.getValue();
        if (value == null) {
            return false;
        }
        return !value.isEmpty();
    }

    /**
     * Only Integer values under the two count keys are kept, stored as decimal strings; other keys
     * or types are ignored, and a repeated key overwrites the earlier value.
     */
    @Override
    protected void setExtraInfo(String key, Object value) {
        if (("success_count".equals(key) || "failure_count".equals(key))
            && value != null && value instanceof Integer) {
            countValues.put(key, String.valueOf(value));
        }
    }

    /**
     * Returns true unconditionally, even when no count was recorded.
     */
    @Override
    protected boolean hasExtraInfo() {
        return true;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String parentUuid) {
        countValues.put("parent_id", parentUuid);
        return AgentLogProvider.insertAgentLog(
            context,
            AgentLogProvider.SETTING_LOG_COUNT_URI(context),
            countValues
        ) != null;
    }

}
