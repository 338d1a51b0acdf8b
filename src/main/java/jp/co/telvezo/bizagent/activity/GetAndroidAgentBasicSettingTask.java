/*
 * Fetches an agent's basic setting for a company and device on a background thread, then reports
 * it to a Listener on the UI thread. The AgentApi is built in onPreExecute only for a non-empty
 * rpcUrl, and doInBackground returns null without it. onPostExecute reports success as a non-null
 * result; onCancelled cancels the API call and reports false with a null setting.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.webapi.AgentApi;
import jp.co.telvezo.bizagent.webapi.AgentBasicSetting;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceIdentifier;
import jp.co.telvezo.bizagent.webapi.CompanyCredential;

/**
 * Get AndroidAgent Basic Setting Task
 */
@TargetApi(Build.VERSION_CODES.M)
public class GetAndroidAgentBasicSettingTask extends AsyncTask<Void, Void, AgentBasicSetting> {

    /**
     * Listener
     */
    public interface Listener {
        /**
         *
         * @param result result
         * @param company company
         * @param device device
         * @param setting setting
         */
        void onResult(boolean result,
                      CompanyCredential company, AndroidDeviceIdentifier device,
                      AgentBasicSetting setting);
    }

    private Listener listener;
    private String rpcUrl;
    private CompanyCredential company;
    private AndroidDeviceIdentifier device;
    /**
     * Created on the UI thread in onPreExecute and read in doInBackground and onCancelled; it
     * stays null when rpcUrl is empty.
     */
    private AgentApi api;

    /**
     * Constructor
     *
     * @param rpcUrl rpcUrl
     * @param company company
     * @param device device
     * @param listener listener
     */
    public GetAndroidAgentBasicSettingTask(String rpcUrl,
                                           CompanyCredential company,
                                           AndroidDeviceIdentifier device,
                                           Listener listener) {
        this.rpcUrl = rpcUrl;
        this.company = company;
        this.device = device;
        this.listener = listener;
    }

    /**
     * Pre Execute
     */
    @Override
    protected void onPreExecute() {
        if (!TextUtils.isEmpty(this.rpcUrl)) {
            api = new AgentApi(AgentSetting.toAgentApiUrl(rpcUrl));
        }
    }

    /**
     * Background
     *
     * @param param param
     * @return AgentBasicSetting
     */
    @Override
    protected AgentBasicSetting doInBackground(Void... param) {
        // A null here, from an empty URL or a call that returned nothing, becomes result false in
        // onPostExecute.
        return api != null ? api.getAndroidAgentBasicSetting(company, device) : null;
    }

    /**
     * Post execute
     *
     * @param basicSetting basicSetting
     */
    @Override
    protected void onPostExecute(AgentBasicSetting basicSetting) {
        // The company and device given to the constructor are passed back unchanged, so the
        // listener can match the result to its request.
        listener.onResult(basicSetting != null, company, device, basicSetting);
    }

    /**
     * Cancel callback
     */
    @Override
    protected void onCancelled() {
        if (api != null) {
            api.cancel();
        }
        // AsyncTask runs onCancelled instead of onPostExecute after a cancel, so the listener gets
        // one callback either way.
        listener.onResult(false, company, device, null);
    }
}
