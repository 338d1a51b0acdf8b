/*
 * Pushes accumulated data to the server by handing an AttachedPropertyApi to
 * NeedNetworkExecutive.upload on the periodic push cycle. execute builds the API from the stored
 * "rpc_url", with the Wi-Fi proxy when one is enabled, and records whether the upload succeeded
 * for isSynced. Before Nougat, readiness depends only on the receive flag; from Nougat on it
 * depends on isOnline. createApi, releaseApi and cancel synchronize on the instance so that cancel
 * sees a consistent api.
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

/**
 * 溜まっているデータをサーバーへアップロードするためのExecutiveクラスです.
 *
 */
public class UploadExecutive extends NeedNetworkExecutive {

    private AttachedPropertyApi api;

    /** キー名。 */
    public static final String KEY_UPLOAD = "UploadExective";

    /**
     * Outcome of the most recent upload, reported by isSynced; execute resets it at the start of
     * every run.
     */
    private boolean mSynced;

    /**
     * コンストラクタ
     */
    public UploadExecutive(Context context) {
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
        // If no API can be built, the flag stays false and the run counts as unsynced.
        mSynced = false;
        if (createApi()) {
            mSynced = super.upload(api);
            releaseApi();
        }
    }

    @Override
    public PreconditionResult checkPrecondition(boolean preconditionReceive) {

        if (!BuildInfomation.isSupportedNougatApi()) {
            // Below Nougat the connectivity check is skipped entirely.
            return preconditionReceive ? PreconditionResult.READY : PreconditionResult.NEED_SKIP;
        }

        // From Nougat on, readiness also depends on the base class's isOnline check, which is
        // given the same receive flag.
        if (isOnline(preconditionReceive)) {
            return PreconditionResult.READY;
        } else {
            return PreconditionResult.NEED_SKIP;
        }
    }

    @Override
    public boolean isSynced() {
        return mSynced;
    }

    @Override
    public String getKey() {
        return KEY_UPLOAD;
    }

    @Override
    public synchronized void cancel() {
        // A cancel between createApi and releaseApi reaches the active API; outside that window
        // api is null and nothing happens.
        if (api != null) {
            api.cancel();
        }
    }

    private synchronized boolean createApi() {
        String rpcUrl = AgentUtil.readPreferencesString(getContext(), "rpc_url");
        // An empty or missing "rpc_url" means there is no server to upload to.
        if (TextUtils.isEmpty(rpcUrl)) {
            return false;
        }
        String apiUrl = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);

        WifiProxySettingStatus.WifiProxy proxy = null;
        // The proxy is read only on Gingerbread or later; otherwise proxy stays null and the API
        // is built without one.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            WifiProxySettingController proxyController = new WifiProxySettingController(getContext());
            proxy = proxyController.getCurrentWifiProxySetting();
        }

        //WifiProxyデータが存在しproxyが有効なものであればproxy付きのuploadapiを生成し、それ以外はproxyなしのAPIを生成
        if (proxy != null && proxy.isProxyEnabled()) {
            api = new AttachedPropertyApi(apiUrl, proxy);
        } else {
            api = new AttachedPropertyApi(apiUrl);
        }
        return true;
    }

    private synchronized void releaseApi() {
        api = null;
    }
}
