/*
 * Stores and reads per-network Wi-Fi proxy settings, each keyed by SSID and security type and
 * holding a host name and port. The constructor picks one of two helpers by API level and keeps it
 * for the object's lifetime, and every public method hands its work to that helper. Below
 * HoneycombMR1 the rows live in a content provider table reached through WIFI_PROXY_URI, and each
 * successful change is followed by an in-package broadcast. From HoneycombMR1 on,
 * WifiProfileFacade does the work, and databaseMigration moves the provider rows into it once.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.facade.sdk.WifiProfileFacade;
import jp.co.telvezo.bizagent.provider.WifiSettingProvider;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.FieldAccesor;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus.WifiProxy;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Controller of WifiProxySetting to access WifiConfiguration database.
 */
public class WifiProxySettingController {
    /**
     * Helper used from HoneycombMR1 on, where every call opens a fresh WifiProfileFacade on the
     * stored context and passes the proxy data straight to it.
     */
    private class OverHoneycombMR1Helper extends ProxySettingHelper {

        public OverHoneycombMR1Helper(Context context) {
            super(context);
        }

        @Override
        public boolean applyWifiProxySetting(WifiProxySettingStatus wifiProxySettingStatus) {
            boolean successFlag = false;
            List<WifiProxy> wifiProxyList = wifiProxySettingStatus.getProxies();

            // A null or empty list leaves successFlag false, so the caller sends no broadcast and
            // reports failure.
            if (wifiProxyList != null && !wifiProxyList.isEmpty()) {
                successFlag = true;
                for (WifiProxy wifiProxy : wifiProxyList) {
                    if (WifiProxy.checkWifiProxy(wifiProxy)) {
                        // The compound assignment always evaluates addProxy, so a failed entry
                        // does not stop later entries. With three entries where the second fails,
                        // all three are attempted and the result is false. Entries that fail
                        // checkWifiProxy are skipped and do not affect the result.
                        successFlag &= addProxy(wifiProxy);
                    }
                }
            }

            return successFlag;
        }

        @Override
        public boolean addProxy(WifiProxy wifiProxy) {
            WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
            return wifiConfig.setProxySetting(wifiProxy);
        }

        @Override
        public boolean removeProxy(WifiProxy wifiProxy) {
            WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
            // Only SSID and security are passed, so the proxy's host and port play no part in
            // choosing what is removed.
            return wifiConfig.removeProxySetting(wifiProxy.getSsid(), wifiProxy.getSecurity());
        }

        @Override
        public WifiProxySettingStatus getWifiProxySettingStatus() {
            WifiProxySettingStatus settingStatus = new WifiProxySettingStatus();
            WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
            List<WifiProxy> WifiProxyList = wifiConfig.getAllProxySetting();
            // When the facade reports no proxies, the status is returned without a proxy list
            // being set.
            if (!WifiProxyList.isEmpty()) {
                settingStatus.setWifiProxy(WifiProxyList);
            }
            return settingStatus;
        }

        @Override
        public WifiProxy getCurrentWifiProxy() {
            // On this API path no current proxy is looked up, and callers always receive null.
            return null;
        }

        @Override
        public WifiProxy getWifiProxySetting(WifiConfiguration conf) {
            WifiProxy proxy = null;

            // A null configuration gives null without creating a facade.
            if (conf != null) {
                WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
                proxy = wifiConfig.getProxySetting(conf);
            }

            return proxy;
        }

        @Override
        public boolean updateWifiProxySetting(WifiProxy oldProxy, WifiProxy newProxy) {
            WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
            return wifiConfig.updateWifiProxySetting(oldProxy, newProxy);
        }

        @Override
        public WifiProxy getWifiProxySettingAntivirus(WifiConfiguration conf) {
            // Same lookup as getWifiProxySetting: the given configuration is read directly.
            WifiProxy proxy = null;

            if (conf != null) {
                WifiProfileFacade wifiConfig = new WifiProfileFacade(mContext);
                proxy = wifiConfig.getProxySetting(conf);
            }

            return proxy;
        }

    }

    /**
     * Helper used below HoneycombMR1 that keeps proxies as rows with columns ssid, security,
     * hostname and portnumber in the provider at WIFI_PROXY_URI. It is non-static, so it reads the
     * outer WIFI_PROXY_URI and where-format constants at call time; these are set before any
     * method can run. databaseMigration also creates one to read and empty the old table.
     */
    private class UnderHoneycombHelper extends ProxySettingHelper {

        public UnderHoneycombHelper(Context context) {
            super(context);
        }

        /**
         * Upsert keyed on SSID and security. This method always returns true, whatever the
         * provider does with the row.
         */
        @Override
        public boolean addProxy(WifiProxy wifiProxy) {
            String ssid;
            String security;
            String hostName;
            Integer portNumber;
            ContentValues values = new ContentValues();

            ssid = wifiProxy.getSsid();
            security = wifiProxy.getSecurity();
            hostName = wifiProxy.getHostName();
            portNumber = wifiProxy.getPortNumber();
            // These keys must match the column names used in the where formats and read back in
            // getWifiProxySettingStatus.
            values.put("ssid", ssid);
            values.put("security", security);
            values.put("hostname", hostName);
            values.put("portnumber", portNumber);

            // SQLインジェクション対策としてSQL許可文字に対してエスケープ処理を行う
            String where = String.format(QUERY_WHERE_FORMAT_WIFI_EQUAL,
                    DatabaseUtils.sqlEscapeString(ssid),
                    DatabaseUtils.sqlEscapeString(security));
            // 既にproxyデータが存在している場合はUpdateし、未登録の場合はInsertする。
            if (mContentResolver.update(WIFI_PROXY_URI, values, where, null) == 0) {
                // The insert runs only when the update touched zero rows. For SSID Office and
                // security WPA, the escaped clause reads ssid = 'Office' AND security = 'WPA',
                // because sqlEscapeString wraps each value in single quotes and doubles any quote
                // inside it.
                mContentResolver.insert(WIFI_PROXY_URI, values);
            }

            return true;
        }

        /**
         * Deletion matches all four columns, so a row is removed only if its host and port also
         * equal the given proxy's.
         */
        @Override
        public boolean removeProxy(WifiProxy wifiProxy) {
            String ssid;
            String security;
            String hostName;
            Integer portNumber;
            boolean successFlag = false;

            ssid = wifiProxy.getSsid();
            security = wifiProxy.getSecurity();
            hostName = wifiProxy.getHostName();
            portNumber = wifiProxy.getPortNumber();

            // SQLインジェクション対策としてSQL許可文字に対してエスケープ処理を行う
            String where = String.format(QUERY_WHERE_FORMAT_ALL_EQUAL,
                    DatabaseUtils.sqlEscapeString(ssid),
                    DatabaseUtils.sqlEscapeString(security),
                    DatabaseUtils.sqlEscapeString(hostName),
                    portNumber);
            // Success means at least one row was deleted. A proxy with no exact matching row gives
            // false, and the caller sends no broadcast.
            if (mContentResolver.delete(WIFI_PROXY_URI, where, null) > 0) {
                successFlag = true;
            }

            return successFlag;
        }

        @Override
        public WifiProxySettingStatus getWifiProxySettingStatus() {
            WifiProxySettingStatus settingStatus = new WifiProxySettingStatus();
            Cursor cursor = null;
            int[] columnPosition;

            // A null projection returns every column, and the needed ones are then located by
            // name.
            cursor = mContext.getContentResolver().query(WIFI_PROXY_URI, null, null, null, null);
            if (null != cursor) {
                // An empty table or a null cursor yields a status with no proxies added.
                if (cursor.moveToFirst()) {
                    columnPosition = new int[4];
                    columnPosition[0] = cursor.getColumnIndex("ssid");
                    columnPosition[1] = cursor.getColumnIndex("security");
                    columnPosition[2] = cursor.getColumnIndex("hostname");
                    columnPosition[3] = cursor.getColumnIndex("portnumber");
                    // If any of the four columns is missing, no rows are read and the status stays
                    // empty.
                    if (chekcColumnIndex(columnPosition)) {
                        do {
                            WifiProxy wifiProxy = new WifiProxy();
                            wifiProxy.setSsid(cursor.getString(columnPosition[0]));
                            wifiProxy.setSecurity(cursor.getString(columnPosition[1]));
                            wifiProxy.setHostName(cursor.getString(columnPosition[2]));
                            // getInt is used, so a NULL port in the table is read as 0.
                            wifiProxy.setPortNumber(cursor.getInt(columnPosition[3]));
                            settingStatus.addWifiProxy(wifiProxy);
                        } while (cursor.moveToNext());
                    }
                }
                // Closing here releases the cursor on both the empty and the filled path.
                cursor.close();
            }

            return settingStatus;
        }

        @Override
        public WifiProxy getWifiProxySetting(WifiConfiguration conf) {
            return getWifiProxy(conf);
        }

        /**
         * Both proxies are checked here as well as in the caller. The old one forms the where
         * clause over all four columns, and the new one supplies every column value, so the key
         * fields can change too.
         */
        @Override
        public boolean updateWifiProxySetting(WifiProxy oldProxy, WifiProxy newProxy) {

            String ssid;
            String security;
            String hostName;
            Integer portNumber;
            boolean successFlag = false;
            ContentValues values;

            // Check input parameter
            if (!WifiProxy.checkWifiProxy(newProxy) || !WifiProxy.checkWifiProxy(oldProxy)) {
                return false;
            }

            // Get new proxy data for update
            ssid = newProxy.getSsid();
            security = newProxy.getSecurity();
            hostName = newProxy.getHostName();
            portNumber = newProxy.getPortNumber();

            // Set data to ContentValues
            values = new ContentValues();
            values.put("ssid", ssid);
            values.put("security", security);
            values.put("hostname", hostName);
            values.put("portnumber", portNumber);

            // Set where phrase to get target proxy
            // SQLインジェクション対策としてSQL許可文字に対してエスケープ処理を行う
            String where = String.format(QUERY_WHERE_FORMAT_ALL_EQUAL,
                    DatabaseUtils.sqlEscapeString(oldProxy.getSsid()),
                    DatabaseUtils.sqlEscapeString(oldProxy.getSecurity()),
                    DatabaseUtils.sqlEscapeString(oldProxy.getHostName()),
                    oldProxy.getPortNumber());

            // Update wifi proxy setting data
            if (mContentResolver.update(WIFI_PROXY_URI, values, where, null) > 0) {
                // Success needs at least one row matching the old SSID, security, host and port.
                // Otherwise nothing changes and false is returned.
                successFlag = true;
            }

            return successFlag;
        }

        /**
         * Same upsert as addProxy, applied to each valid entry in turn.
         */
        @Override
        public boolean applyWifiProxySetting(WifiProxySettingStatus wifiProxySettingStatus) {
            boolean successFlag = false;
            List<WifiProxy> WifiProxyList = wifiProxySettingStatus.getProxies();

            if (WifiProxyList != null && !WifiProxyList.isEmpty()) {
                // Success is true for any non-empty list, even when every entry is skipped as
                // invalid, because no write result is checked.
                successFlag = true;
                for (WifiProxy wifiProxy : WifiProxyList) {

                    if (!WifiProxy.checkWifiProxy(wifiProxy)) {
                        continue;
                    }

                    String ssid;
                    String security;
                    String hostName;
                    Integer portNumber;
                    ContentValues values = new ContentValues();

                    ssid = wifiProxy.getSsid();
                    security = wifiProxy.getSecurity();
                    hostName = wifiProxy.getHostName();
                    portNumber = wifiProxy.getPortNumber();
                    values.put("ssid", ssid);
                    values.put("security", security);
                    values.put("hostname", hostName);
                    values.put("portnumber", portNumber);

                    // SQLインジェクション対策としてSQL許可文字に対してエスケープ処理を行う
                    String where = String.format(QUERY_WHERE_FORMAT_WIFI_EQUAL,
                            DatabaseUtils.sqlEscapeString(ssid),
                            DatabaseUtils.sqlEscapeString(security));

                    // 既にproxyデータが存在している場合はUpdateし、未登録の場合はInsertする。
                    if (mContentResolver.update(WIFI_PROXY_URI, values, where.toString(), null) == 0) {
                        // An entry for the same ssid and security is updated in place; any
                        // other entry is inserted as a row.
                        mContentResolver.insert(WIFI_PROXY_URI, values);
                    }

                }
            }

            return successFlag;
        }

        @Override
        public WifiProxy getCurrentWifiProxy() {
            // Resolves the network the device is connected to now, then looks up its stored row.
            WifiConfiguration wifiConfig = getCurrentWifiConfiguration();
            return getWifiProxy(wifiConfig);
        }

        /**
         * Looks up the row for a configuration's SSID and security and returns null when the
         * configuration is null, either value is empty, no row matches, or a column is missing.
         */
        private WifiProxy getWifiProxy(WifiConfiguration wifiConfig) {
            WifiProxy wifiProxy = null;

            if (wifiConfig != null) {
                String ssid = WifiProfileFacade.getSsid(wifiConfig);
                String security = WifiProfileFacade.getSecuritySettings(wifiConfig);

                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(security)) {

                    int[] columnPosition;
                    String where;
                    Cursor cursor = null;
                    // SQLインジェクション対策としてSQL許可文字に対してエスケープ処理を行う
                    where = String.format(QUERY_WHERE_FORMAT_WIFI_EQUAL, DatabaseUtils.sqlEscapeString(ssid), DatabaseUtils.sqlEscapeString(security));
                    cursor = mContentResolver.query(WIFI_PROXY_URI,
                            null,
                            where,
                            null,
                            null);
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            columnPosition = new int[2];
                            columnPosition[0] = cursor.getColumnIndex("hostname");
                            columnPosition[1] = cursor.getColumnIndex("portnumber");
                            if (chekcColumnIndex(columnPosition)) {
                                wifiProxy = new WifiProxy();
                                // SSID and security come from the configuration rather than the
                                // row. Only the first matching row is read.
                                wifiProxy.setSsid(ssid);
                                wifiProxy.setSecurity(security);
                                wifiProxy.setHostName(cursor.getString(columnPosition[0]));
                                wifiProxy.setPortNumber(cursor.getInt(columnPosition[1]));
                            }
                        }
                        cursor.close();
                    }
                }
            }

            return wifiProxy;
        }

        /**
         * getColumnIndex gives -1 for an absent column, so any -1 makes this false. For indexes
         * {0, 2, -1} the loop stops at the third and returns false. An empty argument list returns
         * true.
         */
        private boolean chekcColumnIndex(int... columnIndex) {
            boolean result = true;

            for (int index : columnIndex) {
                if (index == -1) {
                    result = false;
                    break;
                }
            }

            return result;
        }

        /**
         * Unlike getWifiProxySetting, this ignores conf and looks up the currently connected
         * network instead.
         */
        @Override
        public WifiProxy getWifiProxySettingAntivirus(WifiConfiguration conf) {
            WifiConfiguration wifiConfig = getCurrentWifiConfiguration();
            return getWifiProxy(wifiConfig);
        }

    }

    /**
     * Base for the two storage strategies. It holds the context, its resolver and the Wi-Fi
     * manager, obtained once at construction.
     */
    private abstract class ProxySettingHelper {
        protected Context mContext;
        protected ContentResolver mContentResolver;
        protected WifiManager mWifiManager;

        public ProxySettingHelper(Context context) {
            mContext = context;
            mContentResolver = context.getContentResolver();
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        /**
         * get {@link WifiConfiguration} of current AP.
         *
         * @return {@link WifiConfiguration} of current wifi setting. null if not available.
         */
        protected WifiConfiguration getCurrentWifiConfiguration() {
            WifiConfiguration wifiConf = null;

            // Wi-Fi turned off gives null without asking for the connection or the configured
            // networks.
            if (mWifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    int networkId = wifiInfo.getNetworkId();
                    List<WifiConfiguration> wifiConfList = mWifiManager.getConfiguredNetworks();
                    if (wifiConfList != null) {
                        for (WifiConfiguration conf : wifiConfList) {
                            // The whole list is scanned and the last configuration with a matching
                            // network ID wins. If none matches, null is returned.
                            if (conf.networkId == networkId) {
                                wifiConf = conf;
                            }
                        }
                    }
                }
            }

            return wifiConf;
        }

        public abstract WifiProxySettingStatus getWifiProxySettingStatus();

        /**
         * get proxy setting. Only can get currently connected wifi proxy setting.
         *
         * @return {@link WifiProxy} instance of current SSID.
         */
        public abstract WifiProxy getCurrentWifiProxy();

        /**
         * get proxy setting of the SSID.
         *
         * @return {@link WifiProxy} instance of the SSID. null if nothing setting.
         */
        public abstract WifiProxy getWifiProxySetting(WifiConfiguration conf);

        /**
         * update wifi proxy setting
         *
         * @param oldProxy
         * @param newProxy
         */
        public abstract boolean updateWifiProxySetting(WifiProxy oldProxy, WifiProxy newProxy);

        /**
         * to add proxy setting.
         *
         * @param wifiProxy
         * @return true is success to add setting.
         */
        public abstract boolean addProxy(WifiProxy wifiProxy);

        /**
         * to remove proxy setting.
         *
         * @param wifiProxy
         * @return true is success to remove setting.
         */
        public abstract boolean removeProxy(WifiProxy wifiProxy);

        /**
         * to apply proxy setting.
         *
         * @param wifiProxySettingStatus
         * @return true is success to apply setting.
         */
        public abstract boolean applyWifiProxySetting(WifiProxySettingStatus wifiProxySettingStatus);

        /**
         * get proxy setting for antivirus check.
         *
         * @return {@link WifiProxy} instance of current SSID.
         */
        public abstract WifiProxy getWifiProxySettingAntivirus(WifiConfiguration conf);

    }

    /**
     * Filled by String.format with already-escaped strings. The port is inserted as a plain
     * number, so portnumber 8080 becomes portnumber = 8080.
     */
    private static final String QUERY_WHERE_FORMAT_ALL_EQUAL = "ssid = %s AND security = %s AND hostname = %s AND portnumber = %s";
    /**
     * Selects the single entry for one network. Both the upsert and the current-network lookup use
     * this key.
     */
    private static final String QUERY_WHERE_FORMAT_WIFI_EQUAL = "ssid = %s AND security = %s";
    private static final String QUERY_WHERE_FORMAT_PROXY_EQUAL = "hostname = %s AND portnumber = %s";

    /**
     * Action broadcast to this app's own package after a successful change below HoneycombMR1.
     */
    public static final String INTENT_ACTION_PROXY_CHANGE = "jp.co.telvezo.bizagent.PROXY_CHANGE";

    private final Context mContext;
    /**
     * Resolved from WifiSettingProvider after the helper is built. Only the helpers' methods read
     * it, never their constructors.
     */
    private final Uri WIFI_PROXY_URI;
    private final ProxySettingHelper helper;

    public WifiProxySettingController(Context context) {
        mContext = context;
        // The API level is checked once here. The helper chosen stays fixed for this controller,
        // and sendProxyChangeIntent repeats the same check.
        if (AndroidApiVersions.isSupportedHoneycombMR1Api()) {
            helper = new OverHoneycombMR1Helper(context);
        } else {
            helper = new UnderHoneycombHelper(context);
        }
        WIFI_PROXY_URI = WifiSettingProvider.WIFI_PROXY_URI(context);
    }

    /**
     * @param wifiProxySettingStatus proxy settings to apply
     * @return true: success, false: fail
     */
    public boolean applyWifiProxySetting(WifiProxySettingStatus wifiProxySettingStatus) {
        if (wifiProxySettingStatus == null) {
            return false;
        }
        // A broadcast is sent only when the helper reports success. A null status returns false
        // before the helper is reached.
        if (helper.applyWifiProxySetting(wifiProxySettingStatus)) {
            sendProxyChangeIntent();
            return true;
        }
        return false;
    }

    public boolean addWifiProxySetting(WifiProxy wifiProxy) {
        // check parameter
        if (!WifiProxy.checkWifiProxy(wifiProxy)) {
            return false;
        }

        // The proxy is validated first, so the helper only sees entries that pass checkWifiProxy.
        if (helper.addProxy(wifiProxy)) {
            sendProxyChangeIntent();
            return true;
        }
        return false;
    }

    public boolean removeWifiProxySetting(WifiProxy wifiProxy) {
        // check parameter
        if (!WifiProxy.checkWifiProxy(wifiProxy)) {
            return false;
        }

        // The result depends on the helper: from HoneycombMR1 on, SSID and security pick the
        // entry. Below it, all four fields must match a stored row.
        if (helper.removeProxy(wifiProxy)) {
            sendProxyChangeIntent();
            return true;
        }
        return false;
    }

    public WifiProxySettingStatus getWifiProxySettingStatus() {
        return helper.getWifiProxySettingStatus();
    }

    public WifiProxy getCurrentWifiProxySetting() {
        return helper.getCurrentWifiProxy();
    }

    public WifiProxy getWifiProxySetting(WifiConfiguration conf) {
        return helper.getWifiProxySetting(conf);
    }

    /**
     * @param oldProxy: Setting before changing proxy
     * @param newProxy: Setting after changing proxy
     */
    public boolean updateWifiProxySetting(WifiProxy oldProxy, WifiProxy newProxy) {
        // Only newProxy is validated here, and because of the && short-circuit the helper is not
        // called when it fails.
        if (WifiProxy.checkWifiProxy(newProxy) && helper.updateWifiProxySetting(oldProxy, newProxy)) {
            sendProxyChangeIntent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Broadcasts the proxy change below HoneycombMR1.
     */
    private void sendProxyChangeIntent() {
        // From HoneycombMR1 on nothing is sent, so only the provider-backed path notifies
        // listeners.
        if (!AndroidApiVersions.isSupportedHoneycombMR1Api()) {
            Intent intent = new Intent();
            // Limiting the broadcast to this package keeps other apps from receiving the action.
            intent.setPackage(OptimalAgentApplication.PACKAGE_NAME());
            intent.setAction(INTENT_ACTION_PROXY_CHANGE);
            mContext.sendBroadcast(intent);
        }
    }

    public WifiProxy getWifiProxySettingAntivirus() {
        // The helper resolves the connected network's configuration and passes it in.
        return helper.getWifiProxySettingAntivirus(helper.getCurrentWifiConfiguration());
    }

    /**
     * DB移行
     */
    public boolean databaseMigration() {

        // Below HoneycombMR1 the provider table is still the live store, so there is nothing to
        // move and the method reports success.
        if (!AndroidApiVersions.isSupportedHoneycombMR1Api()) {
            // HoneycombMR1未満はDB移行対象外
            return true;
        }

        // This local shadows the helper field. It reads and deletes old provider rows, while
        // this.helper writes to the store used from HoneycombMR1 on.
        UnderHoneycombHelper helper = new UnderHoneycombHelper(mContext);
        boolean successFlag = true;

        // 登録済みの旧DBのProxyリストを取得
        List<WifiProxy> list = helper.getWifiProxySettingStatus().getProxies();
        // With no old rows, migration succeeds without touching Wi-Fi state.
        if (list.isEmpty()) {
            // 移行対象なし
            return true;
        }

        // 設定済みのWiFi SSIDリストを取得
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Returns false before any row is moved or deleted, so a later call can retry with the old
        // table intact.
        if (!wifiManager.isWifiEnabled()) {
            // WiFi無効の場合は移行失敗とする。
            return false;
        }
        String ssid = null;
        String security = null;
        List<WifiConfiguration> wifiConfList = wifiManager.getConfiguredNetworks();
        Map<String, List<String>> wifiSsidMap = null;
        if ((wifiConfList != null) && !wifiConfList.isEmpty()) {
            // Maps each configured SSID to the security types it appears with. With capacity equal
            // to the network count and load factor 1.0, the map need not grow while being filled.
            wifiSsidMap = new HashMap<String, List<String>>(wifiConfList.size(), 1.0f);
            for (WifiConfiguration conf : wifiConfList) {
                ssid = WifiProfileFacade.getSsid(conf);
                security = WifiProfileFacade.getSecuritySettings(conf);
                // A configuration without an SSID cannot match any stored proxy and is skipped.
                if (null == ssid) {
                    continue;
                }
                List<String> securityList = null;
                if (wifiSsidMap.containsKey(ssid)) {

                    // Mapに追加済みのため、既存のリストに追加する。
                    securityList = wifiSsidMap.get(ssid);
                } else {
                    // Mapに未登録のため、新規リストを作成する。
                    securityList = new ArrayList<String>();
                }
                // 既存のリストに追加
                if (securityList != null) {
                    // A null security still records the SSID, but with nothing added to its list,
                    // so no proxy for it will match.
                    if (security != null) {
                        securityList.add(security);
                    }
                    wifiSsidMap.put(ssid, securityList);
                }
            }
        } else { // WiFi未登録の場合は、ProxyListの全てのエントリに対して、関連するProxyデータを削除する。
            // 未使用のProxyリストを削除
            for (WifiProxy proxy : list) {
                // With no configured networks, every old row is deleted and the map stays null.
                // Each proxy then reaches the removal branch below again.
                helper.removeProxy(proxy);
            }
        }

        for (WifiProxy proxy : list) {
            // WiFi設定済みのもののみ移行する(!!ProxyListの全てのエントリをループする!!)
            List<String> securityList = wifiSsidMap != null ? wifiSsidMap.get(proxy.getSsid()) : null;
            // A proxy moves only if its SSID and security match a configured network. For networks
            // Office/WPA and Office/OPEN, the map holds Office to [WPA, OPEN]. Proxy Office/WPA is
            // moved, while Cafe/WPA and Office/WEP are deleted.
            if (securityList != null && securityList.contains(proxy.getSecurity())) {
                // 新DBへ追加
                if (this.helper.addProxy(proxy)) {
                    // 移行済みのものを旧DBから削除
                    successFlag &= helper.removeProxy(proxy);
                } else {
                    // 追加失敗
                    successFlag = false;
                }
            } else {
                // 設定済みのWiFi SSIDに含まれない場合は未使用Proxyのデータを削除する。
                helper.removeProxy(proxy);
            }
        }

        // True only if every matching proxy was added to the new store and then deleted from the
        // old table. Deletions of unmatched rows do not affect the result.
        return successFlag;
    }

    /**
     * Get AP creator UID
     *
     * @param conf AP WifiConfiguration
     * @return creator UID, or -1 below Marshmallow.
     */
    public int getCreatorUid(WifiConfiguration conf) {
        // -1 is kept whenever the API level is below Marshmallow.
        int creatorUid = -1;

        if (BuildInfomation.isSupportedMarshmallowApi()) {
            // The creatorUid field of the configuration is read as an int through FieldAccesor.
            creatorUid = FieldAccesor.getInstanceField(conf, "creatorUid", int.class);
        }

        return creatorUid;
    }
}
