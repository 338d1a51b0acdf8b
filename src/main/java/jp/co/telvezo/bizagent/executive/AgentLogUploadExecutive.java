/*
 * Uploads agent logs through an AttachedPropertyApi built from the stored rpc_url, both on the
 * periodic push schedule and when the file distribution status changes. Each run creates the API,
 * uses it, then drops it. execute and onFileDistributionStatusChanged are synchronized on this
 * object, so only one of them holds an API at a time, while cancel reads the volatile field
 * without the lock so another thread can stop a running upload. Before Nougat a run proceeds only
 * when forced; from Nougat on it also needs isOnline(isForce).
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.controller.filedist.FileDistributionController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.observer.ForceLogUploadObserver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.AgentProperty;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AttachedPropertyApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * エージェントログをBizCenterへアップロードする処理
 *
 */
public class AgentLogUploadExecutive extends NeedNetworkExecutive  implements ForceLogUploadObserver{

    private static final String KEY_AGENT_LOG_UPLOAD = "AgentLogUploadExecutive";

    /**
     * RPC API
     */
    private volatile AttachedPropertyApi api;

    /**
     * ログ同期フラグ
     */
    private boolean mSynced;

    /**
     * Passed to agentLogUpload; only the two-argument constructor sets it.
     */
    private boolean mIsDirectBoot = false;

    public AgentLogUploadExecutive(Context context) {
        super(context);
    }

    public AgentLogUploadExecutive(Context context, boolean isDirectBoot) {
        super(context);
        mIsDirectBoot = isDirectBoot;
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void initialize() {
        // do nothing
    }

    @Override
    public void shutdown() {
        // do nothing
    }

    @Override
    public synchronized void execute() {
        // Cleared first so that a run without an rpc_url reports not synced.
        mSynced = false;
        if (createApi()) {
            mSynced = super.agentLogUpload(api, mIsDirectBoot);
            releaseApi();
        }
    }

    @Override
    public PreconditionResult checkPrecondition(boolean isForce) {
        // Before Nougat the online check is bypassed: forced runs are READY and all others are
        // skipped.
        if (BuildInfomation.isSupportedNougatApi() == false) {
            return (isForce) ? Executive.PreconditionResult.READY : Executive.PreconditionResult.NEED_SKIP;
        }

        return (isOnline(isForce)) ? Executive.PreconditionResult.READY : Executive.PreconditionResult.NEED_SKIP;
    }

    @Override
    public boolean isSynced() {
        return mSynced;
    }

    @Override
    public String getKey() {
        return KEY_AGENT_LOG_UPLOAD;
    }

    @Override
    public void cancel() {

        // Reads the field once so that a concurrent releaseApi nulling it cannot intervene between
        // the null check and the call; when no upload is running, nothing happens.
        AttachedPropertyApi current = api;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public synchronized void onFileDistributionStatusChanged() {
        if (createApi()) {
            // Uploads only when stored distribution policy logs exist; success deletes the
            // uploaded logs and failure resets their upload state.
            AgentProperty[] agentProperties = FileDistributionController.getFileDistributionPolicyLog(getContext());
            if (agentProperties != null && agentProperties.length > 0) {
                boolean ret = this.forceAgentLogUpload(agentProperties);
                if (ret) {
                    FileDistributionController.deleteUploadedLog(getContext());
                } else {
                    FileDistributionController.resetUploadState(getContext());
                }
            }
            releaseApi();
        }
    }

    /**
     * ログアップロードAPIを生成します
     *
     * @return 生成できた場合はtrue、それ以外はfalse
     */
    private synchronized boolean createApi() {
        // Returns false and leaves api untouched when rpc_url is null or empty, since
        // TextUtils.isEmpty covers both.
        boolean ret = false;
        String rpcUrl = AgentUtil.readPreferencesString(getContext(), "rpc_url");
        if (!TextUtils.isEmpty(rpcUrl)) {
            ret = true;
            String attachedPropertyApiUrl = AgentSetting.toAttachedPropertyApiUrl(rpcUrl);

            // Wi-Fiプロキシ設定の取得
            WifiProxySettingStatus.WifiProxy wifiProxy = null;
            // Looks up the proxy only on Gingerbread or later; without a lookup, or when the
            // current Wi-Fi proxy is disabled, the API is built without a proxy.
            if (AndroidApiVersions.isSupportedGingerbreadApi()) {
                WifiProxySettingController wifiProxySettingController = new WifiProxySettingController(getContext());
                wifiProxy = wifiProxySettingController.getCurrentWifiProxySetting();
            }
            if (wifiProxy != null && wifiProxy.isProxyEnabled()) {
                api = new AttachedPropertyApi(attachedPropertyApiUrl, wifiProxy);
            } else {
                api = new AttachedPropertyApi(attachedPropertyApiUrl);
            }
        }
        return ret;
    }

    /**
     * ログアップロードAPIをreleaseします
     *
     */
    private synchronized void releaseApi() {
        api = null;
    }

}
