/*
 * Applies VPN Always-on results. applyResult records a result code and fills the setting log
 * values for four controller states, and setExtraInfo writes a package-not-found log row at once,
 * outside save(). No child rows are attached, so save() uses the single-row log path.
 */
package jp.co.telvezo.bizagent.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.VpnAlwaysOnController;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * VPN Always-on 設定の反映用ヘルパークラス<br>
 */
public class VpnAlwaysOnApplyHelper extends PropertyApplyHelper {

    private ContentValues contentValues = new ContentValues();

    public VpnAlwaysOnApplyHelper(Context context, AgentProperty property) {
        super(context, property);
    }

    @Override
    protected void setExtraInfo(String name, Object value) {
        if ("package_name".equals(name)) {
            if (value != null && value instanceof String) {
                // Compared at call time, so the outcome of an earlier applyResult call decides
                // whether the row is written; with no result yet, isSameResult returns false and
                // the row is inserted. The same map is reused, so each call overwrites
                // package_name.
                if (!prevApplyResult.isSameResult(applyResult)) {
                    contentValues.put("package_name",
                            String.valueOf(value));
                    AgentLogProvider.insertAgentLog(mContext,
                            AgentLogProvider.PACKAGE_VPN_NOT_FOUND_LOG_URI(mContext),
                            contentValues);
                }
            }
        }
    }

    /**
     * Works like setApplyResult, except STATE_NOT_FOUND_PACKAGE and STATE_NOT_SUPPORT also fill the
     * log values and are therefore logged by save().
     */
    public void applyResult(int result) {
        if (hasApplyLog()) {
            // 設定ログあり
            if (TextUtils.isEmpty(AgentLogProvider.SettingLogTypes.getLogGuid(guid))) {
                // 設定ログ対象外
                return;
            }

            // Stored even for codes outside the four below, which leave the log values empty so
            // save() writes nothing.
            applyResult.setResult(result);

            switch (result) {
                case VpnAlwaysOnController.StateApplyResult.STATE_SUCCESS:
                case VpnAlwaysOnController.StateApplyResult.STATE_NOT_DEVICE_OWNER:
                case VpnAlwaysOnController.StateApplyResult.STATE_NOT_FOUND_PACKAGE:
                case VpnAlwaysOnController.StateApplyResult.STATE_NOT_SUPPORT:
                    settingLogValues.put("date", System.currentTimeMillis());
                    settingLogValues
                            .put("guid", AgentLogProvider.SettingLogTypes.getLogGuid(guid));
                    settingLogValues.put("apply", result);
                    break;
            }
        } else {
            // 設定ログなし
            applyResult.setResult(result);
        }
    }
}
