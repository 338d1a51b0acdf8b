/*
 * Fetches the Portal for an agent credential off the UI thread and passes it to a
 * GetPortalTaskListener. doInBackground returns null for an empty rpcUrl. Otherwise it reads the
 * current Wi-Fi proxy when the API check allows and builds an AgentApi that goes through the proxy
 * only if it is enabled. onPostExecute reports true when a portal came back.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.agentapi.Portal;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class GetPortalTask extends AsyncTask<Void, Void, Portal> {

    public interface GetPortalTaskListener {
        /**
         * @param result result
         * @param portal portal
         */
        void onResult(boolean result, Portal portal);
    }

    private Context context;
    private String rpcUrl;
    private AgentCredential agent;
    private GetPortalTaskListener listener;

    public GetPortalTask(Context context, String rpcUrl, AgentCredential agent, GetPortalTaskListener listener) {
        this.context = context;
        this.rpcUrl = rpcUrl;
        this.agent = agent;
        this.listener = listener;
    }

    @Override
    protected Portal doInBackground(Void... param) {
        if (TextUtils.isEmpty(this.rpcUrl)) {
            return null;
        }

        WifiProxySettingStatus.WifiProxy proxy = null;
        // When this check fails, proxy stays null and the direct AgentApi constructor is used.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(context)
                    .getCurrentWifiProxySetting();
        }
        AgentApi api = null;
        if (proxy != null && proxy.isProxyEnabled()) {
            api = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl), proxy);
        } else {
            api = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl));
        }

        // api is local and there is no onCancelled override, so a cancelled task sends the
        // listener no callback at all.
        Portal portal = api.getPortal(agent);

        return portal;
    }

    /**
     * portal
     */
    @Override
    protected void onPostExecute(Portal portal) {
        boolean rpcResult = portal != null;
        listener.onResult(rpcResult, portal);
    }

}
