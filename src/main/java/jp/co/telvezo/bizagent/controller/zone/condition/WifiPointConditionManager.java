/*
 * Decides whether the device is inside a zone defined by Wi-Fi access points by matching a cached
 * list of nearby networks against the zone's configured SSID and MAC pairs. A ScanResultListener
 * callback reloads that cache whenever scan results arrive. It then asks the zone listener for a
 * re-check if polling and zone management are both on, and schedules the next scan alarm five
 * minutes later. stop ends the listener and cancels that alarm. The class also registers
 * hidden-network profiles for stealth SSIDs from the policy table, skipping ones already
 * configured, and can filter such profiles out of a configuration list.
 */
package jp.co.telvezo.bizagent.controller.zone.condition;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.entity.WifiFilteringTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.ConditionsEntity;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.zone.condition.wifi.WifiPointsEntity;
import jp.co.telvezo.bizagent.facade.sdk.WifiManagerFacade;
import jp.co.telvezo.bizagent.listener.ScanResultListener;
import jp.co.telvezo.bizagent.main.AgentAlarm;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.common.base.Function;
import jp.co.telvezo.optimallib.common.base.Predicate;
import jp.co.telvezo.optimallib.common.collect.CollectionsFunctions;

public class WifiPointConditionManager extends ConditionManager<WifiPointsEntity> {

    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes, added to elapsedRealtime when the next scan
     * alarm is set.
     */
    private static final long WIFIPOINT_SCAN_INTERVAL = 5 * 60 * 1000L;

    /**
     * Keeps only scan results with a non-empty SSID, so networks with an empty SSID are dropped
     * before matching. On Tiramisu and later the SSID is read through getWifiSsid's text form, and
     * on earlier releases from the SSID field.
     */
    private static final Predicate<ScanResult> TRIM_UNKNOWN_SSID = new Predicate<ScanResult>() {

        @Override
        public boolean apply(ScanResult input) {
            if (BuildInfomation.isSupportedTiramisuApi()) {
                WifiSsid wifiSsid = input.getWifiSsid();
                String ssid = (wifiSsid != null) ? wifiSsid.toString() : null;
                return !TextUtils.isEmpty(ssid);
            } else {
                return !TextUtils.isEmpty(input.SSID);
            }
        }
    };
    /**
     * Converts a scan result into the form compared in actInRange. The SSID and BSSID lose
     * surrounding quotes, and the BSSID is upper-cased with the English locale so device locale
     * can't change it. An empty BSSID becomes "not_set". Example: an SSID of "\"Office\"" becomes
     * Office, and aa:bb:cc:00:11:22 becomes AA:BB:CC:00:11:22.
     */
    private static final Function<ScanResult, ScanResultInfo> FORMAT_SCAN_RESULT = new Function<ScanResult, ScanResultInfo>() {

        @Override
        public ScanResultInfo apply(ScanResult input) {
            ScanResultInfo scanResultInfo = new ScanResultInfo();
            if (BuildInfomation.isSupportedTiramisuApi()) {
                WifiSsid wifiSsid = input.getWifiSsid();
                String ssid = (wifiSsid != null) ? wifiSsid.toString() : null;
                scanResultInfo.SSID = trimDoubleQuote(ssid);
            } else {
                scanResultInfo.SSID = trimDoubleQuote(input.SSID);
            }
            String bssid = toUpperCase(trimDoubleQuote(input.BSSID));
            if (TextUtils.isEmpty(bssid)) {
                bssid = "not_set";
            }
            scanResultInfo.BSSID = bssid;
            return scanResultInfo;
        }
    };

    private WifiManager mWifiManager;

    private ConnectivityManager mConnectivityManager;

    private AgentPermissionController mAgentPermissionController;

    private WifiScanAlarm mWifiScanAlarm;

    /**
     * Latest filtered scan list; shared by loadScanResults and actInRange, both synchronized on
     * this object.
     */
    private List<ScanResultInfo> mScanResults = new ArrayList<>();

    /**
     * Loads the current scan results once at the end, so actInRange has data before the first
     * callback arrives.
     */
    public WifiPointConditionManager(Context context, ZoneConditionListener listener) {
        super(context);
        mConditionListener = listener;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiScanAlarm = new WifiScanAlarm(context);
        mAgentPermissionController = new AgentPermissionController(context);
        mWifiPointListener = new ScanResultListener(context, new ScanResultListener.ScanResultCallback() {

            @Override
            public void scanResultsAvailable() {
                loadScanResults();

                // The re-check is requested only when the polling state is on and the
                // zone_management_enabled preference, default false, is true; the next alarm is
                // scheduled either way.
                if (AgentStateUtils.getPollingState(
                        WifiPointConditionManager.this.getContext())
                        && AgentUtil.readPreferencesBoolean(
                        WifiPointConditionManager.this.getContext(),
                        "zone_management_enabled", false)) {
                    mConditionListener.onRequireCheck();
                }

                // Each batch of results pushes the next alarm five minutes past this moment, so
                // alarm-driven scans chain from the last result rather than from a fixed schedule.
                setNextScanAlarm();
            }
        });

        loadScanResults();
    }

    /**
     * Rebuilds the cache from the system's last scan. The list is cleared first, so missing
     * location permission, Wi-Fi not in WIFI_STATE_ENABLED, or null results leave an empty cache
     * rather than stale networks.
     */
    public synchronized void loadScanResults() {
        mScanResults.clear();
        if(!mAgentPermissionController.checkLocationPermission()){
            return;
        }

        if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
            return;
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        if (scanResults == null)
            return;
        // Filters out empty SSIDs, then reformats; the field gets a new list rather than the
        // cleared one being refilled.
        mScanResults = CollectionsFunctions.transform(
                CollectionsFunctions.filter(scanResults, TRIM_UNKNOWN_SSID),
                FORMAT_SCAN_RESULT);
    }

    @Override
    public synchronized void zoneSettingChange() {
        // NOP
    }

    /**
     * A null condition counts as in range, while a non-Wi-Fi condition type, a null cache or a
     * null point list counts as out. Returns true on the first configured point whose SSID equals
     * a scanned SSID and whose MAC equals the scanned BSSID or is "not_set". Example: a point
     * (Office, not_set) matches any scanned Office network. Scanned BSSIDs are upper-cased, but
     * configured addresses are compared as stored, so case matters.
     */
    @SuppressLint("MissingPermission")
    @Override
    public synchronized boolean actInRange(WifiPointsEntity zoneCondition) {
        if (zoneCondition == null)
            return true;
        if (!ConditionsEntity.Type.WIFI_CONDITION.equals(zoneCondition.getConditionType()))
            return false;

        if (mScanResults == null)
            return false;

        List<WifiPointsEntity.WifiPointEntity> wifiPoints = zoneCondition.getWifiPoints();
        if (wifiPoints == null) {
            return false;
        }
        for (WifiPointsEntity.WifiPointEntity wifiPoint : wifiPoints) {
            String macAdress = wifiPoint.getMacAddress();
            for (ScanResultInfo result : mScanResults) {
                if (TextUtils.equals(wifiPoint.getSsid(), result.SSID)) {
                    if (TextUtils.equals(macAdress, result.BSSID) ||
                            TextUtils.equals(macAdress, "not_set")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Strips one leading and one trailing quote only when the string both starts and ends with
     * one. "\"a\"" becomes a, while "\"a" is returned unchanged; null passes through.
     */
    private static final String trimDoubleQuote(String ssid) {
        if (ssid == null)
            return ssid;
        if (ssid.matches("^\".*\"$"))
            return ssid.replaceAll("^\"|\"$", "");
        return ssid;
    }

    /**
     * Null or empty input yields "", which FORMAT_SCAN_RESULT then turns into "not_set".
     */
    private static final String toUpperCase(String macAdress) {
        return (TextUtils.isEmpty(macAdress)) ? "" : macAdress.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public synchronized void start() {
        mWifiPointListener.start();
    }

    @Override
    public synchronized void stop() {
        mWifiPointListener.stop();
        stopNextScanAlarm();
    }

    /**
     * Collects the reasons Wi-Fi zone detection can't work; an empty set means it is determinable,
     * and both reasons may be present together.
     */
    @Override
    public Set<UndetectableReason> actCheckDeterminable() {
        Set<UndetectableReason> reason = new HashSet<>();
        if (!isSupportedWifiNetwork()) {
            reason.add(UndetectableReason.WIFI_UNSUPPORTED);
        }

        if (mWifiManager != null
                && !mWifiManager.isWifiEnabled()) {
            reason.add(UndetectableReason.WIFI_DISABLED);
        }
        return reason;
    }

    private static class ScanResultInfo {
        public String SSID;
        public String BSSID;
    }

    /**
     * Only requests a scan; results arrive later through the listener callback. A
     * SecurityException from missing permission is printed and otherwise ignored.
     */
    @SuppressLint("MissingPermission")
    public void startScan() {
        try {
            // 権限がない場合SecurityException
            mWifiManager.startScan();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a hidden-network profile for each permitted stealth SSID not already configured with
     * identical settings. Each added network is enabled with false as the second argument, leaving
     * other networks enabled. The configuration is saved only if at least one addNetwork call
     * returned an id other than -1.
     */
    @SuppressLint("MissingPermission")
    public void createStealthProfile() {
        final Set<String> stealthList = WifiPointPolicyTable.getAllStealthSsid(getContext());
        if (stealthList == null || stealthList.isEmpty())
            return;
        // 登録するプロファイル
        final List<WifiConfiguration> stealthConfigurationList =
                excludeRegisteredConfig(createStealthConfigurations(stealthList));
        boolean isChanged = false;
        for (WifiConfiguration stealthConfiguration : stealthConfigurationList) {
            int stealthId = mWifiManager.addNetwork(stealthConfiguration);
            if (stealthId != -1) {
                mWifiManager.enableNetwork(stealthId, false);
                isChanged = true;
            }
        }
        if (isChanged) {
            WifiManagerFacade.saveConfigurationWrapper(mWifiManager);
        }
    }

    /**
     * Drops entries that match, field for field, the stealth profile this class would build for
     * their SSID, keeping all others in order. A null or empty list, or an empty stealth set,
     * returns the given list itself.
     */
    public List<WifiConfiguration> excludeWifiSyncConfig(List<WifiConfiguration> wifiConfigList) {
        if (wifiConfigList == null || wifiConfigList.isEmpty()) {
            return wifiConfigList;
        }

        final Set<String> stealthList = WifiPointPolicyTable.getAllStealthSsid(getContext());
        if (stealthList == null || stealthList.isEmpty())
            return wifiConfigList;

        return CollectionsFunctions.filter(wifiConfigList, new Predicate<WifiConfiguration>() {
            @Override
            public boolean apply(WifiConfiguration existConfig) {
                // Configured SSIDs are stored quoted, so quotes are stripped before looking them
                // up among the plain stealth SSIDs.
                String existSsid = WifiPointConditionManager.trimDoubleQuote(existConfig.SSID);
                if (stealthList.contains(existSsid)) {
                    WifiConfiguration stealthConfig = createStealthConfiguration(existSsid);
                    if (compareWifiConfiguration(existConfig, stealthConfig)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * SSIDs that the Wi-Fi filtering table does not permit are skipped, as are empty ones, for
     * which createStealthConfiguration returns null.
     */
    private List<WifiConfiguration> createStealthConfigurations(Set<String> stealthSSIDSet) {
        List<WifiConfiguration> stealthConfigurations = new ArrayList<>();

        WifiFilteringTable filterTable = WifiFilteringTable.getAllWifiFilters(getContext());
        for (String ssid : stealthSSIDSet) {
            if (!filterTable.isPermittedSsid(ssid))
                continue;
            WifiConfiguration stealthWifiConfig = createStealthConfiguration(ssid);
            if (stealthWifiConfig != null) {
                stealthConfigurations.add(stealthWifiConfig);
            }
        }

        return stealthConfigurations;
    }

    /**
     * Builds one fixed template per SSID. Every field set here except the pre-shared key is
     * checked by compareWifiConfiguration, so changing any of them changes which existing profiles
     * count as already registered.
     */
    private WifiConfiguration createStealthConfiguration(String stealthSsid) {
        if (TextUtils.isEmpty(stealthSsid)) {
            return null;
        }
        WifiConfiguration configuration = new WifiConfiguration();

        // The SSID is wrapped in double quotes, the form Android uses for text SSIDs; Office
        // becomes "\"Office\"".
        configuration.SSID = String.format("\"%s\"", stealthSsid);
        // stealth SSIDには暗号にダミーパスワードを登録
        configuration.preSharedKey = String
                .format("\"%s\"", "*********dummy");
        configuration.hiddenSSID = true;
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        configuration.allowedProtocols
                .set(WifiConfiguration.Protocol.RSN);
        configuration.allowedProtocols
                .set(WifiConfiguration.Protocol.WPA);
        configuration.allowedAuthAlgorithms.clear();
        // for WPA2
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.NONE);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

        configuration.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.WEP40);
        configuration.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.WEP104);
        configuration.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.TKIP);
        configuration.allowedGroupCiphers
                .set(WifiConfiguration.GroupCipher.CCMP);

        // Priority is part of the comparison too, so an existing profile with another priority is
        // not treated as registered.
        configuration.priority = 0;

        return configuration;
    }

    /**
     * Returns the candidates that have no match among the device's configured networks. If that
     * list is null, an empty list is returned, so nothing is added.
     */
    private List<WifiConfiguration> excludeRegisteredConfig(List<WifiConfiguration> wifiConfigList) {
        if (wifiConfigList == null || wifiConfigList.isEmpty())
            return Collections.emptyList();
        // This one list is compared against every candidate, costing candidates times configured
        // comparisons.
        List<WifiConfiguration> currentConfigList = mWifiManager.getConfiguredNetworks();
        if (currentConfigList == null) {
            return Collections.emptyList();
        }

        List<WifiConfiguration> excluded = new ArrayList<>();
        for (WifiConfiguration wifiConfig : wifiConfigList) {
            boolean registered = false;

            for (WifiConfiguration currentConfig : currentConfigList) {
                if (compareWifiConfiguration(currentConfig, wifiConfig)) {
                    registered = true;
                    break;
                }
            }
            if (!registered) {
                excluded.add(wifiConfig);
            }
        }
        return excluded;
    }

    /**
     * Two configurations are equal only when SSID, hidden flag, all five BitSets and priority
     * agree; the pre-shared key and network id are never compared.
     */
    private boolean compareWifiConfiguration(WifiConfiguration current,
                                             WifiConfiguration stealthWifiConfig) {
        if (!TextUtils.equals(current.SSID, stealthWifiConfig.SSID)) {
            return false;
        }
        if (!(current.hiddenSSID == stealthWifiConfig.hiddenSSID))
            return false;
        if (!current.allowedKeyManagement
                .equals(stealthWifiConfig.allowedKeyManagement))
            return false;
        if (!current.allowedProtocols
                .equals(stealthWifiConfig.allowedProtocols))
            return false;
        if (!current.allowedAuthAlgorithms
                .equals(stealthWifiConfig.allowedAuthAlgorithms))
            return false;
        if (!current.allowedPairwiseCiphers.equals(stealthWifiConfig.allowedPairwiseCiphers))
            return false;
        if (!current.allowedGroupCiphers.equals(stealthWifiConfig.allowedGroupCiphers))
            return false;
        if (!(current.priority == stealthWifiConfig.priority))
            return false;

        return true;
    }

    /**
     * On Q and later Wi-Fi is taken as supported without a check. On earlier releases it is
     * supported only if some reported network has TYPE_WIFI, and a null manager or null array
     * means unsupported.
     */
    private boolean isSupportedWifiNetwork() {
        if (BuildInfomation.isSupportedQApi()) {
            return true;
        }
        if (mConnectivityManager != null) {
            NetworkInfo[] ninfos = null;
            ninfos = mConnectivityManager.getAllNetworkInfo();
            if (ninfos != null) {
                for (NetworkInfo info : ninfos) {
                    if (ConnectivityManager.TYPE_WIFI == info.getType())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Alarm tagged with the REQ_WIFI_AP_SCAN key; setNextScanAlarm and stopNextScanAlarm start and
     * cancel this single instance.
     */
    public class WifiScanAlarm extends AgentAlarm {
        public static final String EXTRA_REQ_WIFI_AP_SCAN = "REQ_WIFI_AP_SCAN";

        public WifiScanAlarm(Context context) {
            super(context, EXTRA_REQ_WIFI_AP_SCAN);
        }
    }

    private void setNextScanAlarm() {
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the alarm may
        // fire later than five minutes.
        mWifiScanAlarm.start(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + WIFIPOINT_SCAN_INTERVAL);
    }

    private void stopNextScanAlarm() {
        mWifiScanAlarm.cancel();
    }

    /**
     * Assigned once in the constructor, before the scan callback can run.
     */
    private final ZoneConditionListener mConditionListener;

    private final ScanResultListener mWifiPointListener;
}
