/*
 * Runs the automatic smartphone backup when the server property holds a backup setting. execute
 * builds a SmartBackupApi from the stored "rpc_url", routed through the Wi-Fi proxy when one is
 * enabled. It then runs the controller's autoBackup, drops the API and logs the result. createApi,
 * releaseApi and cancel synchronize on the instance, so a cancel from another thread only ever
 * reaches the API of a run still in progress. When the precondition is not met, checkPrecondition
 * logs a missed backup if one was due.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.controller.SmartBackupController;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupApi;
import jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupSetting;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * スマホバックアップのExecutiveクラスです
 */

public class SmartBackupExecutive extends Executive {

    private SmartBackupController mController;

    private SmartBackupApi api;

    /**
     * Last autoBackup result, read by isSynced; it is null when no backup ran, for example when
     * "rpc_url" is empty.
     */
    private SmartBackupResult mResult;

    public SmartBackupExecutive(Context context) {
        super(context);
        mController = new SmartBackupController(getContext());
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicReceive();
    }

    @Override
    public void execute() {
        // Cleared first so that a run which does not back up never reports the previous run's
        // result.
        mResult = null;
        Map<String, Object> setting = getPropertyValue();
        // An empty map means no backup setting is configured; nothing is run and nothing is
        // logged.
        if (!setting.isEmpty()) {
            if (createApi()) {
                mResult = mController.autoBackup(api, new SmartBackupSetting(setting));
                releaseApi();
            }
            // Also runs when createApi failed, in which case mResult is still null here.
            mController.writeBackupLog(mResult, AgentLogColumns.SmartBackup.Kind.AUTO_BACKUP);
        }
    }

    @Override
    public PreconditionResult checkPrecondition(boolean preconditionReceive) {
        // With preconditionReceive true the executive is READY; otherwise it always returns
        // NEED_SKIP, and the log write below is the only side effect.
        if (preconditionReceive) {
            return PreconditionResult.READY;
        } else {
            // まだバックアップすべきものが残っているかを判定し、もし存在するなら失敗をログ出力
            PreconditionResult result = PreconditionResult.NEED_SKIP;
            Map<String, Object> setting = getPropertyValue();
            if (!setting.isEmpty()) {
                if (mController.isNeedNewAutoBackup(new SmartBackupSetting(setting))) {
                    // A freshly constructed SmartBackupResult is what gets logged for the backup
                    // that could not run.
                    mController.writeBackupLog(new SmartBackupResult(), AgentLogColumns.SmartBackup.Kind.AUTO_BACKUP);
                }
            }
            return result;
        }
    }

    @Override
    public boolean isSynced() {
        // Only a FAILED result counts as unsynced. A null result, meaning nothing ran, counts as
        // synced.
        return mResult == null || mResult.getResult() != AgentLogColumns.SmartBackup.Result.FAILED;
    }

    @Override
    public String getKey() {
        return "{5A7BCC04-21F4-40ED-B4B8-6CF15BC0BC5F}";
    }

    @Override
    public synchronized void cancel() {
        // Once releaseApi has run, api is null and cancel does nothing.
        if (api != null) {
            api.cancel();
        }
    }

    private synchronized boolean createApi() {
        String rpcUrl = AgentUtil.readPreferencesString(getContext(), "rpc_url");
        // An empty or missing "rpc_url" leaves api unset and makes execute skip autoBackup.
        if (TextUtils.isEmpty(rpcUrl)) {
            return false;
        }
        String apiUrl = AgentSetting.toSmartBackupApiUrl(rpcUrl);

        WifiProxySettingStatus.WifiProxy proxy = null;
        // The proxy is looked up only on Gingerbread or later; on older versions proxy stays null
        // and the direct API is built.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            WifiProxySettingController proxyController = new WifiProxySettingController(getContext());
            proxy = proxyController.getCurrentWifiProxySetting();
        }

        //WifiProxyデータが存在しproxyが有効なものであればproxy付きのsmartbackupapiを生成し、それ以外はproxyなしのAPIを生成
        if (proxy != null && proxy.isProxyEnabled()) {
            api = new SmartBackupApi(apiUrl, proxy);
        } else {
            api = new SmartBackupApi(apiUrl);
        }
        return true;
    }

    private synchronized void releaseApi() {
        api = null;
    }

}
