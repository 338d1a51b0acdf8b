/*
 * Applies an app manager setting only when the configuration marks this agent as the EMM app;
 * otherwise the call does nothing. In that case the setting must be an EmmAppManagerSetting,
 * because it is cast before being stored through AppManagerTable.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;

import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;
import jp.co.telvezo.bizagent.webapi.emmappmanager.EmmAppManagerSetting;

public class AppManagerController {
    private Context mContext;
    /**
     * AgentがEMMの場合はtrue
     */
    private boolean isStoreApp = false;

    public AppManagerController(Context context) {
        mContext = context;
        // Read once here; a configuration change after construction is not seen by this instance.
        this.isStoreApp = CustomConfigurations.getConfigulations(mContext).isEmmApp();
    }

    public final void applyAppManagerSetting(AbstractAppManagerSetting setting) {
        if (isStoreApp) {
            // EMMの場合は更新処理
            AppManagerTable.setEmmAppManagerSetting(mContext, (EmmAppManagerSetting) setting);
        }
    }
}
