/*
 * Looks up a zero-touch user account off the UI thread. doInBackground rejects a null or
 * unparseable rpcUrl and reads the Wi-Fi proxy when the API check allows. It then builds a
 * ZeroTouchApi from two choices: whether the "provisioning_method" preference is "knox", which
 * adds an API name argument, and whether a proxy is enabled. The listener gets true only for a
 * non-null account; on cancel the stored API is cancelled and false is reported.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URI;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.GetZeroTouchUserAccountParam;
import jp.co.telvezo.bizagent.webapi.ZeroTouchApi;
import jp.co.telvezo.bizagent.webapi.ZeroTouchUserAccount;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class GetZeroTouchUserAccountTask extends AsyncTask<Void, Void, ZeroTouchUserAccount> {

    public interface GetZeroTouchUserAccountTaskListener {
        /**
         * @param result           result
         * @param userAccount      userAccount
         */
        void onResult(boolean result, ZeroTouchUserAccount userAccount);
    }

    private Context context;
    private String rpcUrl;
    private GetZeroTouchUserAccountParam param;
    private GetZeroTouchUserAccountTaskListener listener;
    /**
     * Kept as a field so onCancelled can abort the request; it is written on the background thread
     * and stays null if doInBackground returned before building it.
     */
    private ZeroTouchApi api;

    public GetZeroTouchUserAccountTask(Context context, String rpcUrl, GetZeroTouchUserAccountParam param, GetZeroTouchUserAccountTaskListener listener) {
        this.context = context;
        this.rpcUrl = rpcUrl;
        this.param = param;
        this.listener = listener;
    }

    @Override
    protected ZeroTouchUserAccount doInBackground(Void... params) {
        if (this.rpcUrl == null) {
            return null;
        }

        try {
            URI.create(this.rpcUrl);
        } catch (IllegalArgumentException e) {
            return null;
        }
        
        WifiProxySettingStatus.WifiProxy proxy = null;
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(context)
                    .getCurrentWifiProxySetting();
        }
        // Four cases: knox with proxy, knox without (null proxy passed to the three-argument
        // form), and plain with or without proxy.
        if(isKnox()){
            if (proxy != null && proxy.isProxyEnabled()) {
                api = new ZeroTouchApi(this.rpcUrl, proxy, "knox_user_account_api");
            } else {
                api = new ZeroTouchApi(this.rpcUrl, null, "knox_user_account_api");
            }
        } else {
            if (proxy != null && proxy.isProxyEnabled()) {
                api = new ZeroTouchApi(this.rpcUrl, proxy);
            } else {
                api = new ZeroTouchApi(this.rpcUrl);
            }
        }
        
        return api.getZeroTouchUserAccount(param);
    }

    @Override
    protected void onPostExecute(ZeroTouchUserAccount userAccount) {
        boolean rpcResult = userAccount != null;
        listener.onResult(rpcResult, userAccount);
    }

    @Override
    protected void onCancelled() {
        if (api != null) {
            api.cancel();
        }
        listener.onResult(false, null);
    }

    boolean isKnox(){
        // Calling equals on the literal means a missing (null) preference gives false instead of
        // throwing.
        return "knox".equals(AgentUtil.readPreferencesString(context, "provisioning_method"));
    }
}
