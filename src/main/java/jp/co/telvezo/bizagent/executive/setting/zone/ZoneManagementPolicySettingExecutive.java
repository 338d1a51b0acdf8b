/*
 * Applies the zone management policy setting. When the property has changed, execute builds the
 * policy setting from the helper's map and passes it to the zone controller. It then stores the
 * controller's true or false outcome as result code 2 or 1 and saves the helper. The controller is
 * created in initialize, so initialize must run before execute. The private helper subclass
 * differs from PropertyApplyHelper only in answering false to hasApplyLog.
 */
package jp.co.telvezo.bizagent.executive.setting.zone;

import android.content.Context;

import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.executive.Executive;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting;

public class ZoneManagementPolicySettingExecutive extends Executive {
    /**
     * Stays null until initialize runs, yet execute dereferences it whenever the property has
     * changed.
     */
    private ZoneManagementController mController;
    private Context mContext;

    public ZoneManagementPolicySettingExecutive(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initialize() {
        mController = new ZoneManagementController(getContext());
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        AgentProperty property = getProperty();
        if (property == null) return;

        ZoneManagementPolicySettingHelper helper = new ZoneManagementPolicySettingHelper(mContext, property);
        // An unchanged property ends execute here, so the controller is not called and the helper
        // is not saved.
        if (!helper.hasChanged()) return;

        ZoneManagementPolicySetting setting = new ZoneManagementPolicySetting(helper.getSetting());
        boolean result = mController.applyZoneManagementPolicySetting(setting);
        helper.setApplyResult(result ? 2 : 1);
        helper.save();
    }

    @Override
    public String getKey() {
        return "{738C8AB2-A9C9-4B1C-8ED0-4C54CAEC2488}";
    }

    /**
     * ゾーン管理ポリシー設定用のプロパティ処理を行う
     */
    private static class ZoneManagementPolicySettingHelper extends PropertyApplyHelper {
        /**
         * コンストラクタ
         *
         * @param property 設定Webの情報
         */
        public ZoneManagementPolicySettingHelper(Context context, AgentProperty property) {
            super(context, property);
        }

        /**
         * Returning false is the only behaviour this subclass changes from the base helper.
         */
        @Override
        protected boolean hasApplyLog() {
            return false;
        }

    }
}
