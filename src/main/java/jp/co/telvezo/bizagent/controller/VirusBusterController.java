/*
 * Drives an antivirus service through AntivirusServiceManager. Settings are stored in
 * VirusBusterTable, turned into PropertyInfo arrays and pushed to the service, and status and
 * threat logs are read back for reporting. setupSetting sends the authentication key and caches it
 * in a static field shared by all instances. applySetting then either sets scan options and starts
 * the service with that cached key, or stops it. Every public method that reaches the manager
 * first checks AndroidApiVersions.isSupportedFroyoApi(), because the manager is only created when
 * that check passes.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.telvezo.bizagent.antivirusservice.AntivirusServiceManager;
import jp.co.telvezo.bizagent.antivirusservice.PropertyInfo;
import jp.co.telvezo.bizagent.antivirusservice.VirusBusterProperties;
import jp.co.telvezo.bizagent.entity.VirusBusterTable;
import jp.co.telvezo.bizagent.main.AntivirusLogManager;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterEvent;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterEventProperty;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterEventSequence;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetting;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetupSetting;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterStatus;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

public class VirusBusterController {
    private static final String TAG = VirusBusterController.class.getSimpleName();

    /**
     * Null when isSupportedFroyoApi() was false in the constructor; every path that uses it sits
     * behind the same check.
     */
    private AntivirusServiceManager sManager;
    private Context mContext;
    private PackageManager mPackageManager;
    /**
     * Key last accepted by the service. Because it is static, all controllers share it and skip
     * resending an unchanged key, and activate sends whatever value the last successful
     * setupSetting left here.
     */
    private static byte[] sAuthKey;

    private enum ApplicationInfoState {
        ERROR, NOT_FOUND, OLDER_VERSION, NEWER_VERSION
    }

    public VirusBusterController(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            sManager = new AntivirusServiceManager(context);
        }
    }

    public void cleanUp() {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            // Valid only because the manager was created in the constructor under the same check.
            sManager.cleanUp();
        }
    }

    public void setupSetting(VirusBusterSetupSetting setting) {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            // A null argument reuses the stored setup; a non-null one is persisted first, so later
            // applySetting and getStatus calls read it from the table.
            if (setting == null) {
                setting = VirusBusterTable.getVirusBusterSetupSetting(mContext);
            } else {
                VirusBusterTable.setVirusBusterSetupSetting(mContext, setting);
            }
            if (setting != null) {
                if (setting.isLicensed()) {
                    byte[] authKey = setting.getAuthenticationKey();
                    // Arrays.equals treats two nulls as equal, so a null key with an empty cache
                    // sends nothing. Example: with K1 cached, K2 is sent once, and a second call
                    // with K2 is skipped.
                    if (!Arrays.equals(sAuthKey, authKey)) {
                        if (setAuthProperties(VirusBusterProperties.createProperty_authenticate(authKey))) {
                            // The cache moves only on success, so a failed send is retried on the
                            // next call with the same key.
                            sAuthKey = authKey;
                        }
                    }
                } else {
                    // Clearing the cache forces the key to be resent when the setup becomes
                    // licensed again, even if the key is unchanged.
                    sAuthKey = null;
                }
            }
        }
    }

    public void applySetting(VirusBusterSetting setting) {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            if (setting == null) {
                setting = VirusBusterTable.getVirusBusterSetting(mContext);
            } else {
                VirusBusterTable.setVirusBusterSetting(mContext, setting);
            }
            if (setting != null) {
                // The setup always comes from the table, not from an argument; if none has been
                // stored, checkActivation does nothing.
                VirusBusterSetupSetting setupSetting = VirusBusterTable.getVirusBusterSetupSetting(mContext);
                checkActivation(setupSetting, setting);
            }
        }
    }

    public void setWifiProxy(WifiProxySettingStatus.WifiProxy proxy) {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            setProperties(VirusBusterProperties.createProperties_setWifiProxy(proxy));
        }
    }

    public void notifyDisplayLockState(boolean enable) {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            setProperties(VirusBusterProperties.createProperty_setNotifyRemoteLock(enable));
        }
    }

    /**
     * Returns null on older API levels, or when the service is judged suspended and
     * ignoreSuspendedState is true; otherwise returns a status stamped with the current time and
     * the installed flag.
     */
    public VirusBusterStatus getStatus(boolean ignoreSuspendedState) throws InterruptedException {
        VirusBusterSetupSetting setupSetting = VirusBusterTable.getVirusBusterSetupSetting(mContext);
        String packageName = null;
        if (setupSetting != null) {
            packageName = setupSetting.getPackageName();
        }

        VirusBusterStatus status = null;
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            status = new VirusBusterStatus();

            boolean isInstalled = true;
            // Installed means the package named in the stored setup resolves; with no setup the
            // name is null, so it counts as not installed.
            if (getPackageInfo(packageName) == null) {
                isInstalled = false;
            }
            try {
                PropertyInfo[] infos = VirusBusterProperties.createProperties_getVirusBusterStatus();
                getProperties(infos);
                status = VirusBusterProperties.parseResult_getVirusBusterStatus(infos);
            } catch (IllegalStateException ise) {
                if (isInstalled && requiedEnableAntiVirus()) {
                    // TMMSが原因で取得失敗
                    Log.w(TAG, ise.getMessage());
                    if (!ignoreSuspendedState) {
                        // InterruptedException is used as the signal for suspension here, not for
                        // any thread interruption.
                        throw new InterruptedException("TMMS has been suspended for some reason.");
                    } else {
                        return null;
                    }
                }
            }
            status.setInstalled(isInstalled);
            status.setStatusCheckTime(new Date());
        }
        return status;
    }

    public VirusBusterEventSequence getVirusBusterLog() {
        VirusBusterEventSequence eventSequence = null;
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            // Returns null on older API levels, otherwise a sequence that may be empty.
            eventSequence = new VirusBusterEventSequence();

            AntivirusLogManager manager = new AntivirusLogManager(mContext);
            // Limits the fetch to what the sequence can hold.
            List<AntivirusLogManager.ThreatEntity> threatEntities = manager.fetchThreatLogs(eventSequence.getMaxSize());
            for (AntivirusLogManager.ThreatEntity entity : threatEntities) {
                VirusBusterEvent.ThreatDetected threatDetected = new VirusBusterEvent.ThreatDetected();
                // Each log entry becomes its own event with a one-element threat array, so threats
                // are never grouped into one event.
                threatDetected.setThreats(new VirusBusterEvent.Threat[]{
                        new VirusBusterEvent.Threat(entity.getName(), entity.getFilePath())
                });

                VirusBusterEventProperty eventProperty = new VirusBusterEventProperty();
                eventProperty.setThreatDetected(threatDetected);
                eventProperty.setDate(entity.getDate());
                eventSequence.addEventProperty(eventProperty);
            }
        }
        return eventSequence;
    }

    private void checkActivation(VirusBusterSetupSetting setupSetting, VirusBusterSetting setting) {
        if (setupSetting != null && setting != null) {
            // Antivirus runs only when the setup is licensed and the setting enables it; if either
            // is false, the service is stopped.
            if (setupSetting.isLicensed()
                    && setting.isAntivirusEnabled()) {
                // Options are collected into one list so they reach the service in a single
                // setProperties call before the service is started.
                List<PropertyInfo> propertyInfoList = new ArrayList<>();
                addProperty(propertyInfoList, VirusBusterProperties.createProperty_setScanTarget(setting.getScanTarget()));
                addProperty(propertyInfoList, VirusBusterProperties.createProperty_setRealtimeScan(setting.isRealtimeScanEnabled()));
                addProperty(propertyInfoList, VirusBusterProperties.createProperty_setScheduleScan(setting.getScheduleScan()));
                addProperty(propertyInfoList, VirusBusterProperties.createProperty_setScheduleUpdate(setting.getScheduleUpdate()));
                addProperty(propertyInfoList, VirusBusterProperties.createProperties_setUninstallProtection(setting.getUninstallProtection()));
                setProperties(propertyInfoList.toArray(new PropertyInfo[propertyInfoList.size()]));

                // Started only after the options are set, using the key cached by setupSetting.
                activate(setupSetting);
            } else {
                deactivate();
            }
        }
    }

    private boolean requiedEnableAntiVirus() {
        boolean requiedEnableAntiVirus = false;
        // Reads the stored setting rather than an argument, so it reflects the last setting that
        // applySetting persisted.
        VirusBusterSetting setting = VirusBusterTable.getVirusBusterSetting(mContext);
        if (setting != null) {
            if (setting.isAntivirusEnabled()) {
                requiedEnableAntiVirus = true;
            }
        }
        return requiedEnableAntiVirus;
    }

    private ApplicationInfoState checkPackageState(String targetPackage, Integer availableVersion) {
        ApplicationInfoState state = ApplicationInfoState.NOT_FOUND;
        PackageInfo packageInfo = getPackageInfo(targetPackage);
        if (packageInfo != null) {
            int localVersionCode = packageInfo.versionCode;
            if (availableVersion != null) {
                if (availableVersion > localVersionCode) {
                    state = ApplicationInfoState.OLDER_VERSION;
                } else {
                    state = ApplicationInfoState.NEWER_VERSION;
                }
            } else {
                state = ApplicationInfoState.ERROR;
            }
        }
        return state;
    }

    /**
     * Returns null for a null name or for a package that is not installed; the exception is
     * printed, not thrown.
     */
    private PackageInfo getPackageInfo(String targetPackage) {
        if (targetPackage != null) {
            try {
                return mPackageManager.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void activate(VirusBusterSetupSetting signature) {
        String packageName = signature.getPackageName();
        // Without a package name in the setup, nothing is started.
        if (packageName != null) {
            PropertyInfo[] properties;
            properties = new PropertyInfo[]{
                    VirusBusterProperties.createProperty_authenticate(sAuthKey)
            };
            // The same first argument, 3, is passed to stopAntivirusService in deactivate.
            sManager.startAntivirusService(3, packageName, properties);
        }
    }

    private void deactivate() {
        sManager.stopAntivirusService(3);
    }

    private void addProperty(List<PropertyInfo> property, PropertyInfo... propertyInfos) {
        // Null arrays from the property builders are skipped, and elements are appended in
        // argument order.
        if (propertyInfos != null) {
            for (PropertyInfo propertyInfo : propertyInfos) {
                property.add(propertyInfo);
            }
        }
    }

    private boolean setAuthProperties(PropertyInfo... properties) {
        boolean isSuccess = false;
        // A null or empty array returns false without contacting the service, and a
        // RemoteException also yields false.
        if (properties != null && properties.length > 0) {
            try {
                isSuccess = sManager.setAuthProperties(properties);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    private void setProperties(PropertyInfo... properties) {
        // Empty input does nothing; a RemoteException is printed and dropped, so callers cannot
        // tell whether the properties were applied.
        if (properties != null && properties.length > 0) {
            try {
                sManager.setProperties(properties);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void getProperties(PropertyInfo... properties) {
        if (properties != null && properties.length > 0) {
            try {
                // getStatus parses the same array afterwards, so any values read come back through
                // these PropertyInfo objects.
                sManager.getProperties(properties);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void showEnableDeviceAdmin() {
        if (AndroidApiVersions.isSupportedFroyoApi()) {
            setProperties(
                    VirusBusterProperties.createProperty_enableDeviceAdmin(true)
            );
        }
    }
}
