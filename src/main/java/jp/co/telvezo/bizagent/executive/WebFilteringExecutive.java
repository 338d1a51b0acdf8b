/*
 * Applies the web filtering setting and keeps the filter service started or stopped to match
 * controller.nowWebFiltering(). When the property has changed, doExecute saves the default setting
 * and, only under the default policy, applies it through the controller before recording the
 * result. With no change, doExecute just brings the service into line. doChange applies a switched
 * policy's settings locally, toggles the service and, when the Marshmallow check is true, also
 * forwards them to a connected guest browser. The helper field set by doExecute is read later by
 * onGuestApplicationSyncCompleted, which writes a setting log entry when no managed browser is
 * connected.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.ContentValues;
import android.content.Context;

import java.util.Map;

import jp.co.telvezo.bizagent.api.GuestApplication;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.controller.WebFilteringController;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObserver;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.PropertyApplyHelper;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting;

/**
 * WebFilteringAdapterのExecutive
 *
 */
public class WebFilteringExecutive extends ZoneManagementExecutive
        implements GuestApplicationSyncObserver {

    /**
     * WebFilteringControllerのインスタンス
     */
    private WebFilteringController mController = null;

    /**
     * コンストラクタ
     */
    public WebFilteringExecutive(Context context) {
        super(context, "default_guid");
        // One controller is created here and reused by initialize, doExecute and doChange.
        mController = new WebFilteringController(getContext());
        mGuestApplicationPackageNameManager = new GuestApplicationPackageNameManager(getContext());
    }

    @Override
    public void initialize() {
        // At initialize the service is only started, never stopped.
        if (mController.nowWebFiltering()) {
            mController.startFilterService();
        }
    }

    @Override
    public String getKey() {
        return "{C43F70C1-E547-4000-AFD1-E7C8E0A429E6}";
    }

    /* (non-Javadoc)
     * @see jp.co.telvezo.bizagent.executive.Executive#periodicExecute()
     */
    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    /* (non-Javadoc)
     * @see jp.co.telvezo.bizagent.executive.ZoneManagementExecutive#doExecute()
     */
    @Override
    public void doExecute() {
        
        AgentProperty property = getProperty();
        if (property != null) {
            // Replaced on every doExecute that has a property, so the sync callback sees the flag
            // from the latest such call.
            helper = new WebFilteringHelper(getContext(), property);
            // Keeps hasChanged() inside the helper so onGuestApplicationSyncCompleted can read it
            // after this method has returned.
            helper.setSettingChanged(helper.hasChanged());
            if (helper.hasChanged()){
                boolean result = saveDefaultSetting(property.getValue());
                // Under a non-default policy the saved default is not applied, and result stays
                // the outcome of the save alone.
                if (isDefault()) {
                    result = mController.applyWebFilteringSetting(new WebFilteringSetting(helper.getSetting()));
                }
                helper.setApplyResult(result
                        ? 2
                        : 1);
                helper.save();
            } else {
                // With no change, the service state is synced to the controller on every run.
                if (mController.nowWebFiltering()) {
                    mController.startFilterService();
                } else {
                    mController.stopFilterService();
                }
            }
        }
    }

    /**
     * Null until the first doExecute with a property. It is shared with
     * onGuestApplicationSyncCompleted, which checks it for null.
     */
    private WebFilteringHelper helper;
    
    private static class WebFilteringHelper extends PropertyApplyHelper{
        /**
         * Starts false and is set only through setSettingChanged from doExecute.
         */
        private boolean settingChanged = false;
        public WebFilteringHelper(Context context, AgentProperty property) {
            super(context, property);
        }
        
        @Override
        protected boolean hasApplyLog(){
            // Marshmallow以降では、実際の適用状況に関わらず、
            // 適用ログは無視
            return !BuildInfomation.isSupportedMarshmallowApi();
        }

        public boolean isSettingChanged() {
            return settingChanged;
        }

        public void setSettingChanged(boolean settingChanged) {
            this.settingChanged = settingChanged;
        }
    }

    /**
     * パッケージ名マネージャ.
     */
    private final GuestApplicationPackageNameManager mGuestApplicationPackageNameManager;
    /**
     * ContentValues for AgentLogProvider#insertAgentLog().
     */
    private final ContentValues webFilterLogValues = new ContentValues();
    
    @Override
    protected void doChange(Map<String, Object> settings) {
        // The local apply and the service toggle happen whatever the Marshmallow check says;
        // forwarding to the browser is added on top.
        mController.applyWebFilteringSetting(new WebFilteringSetting(settings));
        if (mController.nowWebFiltering()) {
            mController.startFilterService();
        } else {
            mController.stopFilterService();
        }
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            // Marshmallow対応後
            String packageName
                    = mGuestApplicationPackageNameManager.getBrowserPackageName();
            GuestApplication application = GuestApplications.getInstance().getApplication(packageName);
            if(application != null && application.isInstalled() && application.isConnected()) {
                application.setAdminSetting("{C43F70C1-E547-4000-AFD1-E7C8E0A429E6}", settings);
                application.syncSetting();
            }
        }
    }

    @Override
    public void onGuestApplicationSyncCompleted() {

        // When the Marshmallow check is false, apply logs go through the helper, so this callback
        // writes nothing.
        if (!BuildInfomation.isSupportedMarshmallowApi()) {
            return;
        }

        String packageName
                = mGuestApplicationPackageNameManager.getBrowserPackageName();
        GuestApplication application = GuestApplications.getInstance().getApplication(packageName);

        // When a connected managed browser exists, the agent writes no log entry itself.
        if(application != null && application.isInstalled() && application.isConnected()) {
            // 管理Webブラウザあり
            return;
        }
        
        // 適用設定がない場合は、ログへの記録は行わない
        if (getPropertyValue().isEmpty()){
            return;
        }

        // A log entry is written only when the latest doExecute saw a changed property and no
        // connected managed browser exists. It records state STATE_CREATED and apply 1.
        if (helper != null && helper.isSettingChanged()){
            // The same ContentValues instance is reused. Each call overwrites all four keys before
            // the insert, so no stale values remain.
            webFilterLogValues.put("date", System.currentTimeMillis());
            // The log GUID is derived from this executive's key.
            webFilterLogValues.put("guid", AgentLogProvider.SettingLogTypes.getLogGuid(getKey()));
            webFilterLogValues.put("state", AgentLogColumns.State.STATE_CREATED);
            webFilterLogValues.put("apply", 1);
            AgentLogProvider.insertAgentLog(getContext(), AgentLogProvider.SETTING_LOG_URI(getContext()), webFilterLogValues);
        }
    }
}
