/*
 * Static helpers for the web API layer: they read the endpoint URL and agent identity from stored
 * preferences, fetch the active Wi-Fi proxy, and check that a URL string is usable. None of them
 * keeps state; each works only from its arguments.
 */
package jp.co.telvezo.bizagent.webapi;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.net.URI;

import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * WebAPIのユーティリティクラス
 */
public class WebApiUtils {

    public static final String getUrl(Context context) {
        String url = AgentUtil.readPreferencesString(context, "rpc_url");
        return url;
    }

    public static final AgentCredential getAgentCredential(Context context) {
        // Both IDs are passed on exactly as read from preferences, so a missing entry reaches
        // AgentCredential unchanged.
        String companyGid = AgentUtil.readPreferencesString(context, "company_guid");
        String agentGid = AgentUtil.readPreferencesString(context, "agent_guid");
        return new AgentCredential(companyGid, agentGid);
    }

    /**
     * Wi-Fiのプロキシ設定を取得するメソッド。
     * @param context
     * @return 現在のWi-Fiプロキシ設定を返す。proxyが無効となっている場合はnullを返す。
     */
    public static final WifiProxySettingStatus.WifiProxy getWifiProxy(Context context) {
        WifiProxySettingStatus.WifiProxy proxy = null;

        // Below this API level the controller is never called, so the method returns null.
        if (AndroidApiVersions.isSupportedGingerbreadApi()) {
            proxy = new WifiProxySettingController(context).getCurrentWifiProxySetting();
        }

        // A disabled proxy collapses into null, so callers test just one condition.
        if (proxy == null
                || proxy.isProxyEnabled() == false) {
            proxy = null;
        }
        return proxy;
    }

    /**
     * URLが有効かの判定
     * @param bizAgentUrl
     * @return 有効：true, 無効：false
     */
    public static boolean isValidUrl(String bizAgentUrl) {
        boolean isValid = false;
        // URLUtil.isValidUrl is followed by URI.create, which throws IllegalArgumentException for
        // strings that break URI syntax, such as one containing a space. Those strings return
        // false.
        if(!TextUtils.isEmpty(bizAgentUrl) && URLUtil.isValidUrl(bizAgentUrl)) {
            try {
                URI.create(bizAgentUrl);
                isValid = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }
}
