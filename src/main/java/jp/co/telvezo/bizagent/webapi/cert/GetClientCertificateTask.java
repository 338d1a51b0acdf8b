/*
 * Runs the client certificate download as an AsyncTaskForProgress. setParams records the URL,
 * credential and parameter. doInBackground then looks up the current Wi-Fi proxy when the platform
 * check allows it, builds a ClientCertificateApi and returns its result, which is null on any
 * failure.
 */
package jp.co.telvezo.bizagent.webapi.cert;

import android.content.Context;

import jp.co.telvezo.bizagent.app.AsyncTaskForProgress;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.webapi.AgentCredential;
import jp.co.telvezo.bizagent.webapi.AgentWebApi;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * サーバからクライアント証明書を取得するタスク.
 */
public class GetClientCertificateTask
        extends AsyncTaskForProgress<GetClientCertificateResult> {

    private Context mContext;
    private String mRpcUrl;
    /**
     * Stays null until setParams runs; a null credential or parameter makes the request return
     * null with no network call.
     */
    private AgentCredential mCredential;
    private GetClientCertificateParam mParam;

    public GetClientCertificateTask(Context context,
                                    AsyncTaskCallback<GetClientCertificateResult> callback) {
        super(callback);
        mContext = context;
    }

    /**
     * パラメータを設置する.
     * @param rpcUrl Web API URL
     * @param credential 認証情報
     * @param param パラメータ
     */
    public void setParams(String rpcUrl, AgentCredential credential,
                          GetClientCertificateParam param) {
        mRpcUrl = rpcUrl;
        mCredential = credential;
        mParam = param;
    }

    @Override
    protected GetClientCertificateResult doInBackground() {

        WifiProxySettingStatus.WifiProxy proxy = null;
        // When the check fails the proxy stays null, the same as with the constructor that takes
        // no proxy.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(mContext)
                    .getCurrentWifiProxySetting();
        }
        ClientCertificateApi api = new ClientCertificateApi(mRpcUrl, proxy);
        return api.getClientCertificate(mCredential, mParam, new AgentWebApi.WebApiProgress() {
            @Override
            public void onProgress(int numBytes, long totalBytes,
                                   long totalTransferred) {
                // Only numBytes is passed on, so progress reflects the size of each transferred
                // chunk; totalBytes and totalTransferred are ignored.
                onProgressUpdate(numBytes);
            }
        });
    }
}
