/*
 * Collects the integer reason reported for the Android device-owner security setting and writes it
 * as one reason-log row tied to a parent log id. It also treats the setting as changed whenever
 * the stored applied version is not "3.0". The three extra-info hooks share countValues:
 * setExtraInfo fills it, hasExtraInfo tests it, and writeExtraApplyLog adds parent_id and inserts
 * it, so a reason reaches the log only if it was set before writing.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

public class AndroidDoSecurityApplyHelper extends PropertyApplyHelper {
    private ContentValues countValues = new ContentValues();

    public AndroidDoSecurityApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String key, Object value) {
        // Only a "reason" key with an Integer value is kept, stored as its decimal string (5
        // becomes "5"); non-Integer values, null included, are ignored, and a later reason
        // replaces an earlier one because ContentValues holds one value per key.
        if ("reason".equals(key)) {
            if (value != null && value instanceof Integer) {
                String v = String.valueOf(value);
                countValues.put(key, v);
            }
        }
    }

    @Override
    protected boolean hasExtraInfo() {
        return countValues.size() > 0;
    }

    @Override
    protected boolean writeExtraApplyLog(Context context, String id) {
        countValues.put("parent_id", id);
        Uri log = AgentLogProvider.insertAgentLog(context, AgentLogProvider.SETTING_LOG_REASON_URI(context), countValues);
        return (log != null);
    }

    @Override
    public boolean hasChanged() {
        if (super.hasChanged()) {
            return true;
        }
        // 適用済みの設定バージョンが現行バージョンと異なる場合も変更ありとする
        String version = AgentPrefsProviderUtil.readPrefsProviderString(mContext, "android_do_security_setting_version");
        if (!TextUtils.equals(version, "3.0")) {
            return true;
        }
        return false;
    }
}
