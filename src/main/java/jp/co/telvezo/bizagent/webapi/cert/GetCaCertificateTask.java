/*
 * Runs the CA certificate download as an AsyncTaskForProgress. setParams stores the URL,
 * credential and parameter, and doInBackground later builds a CaCertificateApi with the current
 * Wi-Fi proxy and returns its result. setParams must be called before the task runs; otherwise the
 * null credential or parameter makes the request return null without contacting the server.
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
 * サーバからCA証明書を取得するタスク.
 */
public class GetCaCertificateTask
        extends AsyncTaskForProgress<GetCaCertificateResult> {

    private Context mContext;
    private String mRpcUrl;
    private AgentCredential mCredential;
    private GetCaCertificateParam mParam;

    public GetCaCertificateTask(Context context,
                                AsyncTaskCallback<GetCaCertificateResult> callback) {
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
                          GetCaCertificateParam param) {
        mRpcUrl = rpcUrl;
        mCredential = credential;
        mParam = param;
    }

    @Override
    protected GetCaCertificateResult doInBackground() {

        WifiProxySettingStatus.WifiProxy proxy = null;
        // When this check fails the proxy stays null, which matches the constructor that takes no
        // proxy.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(mContext)
                    .getCurrentWifiProxySetting();
        }
        CaCertificateApi api = new CaCertificateApi(mRpcUrl, proxy);
        return api.getCaCertificate(mCredential, mParam, new AgentWebApi.WebApiProgress() {
            @Override
            public void onProgress(int numBytes, long totalBytes,
                                   long totalTransferred) {
                // Only the byte count of each chunk is passed on and the totals are dropped, so
                // progress is not a percentage; for example, a 4096-byte chunk reports 4096.
                onProgressUpdate(numBytes);
            }
        });
    }
}
