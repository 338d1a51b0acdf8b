/*
 * Reads, sets and clears the HTTP proxy stored on saved Wi-Fi networks through WifiManager,
 * finding each network by SSID or BSSID plus a security-type string. The public proxy methods
 * first check an API-level gate and then look up the saved WifiConfiguration with
 * getTargetWifiConfiguration. They change its proxy with setHttpProxy on Pie and later, or with
 * the SDK reader and writer factories on older releases. Changes are sent back through
 * updateNetwork and persisted through WifiManagerFacade.saveConfigurationWrapper. When the changed
 * network is the connected one, Wi-Fi is switched off and on again.
 */
package jp.co.telvezo.bizagent.facade.sdk;

import android.content.Context;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiProxyInfoReaderFactory;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiProxyInfoWriter;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiProxyInfoWriterFactory;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo;
import jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfoReaderFactory;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.StringUtils;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class WifiProfileFacade {
    
    /**
     * Kept only to build the WifiProxySettingController used by getAllProxySetting.
     */
    private Context      mContext;
    /**
     * Obtained once here and shared by every network lookup, update, save and Wi-Fi toggle in this
     * class.
     */
    private WifiManager  mWifiManager;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     */
    public WifiProfileFacade(Context context) {
        mContext = context;
        mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Wifiのプロキシ設定を行う
     *
     * @param wifiProxy プロキシ設定
     * @return boolean　true : 成功   false:失敗
     */
    public boolean setProxySetting(WifiProxySettingStatus.WifiProxy wifiProxy) {

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return false;
        }
        boolean result = false;
        try {
            // A failed check returns false before any saved network is looked up or changed.
            if (!WifiProxySettingStatus.WifiProxy.checkWifiProxy(wifiProxy)) {
                // プロキシ情報のチェックに失敗した場合
                return false;
            }
            // Both the SSID (or BSSID) and the security string must match a saved network; when
            // none matches, config is null and result stays false.
            WifiConfiguration config = getTargetWifiConfiguration(wifiProxy.getSsid(), wifiProxy.getSecurity());
            if (config != null) {
                // プロキシ情報を設定
                if(BuildInfomation.isSupportedPieApi()) {
                    // buildDirectProxy takes only host and port, so no exclusion list is stored on
                    // this path.
                    config.setHttpProxy(ProxyInfo.buildDirectProxy(
                            wifiProxy.getHostName(), wifiProxy.getPortNumber()));
                }
                else {
                    // Older releases hand the proxy to a writer created from this configuration
                    // before the same config object is saved below.
                    WifiProxyInfoWriter wifiProxyInfoWriter = new WifiProxyInfoWriterFactory(config).create();
                    wifiProxyInfoWriter.write(new jp.co.telvezo.android.sdk.base.function.network.ProxyInfo(
                            wifiProxy.getHostName(), wifiProxy.getPortNumber()));
                }
                // WifiManagerに登録
                result = updateWifiConfiguration(config);
            }
        } catch (OperationException e) {
            // Each caught failure is printed and reported as false rather than thrown, which lets
            // setProxySettings keep processing the remaining entries.
            e.printStackTrace();
            result = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        } catch (UnavailableException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Applies each proxy in turn and returns only those that succeeded, in input order; for inputs
     * A, B, C where B fails, the result is [A, C].
     */
    public ArrayList<WifiProxySettingStatus.WifiProxy> setProxySettings(ArrayList<WifiProxySettingStatus.WifiProxy> wifiProxyList) {
        // The input list must not be null, because size() is called on it before any other check.
        ArrayList<WifiProxySettingStatus.WifiProxy> wifiProxys = new ArrayList<WifiProxySettingStatus.WifiProxy>(wifiProxyList.size());

        // An empty input or an unsupported API level gives an empty list, never null.
        if (wifiProxyList.isEmpty() || AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            return wifiProxys;
        }

        for(WifiProxySettingStatus.WifiProxy wifiProxy : wifiProxyList) {
            // Each entry is saved on its own, so a batch that touches the connected network more
            // than once switches Wi-Fi off and on once per such entry.
            if (setProxySetting(wifiProxy)) {
                wifiProxys.add(wifiProxy);
            }
        }

        return wifiProxys;
    }

    /**
     * Wifiのプロキシを削除する
     *
     * @param ssid SSID
     * @param security セキュリティ設定
     * @return boolean　true : 成功   false:失敗
     */
    public boolean removeProxySetting(String ssid,String security) {

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return false;
        }

        // A network that is not saved counts as already cleared, so true is returned without
        // saving anything.
        WifiConfiguration config = getTargetWifiConfiguration(ssid, security);
        if (config == null) {
            return true;
        }
        // clearProxyInfo returns false when no proxy was set, so a network without a proxy reports
        // false and is not saved.
        if(clearProxyInfo(config)) {
            return updateWifiConfiguration(config);
        }
        return false;
    }

    /**
     * Wifiのプロキシを削除する
     *
     * @param ssidList SSIDとセキュリティ設定の一覧
     * @return boolean　true : 成功   false:失敗
     */
    public boolean removeProxySettings(Map<String, String> ssidList){

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return false;
        }

        // Map keys are SSIDs and values are security strings. An empty map gives true.
        boolean result = true;
        for (Map.Entry<String, String> item : ssidList.entrySet()) {
            // The non-short-circuit &= still processes every entry after a failure; outcomes true,
            // false, true give false.
            result &= removeProxySetting(item.getKey(),item.getValue());
        }

        return result;
    }

    /**
     * Wifiのプロキシの設定を取得する
     *
     * @param ssid SSID
     * @param security セキュリティ設定
     * @return WifiProxy　プロキシ設定
     */
    public WifiProxySettingStatus.WifiProxy getProxySetting(String ssid,String security) {

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return null;
        }

        // null is returned both when no saved network matches and when createWifiProxy finds no
        // usable proxy.
        WifiConfiguration config = getTargetWifiConfiguration(ssid,security);
        if (config != null) {
            return createWifiProxy(config);
        }
        return null;
    }

    /**
     * Wifiのプロキシの設定を取得する
     *
     * @param WifiConfiguration Wifiの登録情報
     * @return WifiProxy　プロキシ設定
     */
    public WifiProxySettingStatus.WifiProxy getProxySetting(WifiConfiguration WifiConfiguration) {

        // The given configuration is used as is, without checking that it matches a saved network;
        // a null configuration also yields null.
        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false || WifiConfiguration == null) {
            // MR1より古いバージョンではプロキシ設定未対応
            return null;
        }
        return createWifiProxy(WifiConfiguration);
    }

    /**
     * Collects the proxy of every saved network that has one, skipping networks whose proxy, SSID
     * or security cannot be read. On Marshmallow and later, only networks whose creator UID equals
     * this app's UID are included. The result is empty rather than null when getConfiguredNetworks
     * returns null.
     */
    @SuppressWarnings("deprecation")
    public List<WifiProxySettingStatus.WifiProxy> getAllProxySetting() {
        List<WifiProxySettingStatus.WifiProxy> wifiProxys = new ArrayList<>();

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return wifiProxys;
        }

        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            WifiProxySettingStatus.WifiProxy wifiProxy;
            if (BuildInfomation.isSupportedMarshmallowApi()) {
                // Read once and compared with the creator UID that WifiProxySettingController
                // reports for each configuration.
                int uid = android.os.Process.myUid();

                // 自アプリが作成した設定のみ対象とする
                WifiProxySettingController wifiProxySettingController = new WifiProxySettingController(mContext);
                for (WifiConfiguration config : configs) {
                    if (wifiProxySettingController.getCreatorUid(config) == uid) {
                        wifiProxy = createWifiProxy(config);
                        if (wifiProxy != null) {
                            wifiProxys.add(wifiProxy);
                        }
                    }
                }
            }
            else {
                for (WifiConfiguration config : configs) {
                    wifiProxy = createWifiProxy(config);
                    if (wifiProxy != null) {
                        wifiProxys.add(wifiProxy);
                    }
                }
            }
        }
        return wifiProxys;
    }

    /**
     * Returns null when config is null, no active proxy is found, the SSID or security is null, or
     * the SDK reader throws; otherwise it fills all four fields.
     */
    private WifiProxySettingStatus.WifiProxy createWifiProxy(WifiConfiguration config) {
        WifiProxySettingStatus.WifiProxy wifiProxy = null;

        if (config != null) {
            try {
                if (BuildInfomation.isSupportedPieApi()) {
                    // On Pie and later any non-null HTTP proxy counts, while the older branch
                    // below also requires isEnabled.
                    ProxyInfo proxyInfo = config.getHttpProxy();
                    if (proxyInfo == null) {
                        // プロキシ情報なし
                        return null;
                    }
                    // A null from either lookup leaves wifiProxy null, so that network is left out
                    // of the results.
                    String security = getSecuritySettings(config);
                    String ssid = getSsid(config);
                    if(security != null && ssid != null) {
                        wifiProxy = new WifiProxySettingStatus.WifiProxy();
                        wifiProxy.setSsid(ssid);
                        wifiProxy.setSecurity(security);
                        wifiProxy.setHostName(proxyInfo.getHost());
                        wifiProxy.setPortNumber(proxyInfo.getPort());
                    }
                }
                else {
                    jp.co.telvezo.android.sdk.base.function.network.ProxyInfo proxyInfo =
                            new WifiProxyInfoReaderFactory(config).create().read();
                    if (proxyInfo != null) {
                        // Proxy設定が有効の場合のみ
                        if (proxyInfo.isEnabled()) {
                            String security = getSecuritySettings(config);
                            String ssid = getSsid(config);
                            if(security != null && ssid != null) {
                                wifiProxy = new WifiProxySettingStatus.WifiProxy();
                                wifiProxy.setSsid(ssid);
                                wifiProxy.setSecurity(security);
                                wifiProxy.setHostName(proxyInfo.getHostName());
                                wifiProxy.setPortNumber(proxyInfo.getPort());
                            }
                        }
                    }
                }
            } catch (OperationException e) {
                e.printStackTrace();
            } catch (UnavailableException e) {
                e.printStackTrace();
            }
        }
        return wifiProxy;
    }

    /**
     * Sets the new proxy on the network matching the new SSID and security. If the SSID or
     * security changed, it also clears the proxy on the old network. Changes are persisted and
     * Wi-Fi restarted only when the whole sequence reports success.
     */
    public boolean updateWifiProxySetting(WifiProxySettingStatus.WifiProxy oldWifiProxy, WifiProxySettingStatus.WifiProxy newWifiProxy) {

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return false;
        }

        boolean result = false;
        if (!WifiProxySettingStatus.WifiProxy.checkWifiProxy(oldWifiProxy)
                || !WifiProxySettingStatus.WifiProxy.checkWifiProxy(newWifiProxy)) {
            // プロキシ情報のチェックに失敗した場合
            return false;
        }

        // When the new network is not saved, result stays false and clearNetwork stays null, so
        // neither the clear step nor the restart runs.
        WifiConfiguration updateNetwork = getTargetWifiConfiguration(newWifiProxy.getSsid(), newWifiProxy.getSecurity());
        WifiConfiguration clearNetwork = null;
        List<WifiConfiguration> updateNetworks = new ArrayList<>();
        if (updateNetwork != null) {
            try {
                // Added before the proxy write so rebootWifiConfiguration covers this network; if
                // the write then throws, result is false and no restart happens.
                updateNetworks.add(updateNetwork);
                // アクセスポイントのプロキシ情報を変更
                if(BuildInfomation.isSupportedPieApi()) {
                    updateNetwork.setHttpProxy(ProxyInfo.buildDirectProxy(
                            newWifiProxy.getHostName(), newWifiProxy.getPortNumber()));
                }
                else {
                    WifiProxyInfoWriter wifiProxyInfoWriter = new WifiProxyInfoWriterFactory(updateNetwork).create();
                    wifiProxyInfoWriter.write(new jp.co.telvezo.android.sdk.base.function.network.ProxyInfo(
                            newWifiProxy.getHostName(), newWifiProxy.getPortNumber()));
                }
                // Only updateNetwork runs here; unlike setProxySetting, saving and the Wi-Fi
                // toggle are deferred to rebootWifiConfiguration at the end.
                int networkId = mWifiManager.updateNetwork(updateNetwork);
                // A -1 id means the update was rejected, so result stays false and the old network
                // is not touched.
                if (networkId != -1) {
                    // 別のアクセスポイントに変更された場合は変更前のプロキシ情報をクリアする
                    if (!oldWifiProxy.getSsid().equals(newWifiProxy.getSsid())
                            || !TextUtils.equals(oldWifiProxy.getSecurity(), newWifiProxy.getSecurity())) {
                        // If the old network is not found, there is nothing to clear and the
                        // update stands.
                        clearNetwork = getTargetWifiConfiguration(oldWifiProxy.getSsid(), oldWifiProxy.getSecurity());
                        // When the old network is found, result stays false until the clear step
                        // below succeeds, so a failure there fails the whole call.
                        result = clearNetwork == null;
                    } else {
                        result = true;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                result = false;
            } catch (OperationException e) {
                e.printStackTrace();
                result = false;
            } catch (UnavailableException e) {
                e.printStackTrace();
                result = false;
            }
        }
        
        // clearNetwork is non-null only when the new network's update was accepted and a different
        // old network exists.
        if (clearNetwork != null) {
            try {
                // The clear is applied without first checking that the old network has a proxy,
                // unlike clearProxyInfo.
                WifiProxyInfoWriter wifiProxyInfoWriter = new WifiProxyInfoWriterFactory(clearNetwork).create();
                updateNetworks.add(clearNetwork);
                wifiProxyInfoWriter.clear();
                // At this point result reflects only this second updateNetwork, because the first
                // one must already have succeeded.
                result = mWifiManager.updateNetwork(clearNetwork) != -1;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                result = false;
            } catch (OperationException e) {
                e.printStackTrace();
                result = false;
            } catch (UnavailableException e) {
                e.printStackTrace();
                result = false;
            }
        }

        // On failure nothing is persisted or restarted, even if updateNetwork already accepted the
        // new network's proxy.
        if(result) {
            rebootWifiConfiguration(updateNetworks);
        }

        return result;
    }

    /**
     * WifiのSSIDを取得する
     *
     * @param config WifiConfiguration
     * @return String SSID
     */
    public static String getSsid(WifiConfiguration config) {
        // Falls back to BSSID when SSID is null, then passes the value through the same
        // trimDoubleQuote step that getTargetWifiConfiguration applies, so both compare on equal
        // terms.
        String ssid = null;
        if(config != null) {
            ssid = config.SSID;
            if (ssid == null) {
                ssid = config.BSSID;
            }
            ssid = StringUtils.trimDoubleQuote(ssid);
        }
        return ssid;
    }

    /**
     * Wifiのセキュリティ設定を取得する
     *
     * @param config WifiConfiguration
     * @return String セキュリティ設定
     */
    public static String getSecuritySettings(WifiConfiguration config) {

        String security = null;

        if (config != null) {
            try {
                // The SDK security type is mapped by convertWifiSecurityType; any caught failure
                // yields null, including the IllegalArgumentException thrown for an unlisted type.
                WifiSecurityInfo wifiSecurityInfo = new WifiSecurityInfoReaderFactory(config).create().read();
                if (wifiSecurityInfo != null) {
                    security = convertWifiSecurityType(wifiSecurityInfo.getSecurityType());
                }
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
                security = null;
            } catch (OperationException e) {
                e.printStackTrace();
                security = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                security = null;
            }
        }
        return security;
    }

    /**
     * ターゲットとなるWifi設定を取得する
     *
     * @param ssid SSID
     * @param security セキュリティ設定
     * @return WifiConfiguration Wifiの設定
     */
    private WifiConfiguration getTargetWifiConfiguration(String ssid, String security) {

        // A null SSID or security never matches, so the lookup is skipped.
        if (ssid == null || security == null) {
            return null;
        }

        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            // Returns the first saved network, in getConfiguredNetworks order, whose trimmed SSID
            // or BSSID equals ssid and whose security string equals security. Two saved networks
            // with the same name but different security are therefore told apart.
            for (WifiConfiguration config : configs) {
                // ssidもしくはBSSIDが一致している場合
                if (ssid.equals(StringUtils.trimDoubleQuote(config.SSID)) || ssid.equals(StringUtils.trimDoubleQuote(config.BSSID))) {
                    // セキュリティ設定も一致している場合
                    if (TextUtils.equals(security, getSecuritySettings(config))) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    /**
     * プロキシ情報のクリアをする
     *
     * @param config WifiConfiguration
     * @return boolean　　true : 成功 false : 失敗
     */
    private boolean clearProxyInfo(WifiConfiguration config) {
        // false covers three cases: an unsupported API level, no proxy set, or a reader or writer
        // failure. Callers treat false as nothing to save.
        boolean result = false;

        if (AndroidApiVersions.isSupportedHoneycombMR1Api() == false) {
            // MR1より古いバージョンではプロキシ設定未対応
            return result;
        }
        try {
            if(BuildInfomation.isSupportedPieApi()) {
                // プロキシが設定してある場合のみ情報のクリアを行う
                if(config.getHttpProxy() != null) {
                    WifiProxyInfoWriter wifiProxyInfoWriter = new WifiProxyInfoWriterFactory(config).create();
                    wifiProxyInfoWriter.clear();
                    result = true;
                }
            }
            else {
                jp.co.telvezo.android.sdk.base.function.network.ProxyInfo proxyInfo =
                        new WifiProxyInfoReaderFactory(config).create().read();

                // プロキシが設定してある場合のみ情報のクリアを行う
                if (proxyInfo != null && proxyInfo.isEnabled()) {
                    WifiProxyInfoWriter wifiProxyInfoWriter = new WifiProxyInfoWriterFactory(config).create();
                    wifiProxyInfoWriter.clear();
                    result = true;
                }
            }
        } catch (OperationException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * wifiのセキュリティの種類を文字列に変換する
     *
     * @param  type  Wifiのセキュリティタイプ
     * @return String NONE / WEP / WPA/WPA2_PSK / EEE8021X
     */
    private static String convertWifiSecurityType(WifiSecurityInfo.SecurityType type) {

        String result;

        // The returned strings are what getTargetWifiConfiguration compares with the caller's
        // security value. EAP and UNKNOWN both map to EEE8021X, so callers cannot tell the two
        // apart.
        switch (type) {
            case NONE:
                result = "NONE";
                break;
            case WPA_WPA2_PSK:
                result = "WPA/WPA2_PSK";
                break;
            case WEP:
                result = "WEP";
                break;
            case EAP:
                result = "EEE8021X";
                break;
            case UNKNOWN:
                result = "EEE8021X";
                break;
            // Any value not listed above throws IllegalArgumentException, which
            // getSecuritySettings turns into null.
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * WifiManagerにアクセスポイントの情報を更新
     *
     * @param config WifiConfiguration
     * @return boolean true : 更新成功  false : 更新失敗
     */
    private boolean updateWifiConfiguration(WifiConfiguration config) {
        
        if (config == null) {
            return false;
        }

        // updateNetwork returns -1 on rejection, which gives false without saving.
        int networkId = mWifiManager.updateNetwork(config);
        if (networkId != -1) {
            // The connected network's id is read before saving so it can be compared with the
            // updated network's id.
            int confNetworkId = mWifiManager.getConnectionInfo().getNetworkId();
            // If saving fails, false is returned even though updateNetwork already accepted the
            // change.
            if (WifiManagerFacade.saveConfigurationWrapper(mWifiManager)) {
                // 更新するWifiが現在の設定である場合は、設定を有効にするため一度off/onを行う
                if (networkId == confNetworkId) {
                    // Both calls must succeed; if disabling fails, && skips enabling and false is
                    // returned.
                    return mWifiManager.setWifiEnabled(false) && mWifiManager.setWifiEnabled(true);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新時にWifiの再起動を行う
     *
     * @param wifiConfigurationList Wifiの設定リスト
     */
    private void rebootWifiConfiguration(List<WifiConfiguration> wifiConfigurationList) {

        // Saving runs once for the whole list before any restart; if it fails, nothing is
        // restarted and the caller's result is not changed.
        if (!WifiManagerFacade.saveConfigurationWrapper(mWifiManager)) {
            return;
        }
        for(WifiConfiguration config : wifiConfigurationList) {
            // 接続中のネットワークの場合は設定を有効化するためにOFFとONを行う
            if (config != null && config.networkId == mWifiManager.getConnectionInfo().getNetworkId()) {
                // Enabling is tried only after disabling succeeded, and neither outcome is
                // reported back to the caller.
                if (mWifiManager.setWifiEnabled(false)) {
                    mWifiManager.setWifiEnabled(true);
                }
            }
        }
    }

}
