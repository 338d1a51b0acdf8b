/*
 * Downloads property values from the server whenever the push interval has expired. execute builds
 * an AttachedPropertyApi from the stored RPC URL, passes it to the base class download, and then
 * drops it. createApi, releaseApi and cancel all guard the api field with this object's monitor.
 * Because execute and download are not synchronized, cancel can reach the live api while a
 * download is running. mSynced holds the result of the latest execute for isSynced.
 * checkPrecondition gates runs on connectivity from Nougat onward, and skipExecute records a
 * skipped run as a failed connection attempt.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class DownloadExecutive extends NeedNetworkExecutive {
    public static final String KEY_DOWNLOAD = "DownloadExective";
    /**
     * Non-null only between createApi and releaseApi inside execute; cancel reads it under the
     * same monitor.
     */
    private AttachedPropertyApi api;
    private boolean mSynced;

    public DownloadExecutive(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        // Reset first, so a run with no stored RPC URL, which skips the download, reports not
        // synced.
        mSynced = false;
        if (createApi()) {
            mSynced = super.download(api);
            releaseApi();
        }
    }

    @Override
    public void skipExecute() {
        // The same instant is passed as both try time and connect time, so a skip is logged like
        // an instant failure.
        long currentTime = System.currentTimeMillis();
        updateConnectTimeBySkip(getContext(), currentTime);
    }

    @Override
    public PreconditionResult checkPrecondition(boolean checkInterval) {

        // Nougat未満はオンライン状態を確認しない
        if (!BuildInfomation.isSupportedNougatApi()) {
            // Below Nougat connectivity is not checked: an interval-driven call (checkInterval
            // true) is always READY, and any other call asks for a retry.
            return checkInterval ? PreconditionResult.READY : PreconditionResult.NEED_RETRY;
        }

        boolean isConnected = isOnline(checkInterval);

        return isConnected
                ? PreconditionResult.READY
                : PreconditionResult.NEED_RETRY;
    }

    @Override
    public boolean isSynced() {
        return mSynced;
    }

    @Override
    public String getKey() {
        return KEY_DOWNLOAD;
    }

    @Override
    public synchronized void cancel() {
        if (api != null) {
            api.cancel();
        }
    }

    /**
     * Returns false only when the "rpc_url" preference is empty or missing. Otherwise it always
     * creates a new api from the URL converted by AgentSetting.toAttachedPropertyApiUrl.
     */
    private synchronized boolean createApi() {

        boolean result = false;
        // RPC URL取得
        String urlStr = AgentUtil.readPreferencesString(getContext(), "rpc_url");
        if (TextUtils.isEmpty(urlStr)) {
            return result;
        }
        urlStr = AgentSetting.toAttachedPropertyApiUrl(urlStr);

        WifiProxySettingController proxyController = null;
        // The proxy controller is only built when Gingerbread APIs are available. Otherwise
        // proxySetting stays null and the plain constructor is used.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxyController = new WifiProxySettingController(getContext());
        }
        WifiProxySettingStatus.WifiProxy proxySetting = null;
        if (proxyController != null) {
            proxySetting = proxyController.getCurrentWifiProxySetting();
        }
        // Proxyが有効な場合はProxy設定付きでAPIを生成する
        if (proxySetting != null && proxySetting.isProxyEnabled()) {
            this.api = new AttachedPropertyApi(urlStr, proxySetting);
        } else {
            this.api = new AttachedPropertyApi(urlStr);
        }
        result = true;
        return result;
    }

    private synchronized void releaseApi() {
        this.api = null;
    }

}
