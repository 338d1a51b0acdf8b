/*
 * Authenticates the agent with the server on a background thread and hands the outcome back
 * through AuthenticateTaskListener. doInBackground rejects a null or malformed rpcUrl and builds
 * an AgentApi for the derived API URL, going through the current Wi-Fi proxy when one is enabled.
 * It then calls authenticateAndroidAgent. The listener receives success as whether that result is
 * non-null, along with the company and device the task was given; on cancellation it receives
 * false and a null result.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URI;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class AuthenticateTask extends AsyncTask<Void, Void, AgentBasicSetting> {

    private Context context;
    private String rpcUrl;
    private CompanyCredential company;
    private AndroidDeviceIdentifier device;
    private AuthenticateTaskListener listener;
    /**
     * Assigned on the background thread and read in onCancelled, so a cancel can stop a request
     * already under way; it stays null if cancelled before creation.
     */
    private AgentApi api;

    public AuthenticateTask(
            Context context, String rpcUrl, CompanyCredential company,
            AndroidDeviceIdentifier device, AuthenticateTaskListener listener) {
        this.context = context;
        this.rpcUrl = rpcUrl;
        this.company = company;
        this.device = device;
        this.listener = listener;
    }

    @Override
    protected AgentBasicSetting doInBackground(Void... params) {

        if (rpcUrl == null) {
            return null;
        }
        try {
            URI.create(rpcUrl);
        } catch (IllegalArgumentException e) {
            return null;
        }

        WifiProxySettingStatus.WifiProxy proxy = null;

        // Gingerbread以上の場合のみWi-Fiのプロキシ設定を取得する
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(context)
                    .getCurrentWifiProxySetting();
        }

        // A proxy is used only when one was read and reports itself enabled; otherwise the API
        // connects directly.
        if (proxy != null && proxy.isProxyEnabled()) {
            api = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl), proxy);
        } else {
            api = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl));
        }
        return api.authenticateAndroidAgent(company, device);
    }

    @Override
    protected void onPostExecute(AgentBasicSetting result) {
        // Success depends only on a non-null result; the response is not inspected further here.
        boolean success = result != null;
        listener.onResult(success, company, device, result);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the
        // listener hears once either way.
        if (api != null) {
            api.cancel();
        }
        listener.onResult(false, company, device, null);
    }

    public static interface AuthenticateTaskListener {
        void onResult(boolean success, CompanyCredential company,
                      AndroidDeviceIdentifier device, AgentBasicSetting result);
    }

}
