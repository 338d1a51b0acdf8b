/*
 * Stand-in for the TMMS antivirus app's bound service
 * com.pelsavio.tmmssuite.consumer.oem.service.FeatureProviderService (package
 * com.pelsavio.tmmssuite.oemoptim; vendor app, not served by any registry). Written from the
 * agent's callers of ITmmsFeatureProvider (jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio
 * and the sdk copy) and the TmmsScanEvent / TmmsUpdateEvent broadcasts they receive.
 *
 * It keeps the app's own state and answers from it: authentication (challenge, RSA response
 * checked with the app's public key, cookies), activation, scan scope, scheduled scan, real-time
 * and auto scan, scheduled update, the installed virus pattern and its update log, proxy, TTL and
 * heartbeat, uninstall protection and device admin. Scans hash the files in scope with SHA-256
 * and match them against the pattern; updates fetch the pattern from its source (through the
 * proxy when one is set). Both report through the app's broadcasts.
 *
 * It grants no licence: the engine is active only after the agent activates it, and scans and
 * updates are refused until then. A host (a test) configures it before onCreate with
 * setAuthPublicKey and setPatternSource, then binds the binder that onBind returns.
 */
package com.pelsavio.tmmssuite.consumer.oem.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.pelsavio.tmmssuite.consumer.oem.export.ITmmsFeatureProvider;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.DayOfWeek;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.IntervalSpan;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.MalwareRecord;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.PatternInfo;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ProxySetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanScope;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScanType;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.ScheduleScanSetting;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.TmmsError;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogData;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateLogRecord;
import com.pelsavio.tmmssuite.consumer.oem.export.datatypes.UpdateType;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsScanEvent;
import com.pelsavio.tmmssuite.consumer.oem.export.event.TmmsUpdateEvent;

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
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

public class FeatureProviderService extends Service {

    /** Package of the TMMS app, used when the bind intent names none. */
    public static final String DEFAULT_PACKAGE = "com.pelsavio.tmmssuite.oemoptim";
    /** Device admin receiver of the TMMS app. */
    public static final String DEVICE_ADMIN_RECEIVER = "com.pelsavio.tmmssuite.consumer.oem.service.DeviceAdminReceiver";

    private static final int ERROR_SUCCESS = 0;
    private static final int ERROR_FATAL = 1;
    private static final int ERROR_BAD_AUTH = 2;
    private static final int ERROR_SCAN_ALREADY_STARTED = 3;
    private static final int ERROR_UPDATE_ALREADY_STARTED = 4;
    private static final int ERROR_NOT_ACTIVATED = 5;
    private static final int ERROR_INVALID_PARAMETER = 6;

    private static final int CHALLENGE_LENGTH = 32;

    /** Guards all state below; binder calls may come on several threads at once. */
    private final Object mLock = new Object();
    /** Scans, updates and schedules run on the main looper. */
    private Handler mHandler;
    private String mPackageName = DEFAULT_PACKAGE;

    private byte[] mAuthPublicKey;
    private byte[] mChallenge;
    private final Set<String> mCookies = new HashSet<String>();

    private boolean mActivated;
    private boolean mRealtimeScan;
    private boolean mAutoScan;
    private ScanScope mScanScope = ScanScope.ALL_FILES;
    private ScheduleScanSetting mScheduleScan;
    private boolean mScheduleUpdate;
    private IntervalSpan mScheduleUpdateSpan = IntervalSpan.DAILY;
    private ProxySetting mProxy;
    private int mTtl;
    private long mLastHeartbeat;
    private boolean mUninstallProtection;
    private String mUninstallPassword;
    private boolean mBizAgentRemoteLocked;

    private URL mPatternSource;
    private String mPatternVersion;
    private String mPatternUpdateTime;
    private Map<String, String> mSignatures = new HashMap<String, String>();
    private final Map<UpdateType, UpdateLogRecord> mUpdateLog = new HashMap<UpdateType, UpdateLogRecord>();

    private boolean mScanning;
    private boolean mUpdating;
    private final Runnable mScheduledScan = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (mActivated) {
                    startScan(ScanType.SCAN_TYPE_SCHEDULE);
                }
                // Same hour again a day (EVERYDAY) or a week later.
                long days = (mScheduleScan.mDay == DayOfWeek.EVERYDAY) ? 1 : 7;
                mHandler.postDelayed(mScheduledScan, days * 24 * 60 * 60 * 1000L);
            }
        }
    };
    private final Runnable mScheduledUpdate = new Runnable() {
        @Override
        public void run() {
            synchronized (mLock) {
                if (mActivated) {
                    startUpdate(UpdateType.UPDATE_TYPE_SCHEDULE);
                }
                mHandler.postDelayed(mScheduledUpdate, updatePeriod());
            }
        }
    };
    private final BroadcastReceiver mPackageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (mLock) {
                if (mActivated && mRealtimeScan && intent.getData() != null) {
                    scanPackage(intent.getData().getSchemeSpecificPart());
                }
            }
        }
    };

    private final ITmmsFeatureProvider.Stub mBinder = new Provider();

    /**
     * Sets the public key (X.509 encoded RSA) the app checks challenge responses with. Call
     * before the service is created.
     */
    public void setAuthPublicKey(byte[] x509PublicKey) {
        synchronized (mLock) {
            mAuthPublicKey = x509PublicKey.clone();
        }
    }

    /**
     * Sets where the virus pattern comes from: the pattern bundled at install is read from it in
     * onCreate, and every update fetches it again. Call before the service is created.
     */
    public void setPatternSource(URL source) {
        synchronized (mLock) {
            mPatternSource = source;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(mPackageAddedReceiver, filter, Context.RECEIVER_EXPORTED);
        synchronized (mLock) {
            try {
                installPattern(fetchPattern());
            } catch (IOException e) {
                // No pattern: getPatternInfo reports a fatal error until an update succeeds.
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPackageAddedReceiver);
        mHandler.removeCallbacks(mScheduledScan);
        mHandler.removeCallbacks(mScheduledUpdate);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            mPackageName = intent.getComponent().getPackageName();
        }
        return mBinder;
    }

    // === pattern ===

    /**
     * Pattern file: a line "version V", then one line per signature "SHA-256-hex malware-name";
     * empty lines and lines starting with # are skipped.
     */
    private static final class Pattern {
        String version;
        final Map<String, String> signatures = new HashMap<String, String>();
    }

    private Pattern fetchPattern() throws IOException {
        if (mPatternSource == null) {
            throw new IOException("no pattern source");
        }
        URLConnection connection;
        if (mProxy != null && mProxy.mAddress != null) {
            connection = mPatternSource.openConnection(new Proxy(Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(mProxy.mAddress, mProxy.mPort)));
        } else {
            connection = mPatternSource.openConnection();
        }
        Pattern pattern = new Pattern();
        InputStream in = connection.getInputStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+", 2);
                if (parts.length < 2) {
                    throw new IOException("bad pattern line: " + line);
                }
                if ("version".equals(parts[0])) {
                    pattern.version = parts[1];
                } else {
                    pattern.signatures.put(parts[0].toLowerCase(Locale.US), parts[1]);
                }
            }
        } finally {
            in.close();
        }
        if (pattern.version == null) {
            throw new IOException("pattern has no version");
        }
        return pattern;
    }

    private void installPattern(Pattern pattern) {
        mPatternVersion = pattern.version;
        mPatternUpdateTime = now();
        mSignatures = pattern.signatures;
    }

    // === scan ===

    /**
     * Starts a scan of the current scope on the main looper. Returns false when one is running.
     */
    private boolean startScan(final ScanType type) {
        if (mScanning) {
            return false;
        }
        mScanning = true;
        Intent start = new Intent(TmmsScanEvent.ACTION_START_SCAN);
        start.putExtra(TmmsScanEvent.EXTRA_SCAN_TYPE, (Parcelable) type);
        start.putExtra(TmmsScanEvent.EXTRA_SCAN_TIMESTAMP, now());
        sendBroadcast(start);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    for (File file : scanTargets()) {
                        checkFile(file, type);
                    }
                    mScanning = false;
                }
                Intent finish = new Intent(TmmsScanEvent.ACTION_FINISH_SCAN);
                finish.putExtra(TmmsScanEvent.EXTRA_SCAN_TYPE, (Parcelable) type);
                finish.putExtra(TmmsScanEvent.EXTRA_SCAN_RESULT, TmmsScanEvent.ScanResult.SUCCESS);
                finish.putExtra(TmmsScanEvent.EXTRA_SCAN_TIMESTAMP, now());
                sendBroadcast(finish);
            }
        });
        return true;
    }

    /**
     * The APKs of installed packages, and with ALL_FILES every file on external storage too.
     */
    private List<File> scanTargets() {
        List<File> targets = new ArrayList<File>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (info.sourceDir != null) {
                targets.add(new File(info.sourceDir));
            }
        }
        if (mScanScope == ScanScope.ALL_FILES) {
            addFiles(Environment.getExternalStorageDirectory(), targets);
        }
        return targets;
    }

    private static void addFiles(File dir, List<File> targets) {
        File[] files = (dir != null) ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(file, targets);
            } else {
                targets.add(file);
            }
        }
    }

    /**
     * Real-time scan of one newly installed package.
     */
    private void scanPackage(String packageName) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            if (info.sourceDir != null) {
                checkFile(new File(info.sourceDir), ScanType.SCAN_TYPE_REALTIME);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // removed again before the scan
        }
    }

    private void checkFile(File file, ScanType type) {
        String malwareName = mSignatures.get(sha256(file));
        if (malwareName == null) {
            return;
        }
        MalwareRecord record = new MalwareRecord();
        record.mDetectDate = now();
        record.mScanType = type;
        record.mMalwareName = malwareName;
        record.mFilePath = file.getPath();
        Intent detect = new Intent(TmmsScanEvent.ACTION_DETECT_MALWARE);
        detect.putExtra(TmmsScanEvent.EXTRA_MALWARE_INFO, record);
        sendBroadcast(detect);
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

    // === update ===

    /**
     * Starts a pattern update on the main looper. Returns false when one is running.
     */
    private boolean startUpdate(final UpdateType type) {
        if (mUpdating) {
            return false;
        }
        mUpdating = true;
        Intent start = new Intent(TmmsUpdateEvent.ACTION_START_UPDATE);
        start.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_TYPE, (Parcelable) type);
        start.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_TIMESTAMP, now());
        sendBroadcast(start);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TmmsUpdateEvent.UpdateResult result;
                String version;
                boolean autoScan;
                synchronized (mLock) {
                    try {
                        Pattern pattern = fetchPattern();
                        if (pattern.version.equals(mPatternVersion)) {
                            result = TmmsUpdateEvent.UpdateResult.NO_NEED;
                        } else {
                            installPattern(pattern);
                            result = TmmsUpdateEvent.UpdateResult.SUCCESS;
                        }
                    } catch (IOException e) {
                        result = TmmsUpdateEvent.UpdateResult.NETWORK_ERROR;
                    }
                    UpdateLogRecord record = new UpdateLogRecord();
                    record.mUpdateDate = now();
                    record.mUpdateType = type;
                    record.mUpdateDetail = result.name();
                    mUpdateLog.put(type, record);
                    version = mPatternVersion;
                    mUpdating = false;
                    autoScan = mAutoScan && result == TmmsUpdateEvent.UpdateResult.SUCCESS;
                }
                Intent finish = new Intent(TmmsUpdateEvent.ACTION_FINISH_UPDATE);
                finish.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_TYPE, (Parcelable) type);
                finish.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_RESULT, result);
                finish.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_PATTERN_VERSION, version);
                finish.putExtra(TmmsUpdateEvent.EXTRA_UPDATE_TIMESTAMP, now());
                sendBroadcast(finish);
                // Auto scan: a new pattern is followed by a scan with it.
                if (autoScan) {
                    synchronized (mLock) {
                        startScan(ScanType.SCAN_TYPE_AUTO);
                    }
                }
            }
        });
        return true;
    }

    // === schedules ===

    /**
     * Posts the first scheduled scan at the set hour of the next matching day.
     */
    private void rescheduleScan() {
        mHandler.removeCallbacks(mScheduledScan);
        if (mScheduleScan == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, mScheduleScan.mHour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (mScheduleScan.mDay == DayOfWeek.EVERYDAY) {
            if (!next.after(now)) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            // SUNDAY..SATURDAY are declared in Calendar's order, Calendar.SUNDAY being 1.
            next.set(Calendar.DAY_OF_WEEK, mScheduleScan.mDay.ordinal() + Calendar.SUNDAY);
            while (!next.after(now)) {
                next.add(Calendar.DAY_OF_MONTH, 7);
            }
        }
        mHandler.postDelayed(mScheduledScan, next.getTimeInMillis() - now.getTimeInMillis());
    }

    private void rescheduleUpdate() {
        mHandler.removeCallbacks(mScheduledUpdate);
        if (mScheduleUpdate) {
            mHandler.postDelayed(mScheduledUpdate, updatePeriod());
        }
    }

    /**
     * Time from now to the next update: a day, a week or a month.
     */
    private long updatePeriod() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        switch (mScheduleUpdateSpan) {
        case DAILY:
            next.add(Calendar.DAY_OF_MONTH, 1);
            break;
        case WEEKLY:
            next.add(Calendar.DAY_OF_MONTH, 7);
            break;
        default:
            next.add(Calendar.MONTH, 1);
            break;
        }
        return next.getTimeInMillis() - now.getTimeInMillis();
    }

    // === helpers ===

    /** RFC 2822 date, as the app's broadcasts and records carry it. */
    private static String now() {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
    }

    private ComponentName deviceAdmin() {
        return new ComponentName(mPackageName, DEVICE_ADMIN_RECEIVER);
    }

    private boolean isDeviceAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(deviceAdmin());
    }

    /**
     * Checks the cookie; a cookie this app did not issue sets BAD_AUTH.
     */
    private boolean authorized(String cookie, TmmsError error) {
        if (cookie == null || !mCookies.contains(cookie)) {
            error.mErrorCode = ERROR_BAD_AUTH;
            return false;
        }
        error.mErrorCode = ERROR_SUCCESS;
        return true;
    }

    /**
     * A scan or update the agent forces: refused without a valid cookie, before activation
     * (NOT_ACTIVATED), or while one of its kind runs (busyCode).
     */
    private boolean forceStart(String cookie, TmmsError error, BooleanSupplier start, int busyCode) {
        synchronized (mLock) {
            if (!authorized(cookie, error)) {
                return false;
            }
            if (!mActivated) {
                error.mErrorCode = ERROR_NOT_ACTIVATED;
                return false;
            }
            if (!start.getAsBoolean()) {
                error.mErrorCode = busyCode;
                return false;
            }
            return true;
        }
    }

    /**
     * The binder the agent talks to. Every method answers from the service's state.
     */
    private final class Provider extends ITmmsFeatureProvider.Stub {

        @Override
        public byte[] getChallengeText(TmmsError error) {
            synchronized (mLock) {
                mChallenge = new byte[CHALLENGE_LENGTH];
                new SecureRandom().nextBytes(mChallenge);
                error.mErrorCode = ERROR_SUCCESS;
                return mChallenge.clone();
            }
        }

        /**
         * The response must be the last challenge encrypted with the private key that matches
         * the app's public key; then a new cookie is issued. Each challenge is good for one try.
         */
        @Override
        public String authenticateWithTmms(byte[] response, TmmsError error) {
            synchronized (mLock) {
                byte[] challenge = mChallenge;
                mChallenge = null;
                if (challenge == null || response == null || mAuthPublicKey == null) {
                    error.mErrorCode = ERROR_BAD_AUTH;
                    return null;
                }
                try {
                    PublicKey key = KeyFactory.getInstance("RSA")
                            .generatePublic(new X509EncodedKeySpec(mAuthPublicKey));
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, key);
                    if (!Arrays.equals(challenge, cipher.doFinal(response))) {
                        error.mErrorCode = ERROR_BAD_AUTH;
                        return null;
                    }
                } catch (GeneralSecurityException e) {
                    error.mErrorCode = ERROR_BAD_AUTH;
                    return null;
                }
                String cookie = UUID.randomUUID().toString();
                mCookies.add(cookie);
                error.mErrorCode = ERROR_SUCCESS;
                return cookie;
            }
        }

        @Override
        public boolean verifyAuthCookie(String cookie, TmmsError error) {
            synchronized (mLock) {
                error.mErrorCode = ERROR_SUCCESS;
                return cookie != null && mCookies.contains(cookie);
            }
        }

        @Override
        public String getAppVersion(String cookie, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return null;
                }
                try {
                    return getPackageManager().getPackageInfo(mPackageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    error.mErrorCode = ERROR_FATAL;
                    return null;
                }
            }
        }

        @Override
        public void setActivationInfo(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mActivated = value;
                }
            }
        }

        @Override
        public boolean getActivationInfo(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mActivated;
            }
        }

        @Override
        public void setProxySetting(String cookie, ProxySetting proxySetting, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return;
                }
                // null, or no address, clears the proxy.
                if (proxySetting != null && proxySetting.mAddress != null
                        && (proxySetting.mPort < 0 || proxySetting.mPort > 0xFFFF)) {
                    error.mErrorCode = ERROR_INVALID_PARAMETER;
                    return;
                }
                mProxy = (proxySetting != null && proxySetting.mAddress != null) ? proxySetting : null;
            }
        }

        @Override
        public ProxySetting getProxySetting(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) ? mProxy : null;
            }
        }

        @Override
        public void setTTL(String cookie, int ttl, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mTtl = ttl;
                }
            }
        }

        @Override
        public int getTTL(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) ? mTtl : 0;
            }
        }

        @Override
        public void notifyHeartBeat(String cookie, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mLastHeartbeat = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void setRealtimeScanAvailability(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mRealtimeScan = value;
                }
            }
        }

        @Override
        public boolean getRealtimeScanAvailability(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mRealtimeScan;
            }
        }

        @Override
        public void setScheduleScanSetting(String cookie, ScheduleScanSetting setting, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return;
                }
                if (setting == null || setting.mDay == null || setting.mHour < 0 || setting.mHour > 23) {
                    error.mErrorCode = ERROR_INVALID_PARAMETER;
                    return;
                }
                mScheduleScan = new ScheduleScanSetting();
                mScheduleScan.mDay = setting.mDay;
                mScheduleScan.mHour = setting.mHour;
                rescheduleScan();
            }
        }

        @Override
        public ScheduleScanSetting getScheduleScanSetting(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) ? mScheduleScan : null;
            }
        }

        @Override
        public void setScanOption(String cookie, ScanScope scanScope, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return;
                }
                if (scanScope == null) {
                    error.mErrorCode = ERROR_INVALID_PARAMETER;
                    return;
                }
                mScanScope = scanScope;
            }
        }

        @Override
        public ScanScope getScanOption(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) ? mScanScope : null;
            }
        }

        @Override
        public boolean forceManualScan(String cookie, TmmsError error) {
            return forceStart(cookie, error, () -> startScan(ScanType.SCAN_TYPE_ADMIN), ERROR_SCAN_ALREADY_STARTED);
        }

        @Override
        public PatternInfo getPatternInfo(String cookie, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return null;
                }
                if (mPatternVersion == null) {
                    error.mErrorCode = ERROR_FATAL;
                    return null;
                }
                PatternInfo info = new PatternInfo();
                info.mPatternVersion = mPatternVersion;
                info.mLastUpdateTime = mPatternUpdateTime;
                return info;
            }
        }

        @Override
        public void setScheduleUpdateAvailability(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mScheduleUpdate = value;
                    rescheduleUpdate();
                }
            }
        }

        @Override
        public boolean getScheduleUpdateAvailability(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mScheduleUpdate;
            }
        }

        @Override
        public void setScheduleUpdateSetting(String cookie, IntervalSpan intervalSpan, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return;
                }
                if (intervalSpan == null) {
                    error.mErrorCode = ERROR_INVALID_PARAMETER;
                    return;
                }
                mScheduleUpdateSpan = intervalSpan;
                rescheduleUpdate();
            }
        }

        @Override
        public IntervalSpan getScheduleUpdateSetting(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) ? mScheduleUpdateSpan : null;
            }
        }

        @Override
        public void setAutoScanSetting(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mAutoScan = value;
                }
            }
        }

        @Override
        public boolean getAutoScanSetting(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mAutoScan;
            }
        }

        @Override
        public boolean forceManualUpdate(String cookie, TmmsError error) {
            return forceStart(cookie, error, () -> startUpdate(UpdateType.UPDATE_TYPE_ADMIN), ERROR_UPDATE_ALREADY_STARTED);
        }

        @Override
        public UpdateLogData getLatestUpdateLog(String cookie, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return null;
                }
                UpdateLogData data = new UpdateLogData();
                data.mAdminUpdateRecord = mUpdateLog.get(UpdateType.UPDATE_TYPE_ADMIN);
                data.mManualUpdateRecord = mUpdateLog.get(UpdateType.UPDATE_TYPE_MANUAL);
                data.mScheduleUpdateRecord = mUpdateLog.get(UpdateType.UPDATE_TYPE_SCHEDULE);
                return data;
            }
        }

        @Override
        public void setUninstallPassword(String cookie, String password, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mUninstallPassword = password;
                }
            }
        }

        @Override
        public void setUninstallProtectionAvailability(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mUninstallProtection = value;
                }
            }
        }

        @Override
        public boolean getUninstallProtectionAvailability(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mUninstallProtection;
            }
        }

        /**
         * Protection is in force only while it is switched on, a password is set and the app is
         * device admin (which keeps it from being uninstalled).
         */
        @Override
        public boolean getUninstallProtectionStatus(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && mUninstallProtection
                        && mUninstallPassword != null && isDeviceAdmin();
            }
        }

        /**
         * Asks the user to make the app a device admin.
         */
        @Override
        public void requireDeviceAdminRegistration(String cookie, TmmsError error) {
            synchronized (mLock) {
                if (!authorized(cookie, error)) {
                    return;
                }
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        @Override
        public boolean getDeviceAdminAvailability(String cookie, TmmsError error) {
            synchronized (mLock) {
                return authorized(cookie, error) && isDeviceAdmin();
            }
        }

        @Override
        public void setBizAgentRemoteLockStatus(String cookie, boolean value, TmmsError error) {
            synchronized (mLock) {
                if (authorized(cookie, error)) {
                    mBizAgentRemoteLocked = value;
                }
            }
        }
    }
}
