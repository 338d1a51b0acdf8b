/*
 * Process-wide registry of GuestApplication objects keyed by package name, with every access
 * guarded by mLock. register adds an entry or refreshes its licence, and replaces the entry when
 * the service name has changed. updateRegistration brings the registry in line with a full set of
 * definitions. Each removal stops API collaboration before the entry is dropped. The remaining
 * methods work across the entries: they collect setting GUIDs, copy the list, push one proxy
 * setting to every app, and send bookmark backup and restore to the entry of the browser package.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.telvezo.bizagent.api.GuestApplication;
import jp.co.telvezo.bizagent.api.GuestApplicationDefine;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.api.ProxySetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;

public class GuestApplications {

    /**
     * Created on the first getInstance call and shared for the rest of the process.
     */
    private static GuestApplications sInstance;
    private final Object[] mLock = new Object[0];
    private Map<String, GuestApplication> mApps;
    /**
     * Passed only to entries created or relicensed after setCallback; existing entries keep the
     * callback they were given.
     */
    private Callback mCallback;


    private GuestApplications() {
        mApps = new HashMap<>();
    }

    public static GuestApplications getInstance() {
        if (sInstance == null) {
            sInstance = new GuestApplications();
        }
        return sInstance;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * A known package with the same service name only gets its licence fields updated and its
     * collaboration is not restarted; a changed service name stops the old entry and starts a new
     * one. A null definition, package or service name is ignored.
     */
    public void register(Context context, GuestApplicationDefine appDefine) {
        if (appDefine == null) return;
        String packageName = appDefine.getPackageName();
        String serviceName = appDefine.getServiceName();
        if (packageName == null || serviceName == null) return;
        synchronized (mLock) {
            if (mApps.containsKey(packageName)) {
                GuestApplication target = mApps.get(packageName);
                if (serviceName.equals(target.getServiceName())) {
                    target.setLicence(appDefine.isLicensed(), appDefine.getAuthKey(), appDefine.getAuthCookie(), appDefine.getCertMd5(), mCallback);
                } else {
                    // unregister takes mLock again, which the reentrant monitor allows.
                    unregister(packageName);
                    GuestApplication newTarget = new GuestApplication(context, appDefine, mCallback);
                    newTarget.startApiCollaboration();
                    mApps.put(packageName, newTarget);
                }
            } else {
                GuestApplication newTarget = new GuestApplication(context, appDefine, mCallback);
                newTarget.startApiCollaboration();
                mApps.put(packageName, newTarget);
            }
        }
    }

    /**
     * A null or empty map unregisters everything. Otherwise the first pass drops registered apps
     * whose definition is missing or has an empty service name, and the second registers what is
     * left. The caller's map is modified. Example: registered A and B, definitions A and C with an
     * empty service: B is stopped, C is removed from the map, and A gets its licence refreshed.
     */
    public void updateRegistration(Context context, Map<String, GuestApplicationDefine> appDefines) {
        synchronized (mLock) {
            if (appDefines == null || appDefines.isEmpty()) {
                unregisterAll();
                return;
            }
            Iterator<Map.Entry<String, GuestApplication>> it;
            it = mApps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, GuestApplication> entry = it.next();
                GuestApplication app = entry.getValue();
                // Looked up by the app's own package name rather than the map key.
                String packageName = app.getPackageName();
                GuestApplicationDefine appDefine = appDefines.get(packageName);
                if (appDefine == null || TextUtils.isEmpty(appDefine.getServiceName())) {
                    app.stopApiCollaboration();
                    it.remove();
                    appDefines.remove(packageName);
                }
            }
            Iterator<GuestApplicationDefine> defineIt = appDefines.values().iterator();
            while (defineIt.hasNext()) {
                GuestApplicationDefine app = defineIt.next();
                // Null definitions reach register, which returns at once.
                if (app != null && TextUtils.isEmpty(app.getServiceName())) {
                    defineIt.remove();
                    continue;
                }
                register(context, app);
            }
        }
    }

    public void unregister(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        synchronized (mLock) {
            if (mApps.containsKey(packageName)) {
                GuestApplication target = mApps.get(packageName);
                target.stopApiCollaboration();
                mApps.remove(packageName);
            }
        }
    }

    public void unregisterAll() {
        synchronized (mLock) {
            for (GuestApplication app : mApps.values()) {
                app.stopApiCollaboration();
            }
            mApps.clear();
        }
    }

    /**
     * Nulls are skipped; duplicates across apps collapse into one entry.
     */
    public Set<String> getGuids() {
        Set<String> guids = new HashSet<>();
        synchronized (mLock) {
            for (GuestApplication app : mApps.values()) {
                List<String> settingGuids = app.getSettingGuids();
                if (settingGuids != null) {
                    for (String guid : settingGuids) {
                        if (guid != null && !guids.contains(guid)) {
                            guids.add(guid);
                        }
                    }
                }
            }
        }
        return guids;
    }

    /**
     * Returns a new list, so changing it does not change the registry.
     */
    public List<GuestApplication> applications() {
        List<GuestApplication> apps = new ArrayList<>();
        synchronized (mLock) {
            for (GuestApplication app : mApps.values()) {
                apps.add(app);
            }
        }
        return apps;
    }

    public GuestApplication getApplication(String packageName) {
        if (packageName == null) return null;
        synchronized (mLock) {
            return mApps.get(packageName);
        }
    }

    /**
     * A null wifiProxy sends a default ProxySetting; every app receives the same instance.
     */
    public void setWifiProxy(WifiProxySettingStatus.WifiProxy wifiProxy) {
        ProxySetting proxySetting = (wifiProxy != null) ?
                new ProxySetting(wifiProxy.getHostName(), wifiProxy.getPortNumber()) :
                new ProxySetting();
        synchronized (mLock) {
            for (GuestApplication app : mApps.values()) {
                app.setProxySetting(proxySetting);
            }
        }
    }

    /**
     * Only the "bookmarks_content" GUID is handled, through the browser package's entry; any other
     * GUID, or a browser that is not registered, gives an empty list.
     */
    public List<Map<String, Object>> backup(Context context, String configGuid) {
        List<Map<String, Object>> backupData = new ArrayList<>();
        if (TextUtils.isEmpty(configGuid)) return backupData;
        synchronized (mLock) {
            if (configGuid.equals("bookmarks_content")) {
                String packageName = new GuestApplicationPackageNameManager(context).getBrowserPackageName();
                GuestApplication app = mApps.get(packageName);
                if (app != null) {
                    Map<String, Object> appBackup = app.backupContent(configGuid);
                    if (appBackup != null) {
                        backupData.add(appBackup);
                    }
                }
            }
        }
        return backupData;
    }

    /**
     * Returns false only when the browser entry's restoreContent does. An empty GUID or empty
     * data, an unknown GUID, or an unregistered browser all return true.
     */
    public boolean restore(Context context, String configGuid, Map<String, Object> backupData) {
        if (TextUtils.isEmpty(configGuid)) return true;
        if (backupData == null || backupData.isEmpty()) return true;
        synchronized (mLock) {
            if (configGuid.equals("bookmarks_content")) {
                String packageName = new GuestApplicationPackageNameManager(context).getBrowserPackageName();
                GuestApplication app = mApps.get(packageName);
                if (app != null) {
                    return app.restoreContent(configGuid, backupData);
                }
            }
        }
        return true;
    }

    public interface Callback {
        void onActivated(GuestApplication app);
    }
}
