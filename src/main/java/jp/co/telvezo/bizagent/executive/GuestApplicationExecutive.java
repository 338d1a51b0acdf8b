/*
 * Keeps the guest applications registered with GuestApplications in step with the app manager
 * setting, and feeds each of them its admin settings. initialize and every execute first reload
 * the app manager setting through loadProperty. Entries without a payload become
 * GuestApplicationDefine registrations, and entries with a payload become generic applications
 * that GenericBind binds. Next, each guest application receives the setting maps for the GUIDs it
 * asks for, swapped for the active zone policy's value where one exists. initialize, execute,
 * shutdown, the activation callback and Wi-Fi changes all serialize on mLock. After shutdown nulls
 * mApps and mPropValues, execute must not run again.
 */
package jp.co.telvezo.bizagent.executive;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.api.GenericApplication;
import jp.co.telvezo.bizagent.api.GenericBind;
import jp.co.telvezo.bizagent.api.GuestApplication;
import jp.co.telvezo.bizagent.api.GuestApplicationDefine;
import jp.co.telvezo.bizagent.api.auth.HostAuthManager;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.controller.zone.ZoneManagementController;
import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.main.GuestApplications;
import jp.co.telvezo.bizagent.observer.GuestApplicationSyncObservable;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;
import jp.co.telvezo.bizagent.webapi.appmanager.AppManagerSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.bizagent.webapi.setting.zone.ZoneManagementPolicySetting;
import jp.co.telvezo.bizagent.webapi.status.zone.ZoneManagementStatus;
import jp.co.telvezo.optimallib.android.wifi.WifiStateObserver;

/**
 * Class to synchronize GuestApplication.
 */
public class GuestApplicationExecutive extends Executive implements WifiStateObserver {

    /**
     * Returned by getKey; unlike the other executives' keys this is a plain name rather than a
     * property GUID.
     */
    public static final String KEY_GUEST_APPLICATION = "GuestApplicationExecutive";

    /**
     * Zero-length array used only as a monitor shared by initialize, execute, shutdown,
     * onWifiStateChanged and the activation callback.
     */
    private final Object[] mLock = new Object[0];
    private GuestApplications mApps;
    private Context context;
    /**
     * Per-pass cache from setting GUID to its zone-resolved map, so a GUID several applications
     * share is fetched once per execute; activations between passes reuse what the last pass
     * cached.
     */
    private Map<String, Map<String, Object>> mPropValues;
    private HostAuthManager mManager;
    private GenericBind genericBind;
    private GuestApplicationSyncObservable mObservable;

    /**
     * Replaced by every set call and bound entry by entry in execute; it stays null until
     * loadProperty has run once, so execute depends on initialize.
     */
    private List<GenericApplication> genericApplicationList;

    public GuestApplicationExecutive(Context context, GuestApplicationSyncObservable observable) {
        super(context);
        mObservable = observable;
        this.context = context;
    }

    @Override
    public void initialize() {
        // Must be ready before loadProperty, because putApplicationDefine reads each package's
        // auth cookie through mManager.
        mManager = HostAuthManager.getInstance(getContext());
        synchronized (mLock) {
            mApps = GuestApplications.getInstance();
            // The callback is installed before the first registration in loadProperty, so
            // activations go through syncApplication under mLock.
            mApps.setCallback(mCallback);
            loadProperty();
            // Created only after the first loadProperty; an activation arriving earlier finds it
            // null and syncApplication returns without doing anything.
            mPropValues = new HashMap<String, Map<String, Object>>();
        }
    }

    @Override
    public void periodicExecute() {
        super.periodicPush();
    }

    @Override
    public void execute() {
        synchronized (mLock) {
            loadProperty();

            // Clearing makes every GUID be read afresh this pass, so admin setting changes since
            // the last run are picked up.
            mPropValues.clear();
            for (GuestApplication app : mApps.applications()) {
                syncApplication(app);
            }

            // Generic applications are bound only after every guest application is synced; the
            // list is the one loadProperty just rebuilt.
            for (GenericApplication genericApplication : genericApplicationList) {
                genericBind.bind(genericApplication);
            }

            // Completion is signalled only where the Marshmallow API is supported, and only while
            // an observer remains, since shutdown nulls it.
            if (BuildInfomation.isSupportedMarshmallowApi()) {
                // GuestApplication同期処理の完了を通知する
                if (mObservable != null) {
                    mObservable.notifyGuestApplicationSyncCompleted();
                }
            }
        }
    }

    public void loadProperty() {
        setAppManagerSetting();
    }

    /**
     * AppManagerSetting設定登録
     */
    private void setAppManagerSetting() {
        // 端末同期からAppManagerSettingを取得する。取得できない場合は端末に保存された設定を使う。
        Map<String, Object> map = getPropertyValuePossibleNull("{CC171192-248E-4C07-BDB4-4783F1FC2A7C}");
        // Both branches end in set, so the registration is refreshed on every load even when no
        // synced setting exists.
        if (map != null) {
            AppManagerSetting appManagerSetting = new AppManagerSetting(map);
            set(appManagerSetting.getApps());
        } else {
            AppManagerSetting appManagerSetting = AppManagerTable.getSupportedAppManagerSetting(getContext());

            set(appManagerSetting.getApps());
        }
    }

    @Override
    public void shutdown() {
        synchronized (mLock) {
            mPropValues.clear();
            mPropValues = null;
            // Applications are unregistered before the reference is dropped; onWifiStateChanged
            // checks for null so a later Wi-Fi event is ignored.
            mApps.unregisterAll();
            mApps = null;
            mObservable = null;
        }
    }

    @Override
    public String getKey() {
        return KEY_GUEST_APPLICATION;
    }

    @Override
    public void onWifiStateChanged() {
        // The proxy is read before mLock is taken, so only the hand-off to mApps is guarded.
        WifiProxySettingStatus.WifiProxy wp = new WifiProxySettingController(getContext())
                .getWifiProxySettingAntivirus();
        synchronized (mLock) {
            if (mApps != null) {
                mApps.setWifiProxy(wp);
            }
        }
    }

    /**
     * Splits the entries into a fresh define map and a fresh generic list; a null list still calls
     * updateRegistration, with an empty map, and two entries with the same package name leave only
     * the later define in the map.
     */
    public void set(List<AbstractAppManagerSetting.AppInfo> list) {
        HashMap<String, GuestApplicationDefine> apps = new HashMap<String, GuestApplicationDefine>();
        // A new GenericBind and list on each call drop the generic applications built from the
        // previous setting.
        genericBind = new GenericBind(context);
        genericApplicationList = new ArrayList<>();
        if (list != null) {
            for (AbstractAppManagerSetting.AppInfo appInfo : list) {
                String payload = appInfo.getPayload();
                // A payload of null, "" or "{}" takes the define path; a payload such as {"a":1}
                // takes the generic path.
                if (TextUtils.isEmpty(payload) || "{}".equals(payload)) {
                    // payloadが設定されていない場合は、GuestApplicationDefineとして登録する
                    putApplicationDefine(apps, appInfo);
                } else {
                    // payloadが設定されている場合は、GenericApplicationとして登録する
                    GenericApplication genericApplication = genericBind.createGenericApplication(appInfo.getPackageName(), payload);
                    // A payload that builds no application (bad JSON, unknown placeholder) is left out.
                    if (genericApplication != null) {
                        genericApplicationList.add(genericApplication);
                    }
                }
            }
        }

        // Only the define map goes to GuestApplications; generic applications reach the device
        // solely through the bind loop in execute.
        mApps.updateRegistration(getContext(), apps);
    }

    /**
     * アプリケーションマネージャー設定の情報からGuestApplicationDefineを生成し、マップに追加する。
     *
     * @param map     対象のマップ
     * @param appInfo 構築元の情報
     */
    private void putApplicationDefine(Map<String, GuestApplicationDefine> map, AbstractAppManagerSetting.AppInfo appInfo) {
        // Entries with no info or no package name are skipped without any trace.
        if (appInfo == null) {
            return;
        }
        String packageName = appInfo.getPackageName();
        if (packageName == null) {
            return;
        }
        AbstractAppManagerSetting.AppInfo.AppLicense appLicense = appInfo.getAppLicense();
        // Without a license only the package and its auth cookie are set, with a null service
        // name; with one, the service name, licensed flag, auth key and certificate MD5 are copied
        // too.
        if (appLicense == null) {
            // ライセンス設定なし
            GuestApplicationDefine define = new GuestApplicationDefine(packageName, null);
            define.setAuthCookie(mManager.loadAuthCookie(packageName));
            map.put(packageName, define);
        } else {
            // ライセンス設定あり
            String serviceName = appLicense.getServiceName();
            boolean licensed = appLicense.isLicensed();
            byte[] authKey = appLicense.getAuthenticationKey();
            String certMd5 = appLicense.getApkCertMd5();
            GuestApplicationDefine define = new GuestApplicationDefine(packageName, serviceName);
            define.setAuthKey(authKey);
            define.setLicensed(licensed);
            define.setCertMd5(certMd5);
            define.setAuthCookie(mManager.loadAuthCookie(packageName));
            map.put(packageName, define);
        }
    }

    /**
     * For each GUID the application lists, it uses the cached map or fetches and zone-resolves
     * one, caching only non-null results. A GUID with no value is not cached, is queried again for
     * the next application, and leaves that application's admin setting for it untouched.
     * syncSetting runs even when the application lists no GUIDs.
     */
    private void syncApplication(GuestApplication application) {
        if (application == null || mPropValues == null) {
            return;
        }
        List<String> settingGuids = application.getSettingGuids();
        if (settingGuids != null) {
            for (String guid : settingGuids) {
                Map<String, Object> map = mPropValues.get(guid);
                if (map == null) {
                    map = getPropertyValuePossibleNull(guid);
                    if (map != null) {
                        // The zone override is applied before caching, so later applications in
                        // the pass get the already-resolved map.
                        map = getZoneSetting(guid, map);
                        mPropValues.put(guid, map);
                        application.setAdminSetting(guid, map);
                    }
                } else {
                    application.setAdminSetting(guid, map);
                }
            }
        }
        application.syncSetting();
    }

    //ゾーンの設定を取得する。
    private Map<String, Object> getZoneSetting(String guid, Map<String, Object> map) {
        // The status is dereferenced without a null check, so the controller must always return
        // one.
        ZoneManagementStatus status = ZoneManagementController.getZoneStatus(context);
        //ポリシーが設定されている場合
        if (status.getPolicy() != null && status.getPolicy().getGuid() != null) {
            //ゾーンポリシー管理を取得する。
            Map<String, Object> zonePolicySetting = getPropertyValuePossibleNull("{738C8AB2-A9C9-4B1C-8ED0-4C54CAEC2488}");
            if (zonePolicySetting != null) {
                //ゾーンポリシー管理を設定する。
                ZoneManagementPolicySetting zoneManagementPolicySetting = new ZoneManagementPolicySetting(zonePolicySetting);
                if (status.getZone() != null && status.getZone().getUnidentified()) {
                    for (ZoneManagementPolicySetting.Setting setting : zoneManagementPolicySetting.getUnidentifiedZonePolicy().getSettings()) {
                        // The first setting whose key matches wins.
                        if (setting.getKey().equals(guid)) {
                            map = setting.getValue();
                            break;
                        }
                    }
                } else {
                    for (ZoneManagementPolicySetting.Policy policy : zoneManagementPolicySetting.getPolicies()) {
                        if (policy.getGuid().equals(status.getPolicy().getGuid())) {
                            for (ZoneManagementPolicySetting.Setting setting : policy.getSettings()) {
                                if (setting.getKey().equals(guid)) {
                                    map = setting.getValue();
                                    break;
                                }
                            }
                            // The search stops at the matching policy even if it has no setting
                            // for this GUID, leaving the original map.
                            break;
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Lock order here is the callback object, through its synchronized method, then mLock.
     */
    private GuestApplications.Callback mCallback = new GuestApplications.Callback() {

        @Override
        public synchronized void onActivated(GuestApplication application) {
            synchronized (mLock) {
                syncApplication(application);
            }
        }
    };

}
