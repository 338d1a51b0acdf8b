package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

/**
 * 設定情報インポート用 AsyncTask
 *
 */
public  class ImportAsyncTask extends AsyncTask<String, Integer, Boolean> {

    private Context mContext;
    private OnImportEndListener mListener;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param listener インポート処理完了後に呼び出すリスナー
     */
    public ImportAsyncTask(Context context, OnImportEndListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    /**
     * インポートする
     * @param arg0 インポートするデータの種類
     * @return 処理の成否
     */
    @Override
    protected Boolean doInBackground(String ... arg0) {
        Boolean ret = true;
        // Only the key "wifi_proxy_setting_status" is acted on; other keys are ignored, and
        // calling with no keys yields true.
        for(String key : arg0 ){

            if("wifi_proxy_setting_status".equals(key)) {
                if(importWifiProxies() == false) {
                    ret = false;
                }
            }
        }

        return ret;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Boolean result) {
        if(mListener != null) {
            mListener.onImportEnd(result);
        }
    }

    private boolean importWifiProxies() {
        boolean ret = true;
        try{
            // Expects a map whose "proxies" entry is a list of maps; a ClassCastException from
            // wrong types is caught below and reported as failure.
            Map<String, Object> importProxySetting = ImportProvider.getImportData(mContext, "wifi_proxy_setting_status");
            if(importProxySetting != null) {
                List<Map<String, Object>> importProxies = (List<Map<String, Object>>)importProxySetting.get("proxies");
                if(importProxies != null) {
                    WifiProxySettingController controller = new WifiProxySettingController(mContext);
                    for(Map<String, Object> importMap : importProxies) {
                        WifiProxySettingStatus.WifiProxy importProxy = new WifiProxySettingStatus.WifiProxy();
                        importProxy.setAll(importMap);
                        // A proxy already configured for the same SSID and security is skipped and
                        // leaves ret unchanged.
                        if(checkNeedProxy(importProxy, controller)) {
                            if(controller.addWifiProxySetting(importProxy)) {
                                // ret takes the outcome of the most recently added proxy.
                                ret = checkWifiProxySuccess(importProxy, controller);
                                if(ret){
                                    // Stored import data is removed once an added proxy reads back
                                    // identical to the import.
                                    ImportProvider.removeImportData(mContext, "wifi_proxy_setting_status", true);
                                }
                            } else {
                                ret = false;
                            }
                        }
                    }
                }
            }
        } catch(ClassCastException e) {
            ret = false;
            e.printStackTrace();
        }

        return ret;
    }

    private boolean checkNeedProxy(WifiProxySettingStatus.WifiProxy importProxy, WifiProxySettingController controller) {
        // Missing SSID or security means nothing is imported for that entry.
        if (importProxy == null
                || importProxy.getSsid() == null
                || importProxy.getSecurity() == null) {
            return false;
        }

        boolean result = true;
        WifiProxySettingStatus status = controller.getWifiProxySettingStatus();
        List<WifiProxySettingStatus.WifiProxy> proxies = status.getProxies();
        // A match needs both SSID and security to be equal.
        for(WifiProxySettingStatus.WifiProxy listProxy : proxies){
            if(importProxy.getSsid().equals(listProxy.getSsid()) && importProxy.getSecurity().equals(listProxy.getSecurity())){
                result = false;
                break;
            }
        }
        return result;
    }

    private boolean checkWifiProxySuccess(WifiProxySettingStatus.WifiProxy importProxy, WifiProxySettingController controller) {
        // WifiConfiguration.SSID keeps names in double quotes, so MyNet is compared as "MyNet".
        String ssid = "\"" + importProxy.getSsid() + "\"";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configInfos = wifiManager.getConfiguredNetworks();
        // A null list is treated as verification failure.
        if (configInfos == null) {
            return false;
        }
        for (WifiConfiguration config : configInfos) {
            // The first configured network with this SSID decides the result; no match means
            // false.
            if (config.SSID.equals(ssid)) {
                WifiProxySettingStatus.WifiProxy controlProxy = controller.getWifiProxySetting(config);
                return importProxy.equals(controlProxy);
            }
        }

        return false;
    }
    /**
     * インポート処理後に呼び出されるリスナー
     */
    interface OnImportEndListener {
        /**
         * インポート処理後に呼び出されるメソッド
         * @param result インポート処理の結果
         */
        void onImportEnd(Boolean result);
    }
}
