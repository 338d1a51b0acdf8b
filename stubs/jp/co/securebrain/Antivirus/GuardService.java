/*
 * Stand-in for the SecureBrain antivirus app's bound service (package jp.co.securebrain.Antivirus,
 * bound with the action jp.co.securebrain.Antivirus.ipc.IAntivirus; vendor app, not served by any
 * registry). Written from the agent's jp.co.telvezo.android.sdk.extension.antivirus.securebrain
 * code: the IAntivirus calls and the ACTION_AV_NOTIFY broadcast it listens for.
 *
 * It keeps the engine's own state and answers from it. Every polling interval it fetches its
 * threat data from the threat source (through the proxy when one is set) and, while the engine
 * is enabled, scans the APKs of the installed apps: each APK's SHA-256 is looked up in the threat
 * data. It tells the agent through ACTION_AV_NOTIFY (type 2 once initialised, type 1 when a scan
 * finds a threat). The engine starts disabled and is enabled only by the agent. A host (a test)
 * sets the threat source with setThreatSource before onCreate and binds the binder that onBind
 * returns.
 */
package jp.co.securebrain.Antivirus;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.securebrain.Antivirus.ipc.ApkInfo;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;
import jp.co.securebrain.Antivirus.ipc.ScanResultList;

public class GuardService extends Service {

    public static final String ACTION_AV_NOTIFY = "jp.co.securebrain.Antivirus.ACTION_AV_NOTIFY";
    private static final int NOTIFY_DETECT = 1;
    private static final int NOTIFY_INITIALIZED = 2;
    private static final long MINUTE = 60 * 1000L;

    private final Object mLock = new Object();
    private Handler mHandler;

    private URL mThreatSource;
    private String mProxyHost;
    private int mProxyPort;
    private int mPollingInterval = 24 * 60;
    private long mLastCommunication = -1;
    private boolean mInitialized;
    private boolean mEnabled;

    /** Threat data: APK SHA-256 to threat name, and threat name to description. */
    private Map<String, String> mThreatNames = new HashMap<String, String>();
    private Map<String, String> mDescriptions = new HashMap<String, String>();

    /** Every app scanned so far, by package; registered date is the first scan. */
    private final Map<String, String> mRegistered = new LinkedHashMap<String, String>();
    private String mLastScanDate;
    private List<ApkInfo> mLastScan;

    private final Runnable mPolling = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    private final IAntivirus.Stub mBinder = new IAntivirus.Stub() {
        @Override
        public boolean isInitialized() {
            synchronized (mLock) {
                return mInitialized;
            }
        }

        @Override
        public int getPollingInterval() {
            synchronized (mLock) {
                return mPollingInterval;
            }
        }

        @Override
        public void setPollingInterval(int minutes) {
            synchronized (mLock) {
                if (minutes > 0) {
                    mPollingInterval = minutes;
                    mHandler.removeCallbacks(mPolling);
                    mHandler.postDelayed(mPolling, minutes * MINUTE);
                }
            }
        }

        @Override
        public int getLastCommunicationSince() {
            synchronized (mLock) {
                if (mLastCommunication < 0) {
                    return -1;
                }
                return (int) ((System.currentTimeMillis() - mLastCommunication) / MINUTE);
            }
        }

        @Override
        public boolean getAVValidation() {
            synchronized (mLock) {
                return mEnabled;
            }
        }

        @Override
        public void setAVValidation(boolean enable) {
            synchronized (mLock) {
                mEnabled = enable;
            }
        }

        @Override
        public ScanResultList getScanResultList(boolean installedOnly) {
            synchronized (mLock) {
                if (mLastScan == null) {
                    return null;
                }
                List<ApkInfo> list = new ArrayList<ApkInfo>();
                for (ApkInfo info : mLastScan) {
                    if (!installedOnly || info.isInstalled()) {
                        list.add(info);
                    }
                }
                return new ScanResultList(mLastScanDate, list);
            }
        }

        /**
         * The threat data carries one description per threat, which serves every language.
         */
        @Override
        public String getThreatDescription(String threatName, String lang) {
            synchronized (mLock) {
                return mDescriptions.get(threatName);
            }
        }

        @Override
        public void setProxySetting(String host, int port) {
            synchronized (mLock) {
                mProxyHost = host;
                mProxyPort = port;
            }
        }
    };

    /**
     * Sets where the threat data comes from. Call before the service is created.
     */
    public void setThreatSource(URL source) {
        synchronized (mLock) {
            mThreatSource = source;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(mPolling);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPolling);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * One round: fetch threat data, scan when enabled, come back after the polling interval.
     */
    private void poll() {
        boolean initialized;
        boolean detected = false;
        synchronized (mLock) {
            initialized = fetchThreatData();
            if (mInitialized && mEnabled) {
                detected = scan();
            }
            mHandler.postDelayed(mPolling, mPollingInterval * MINUTE);
        }
        if (initialized) {
            sendBroadcast(new Intent(ACTION_AV_NOTIFY).putExtra("type", NOTIFY_INITIALIZED));
        }
        if (detected) {
            sendBroadcast(new Intent(ACTION_AV_NOTIFY).putExtra("type", NOTIFY_DETECT));
        }
    }

    /**
     * Threat data file: one line per threat, "SHA-256-hex TAB threat-name TAB description".
     *
     * @return true when this was the first successful fetch
     */
    private boolean fetchThreatData() {
        Map<String, String> names = new HashMap<String, String>();
        Map<String, String> descriptions = new HashMap<String, String>();
        try {
            if (mThreatSource == null) {
                return false;
            }
            URLConnection connection = (mProxyHost != null)
                    ? mThreatSource.openConnection(new Proxy(Proxy.Type.HTTP,
                            InetSocketAddress.createUnresolved(mProxyHost, mProxyPort)))
                    : mThreatSource.openConnection();
            InputStream in = connection.getInputStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t", 3);
                    if (parts.length == 3) {
                        names.put(parts[0].toLowerCase(Locale.US), parts[1]);
                        descriptions.put(parts[1], parts[2]);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        mThreatNames = names;
        mDescriptions = descriptions;
        mLastCommunication = System.currentTimeMillis();
        boolean first = !mInitialized;
        mInitialized = true;
        return first;
    }

    /**
     * Scans the installed apps' APKs; apps scanned before and now gone stay in the result as not
     * installed.
     *
     * @return true when a threat was found
     */
    private boolean scan() {
        String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
        PackageManager pm = getPackageManager();
        Map<String, ApkInfo> result = new LinkedHashMap<String, ApkInfo>();
        boolean detected = false;
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || app.sourceDir == null) {
                continue;
            }
            if (!mRegistered.containsKey(info.packageName)) {
                mRegistered.put(info.packageName, date);
            }
            String threat = mThreatNames.get(sha256(new File(app.sourceDir)));
            detected |= threat != null;
            result.put(info.packageName, new ApkInfo(String.valueOf(pm.getApplicationLabel(app)),
                    info.packageName, info.versionName, String.valueOf(info.versionCode),
                    mRegistered.get(info.packageName), threat, true));
        }
        if (mLastScan != null) {
            for (ApkInfo old : mLastScan) {
                if (!result.containsKey(old.getName())) {
                    result.put(old.getName(), new ApkInfo(old.getLabel(), old.getName(),
                            old.getVersionName(), old.getVersionCode(), old.getRegisteredDate(),
                            old.getThreatName(), false));
                }
            }
        }
        mLastScanDate = date;
        mLastScan = new ArrayList<ApkInfo>(result.values());
        return detected;
    }

    private static String sha256(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException e) {
            return null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
