/*
 * Bound service that starts, configures and stops an antivirus host service, and hands its binder
 * only to callers running under the same uid. A start call records the type, package name and
 * property array, runs StartTask on a new thread to obtain the lazily built TmmsHostService, start
 * it and set its private key, then blocks until a connection callback wakes it or the wait times
 * out. On connection the stored settings are pushed through the facade helper, and a worker keeps
 * device admin in step with uninstall protection. Stop calls, a STOP_REQ intent and destruction
 * tear the host service down.
 */
package jp.co.telvezo.bizagent.antivirusservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.android.sdk.base.service.exception.InvalidServiceStateException;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusGuestFacade;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostService;
import jp.co.telvezo.bizagent.antivirusservice.extension.AntivirusHostServiceEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsAuthPrivateKey;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsHostService;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsScanEventHandler;
import jp.co.telvezo.bizagent.antivirusservice.extension.pelsavio.TmmsUpdateEventHandler;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.entity.VirusBusterTable;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.webapi.antivirus.pelsavio.VirusBusterSetting;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.common.util.ByteArrays;

public class AntivirusService extends Service {

    private final static String TAG = "AntiVirusService";
    /**
     * Upper bound in milliseconds that start blocks waiting for the connection callback;
     * onServiceConnected and onFatalException end the wait sooner.
     */
    private final static int CONNECTION_TIME_OUT = 5000;
    /**
     * Values of mAntivirusServiceStatus returned by getRunningAntivirusService: STOP until the
     * host is started, START_PENDING once start() has been called on it, and RUNNING once
     * onServiceConnected arrives.
     */
    private final static int STATUS_STOP          = 0;
    private final static int STATUS_START_PENDING = 1;
    private final static int STATUS_RUNNING       = 2;
    private UninstallProtectionWorker mUninstallProtectionWorker;
    private GuestApplicationPackageNameManager mGuestApplicationPackageNameManager;
    /**
     * Cached by getTmmsHostService and kept across stopPelsaVio, which only clears
     * mAntivirusHostService, so a later start reuses the same instance.
     */
    private TmmsHostService mTmmsHostService = null;
    /**
     * Set by startService and cleared by stopPelsaVio; while it is null, getProperties,
     * setProperties and setAuthProperties do nothing or return false.
     */
    private AntivirusHostService mAntivirusHostService = null;
    /**
     * Supplied by onServiceConnected and cleared on disconnect or stop; the helper calls need it
     * to reach the running host.
     */
    private AntivirusGuestFacade mAntivirusGuestFacade = null;
    // Helperクラスの選択
    private AntivirusFacadeHelper mAntivirusFacadeHelper = null;
    private TmmsAntivirusFacadeHelper mTmmsAntivirusFacadeHelper = null;
    // 以下の項目で各アンチウイルスの動作を制御します。
    private String mPackageName = null;
    /**
     * A value of -1 together with a null mPackageName means nothing is started; start accepts a
     * request only in that state, and only stop resets both fields.
     */
    private int mAntivirusType = -1;
    private int mAntivirusServiceStatus = STATUS_STOP;
    /**
     * Property array passed to start; startService reads the private key from it.
     */
    private PropertyInfo[] mPropertyInfo = null;
    // TmmsHostServiceをメインスレッドで生成するために使用
    private Handler mHandler = null;

    /**
     * Shared by every start call; its lock is what the connection callbacks notify to wake the
     * waiting caller.
     */
    public StartTask startTask = new StartTask();

    // AntivirusServiceのIF
    private final IAntivirusService.Stub mAntivirusServiceIf = new IAntivirusService.Stub() {

        /**
         * アンチウイルスソフトの起動
         *
         * @param pType アンチウイルスソフトの選択
         * @param pPackageName 認証情報付き設定値を適用する場合に，設定をするアプリケーションで使用する事
         * @param pPropertyInfo
         * @return - true 成功
         *         - false 失敗
         * @throws RemoteException
         */
        @Override
        public synchronized boolean start(int pType, String pPackageName, PropertyInfo[] pPropertyInfo) throws RemoteException {
            boolean ret = false;
            // Only one start is accepted until stop clears the type and package name; a failed
            // start leaves them set, so later calls return false until stop runs.
            if (mPackageName == null && mAntivirusType == -1) {
                mPackageName = pPackageName;
                mAntivirusType = pType;
                mPropertyInfo = pPropertyInfo;
                // The host is started on another thread because getTmmsHostService may post to the
                // main looper and block, while this binder thread waits on the task's lock.
                new Thread(startTask).start();
                ret = startTask.waitResult();
                // waitResult reports true whenever the wait ends without an exception, including
                // after the 5000 ms timeout, so success also requires that onServiceConnected has
                // already set RUNNING.
                if (ret && mAntivirusServiceStatus == STATUS_RUNNING) {
                    return ret;
                }
            }
            return false;
        }

        /**
         * アンチウイルスソフトを停止します。
         *
         * @throws RemoteException
         */
        @Override
        public void stop() throws RemoteException {
            // Only the TREND_MICRO type has a stop path, but the fields are cleared for any type
            // so that start can be called again.
            if (mAntivirusType == AntivirusType.TREND_MICRO) {
                stopPelsaVio();
            }
            mPackageName = null;
            mAntivirusType = -1;
        }

        /**
         * アンチウイルスソフトの状態を取得します。
         *
         * @return アンチウイルスソフトの状態
         *           0 : 停止中
         *           1 : 起動中
         *           2 ：起動済
         * @throws RemoteException
         */
        @Override
        public int getRunningAntivirusService() throws RemoteException {
            return mAntivirusServiceStatus;
        }

        /**
         * アンチウイルスの種別を取得します。
         *
         * @return アンチウイルスの種別
         * @throws RemoteException
         */
        @Override
        public int getAntivirusType() throws RemoteException {
            return mAntivirusType;
        }

        /**
         * プロパティの取得
         *
         * @param pPropertyInfos
         * @throws RemoteException
         */
        @Override
        public void getProperties(PropertyInfo[] pPropertyInfos) throws RemoteException {
            // Does nothing until a host service, a connected facade and a helper are all present,
            // or when the array is null; the package name given to start and this service's
            // PackageManager are passed to the helper.
            if (mAntivirusHostService != null && mAntivirusGuestFacade != null && mAntivirusFacadeHelper != null) {
                if (pPropertyInfos != null) {
                    PackageManager packageManager = getPackageManager();
                    mAntivirusFacadeHelper.getProperties(mAntivirusGuestFacade, pPropertyInfos, mPackageName, packageManager);
                }
            }
        }

        /**
         * プロパティの設定
         *
         * @param pPropertyInfos
         * @throws RemoteException
         */
        @Override
        public void setProperties(PropertyInfo[] pPropertyInfos) throws RemoteException {
            if (mAntivirusHostService != null && mAntivirusGuestFacade != null && mAntivirusFacadeHelper != null) {
                if (pPropertyInfos != null) {
                    mAntivirusFacadeHelper.setProperties(mAntivirusGuestFacade, pPropertyInfos);
                    // After every write the uninstall protection status is read back, so the
                    // device admin worker follows the new setting.
                    mUninstallProtectionWorker.setUninstallProtection(isUninstallProtectionEnabled());
                }
            }
        }

        /**
         * 認証情報の設定を行います．
         * 本操作は、必ず一度ホストのサービスを開始するためのメソッドを呼び、
         * 接続を開始をした後で使用してください
         *
         * @param pPropertyInfos
         * @return - true：設定成功
         *       - false：設定失敗
         * @throws RemoteException
         */
        @Override
        public boolean setAuthProperties(PropertyInfo[] pPropertyInfos) throws RemoteException {
            if (mAntivirusHostService != null) {
                // The key can only be replaced while the host is STARTED; otherwise, or when the
                // array yields no key, false is returned.
                if (mAntivirusHostService.getServiceState()
                        == jp.co.telvezo.android.sdk.base.service.Service.ServiceState.STARTED) {
                    return setTmmsPrivateKey(pPropertyInfos);
                }
            }
            return false;
        }
    };

    // 開始を実行するスレッド
    final class StartTask implements Runnable {
        /**
         * Monitor for the start handshake: waitResult waits on it and notifyResult wakes the
         * waiter.
         */
        private Object lock = new Object();

        public synchronized void notifyResult() {
            synchronized (lock) {
                try {
                    lock.notify();
                } catch (IllegalMonitorStateException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Blocks the start caller for at most CONNECTION_TIME_OUT ms and returns false only when
         * the wait throws, for example on interruption.
         */
        public boolean waitResult(){
            boolean ret;
            synchronized (lock) {
                try {
                    lock.wait(CONNECTION_TIME_OUT);
                    ret = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    ret = false;
                } catch (IllegalMonitorStateException e) {
                    e.printStackTrace();
                    ret = false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
            return ret;
        }

        @Override
        public void run() {
            // The boolean from startService is dropped; the outcome reaches start only through the
            // status field and the notify from the callbacks.
            startService();
        }

        // アンチウイルスソフトの開始
        private boolean startService() {
            // Any other type does nothing and returns false, leaving the start caller to wait out
            // the timeout and return false.
            if (mAntivirusType == AntivirusType.TREND_MICRO) {
                mAntivirusHostService = getTmmsHostService();
                mAntivirusFacadeHelper = mTmmsAntivirusFacadeHelper;
                // Starts only from STOPPED; a null service, which happens when no TMMS package
                // name is found, or any other state returns false without starting.
                if (mAntivirusHostService != null && mAntivirusHostService.getServiceState()
                        == jp.co.telvezo.android.sdk.base.service.Service.ServiceState.STOPPED) {
                    // The preference is written on every start, before the host service is
                    // started; 2 * 24 * 60 evaluates to 2880.
                    mTmmsHostService.getPrefManager().setPrefInt("biz.antivirus.pelsavio.keepalive.ttl", 2 * 24 * 60);
                    mAntivirusHostService.start();
                    mAntivirusServiceStatus = STATUS_START_PENDING;
                    // These casts require the helper to implement TmmsScanEventHandler and
                    // TmmsUpdateEventHandler, or a ClassCastException is thrown after start() has
                    // already run.
                    mTmmsHostService.setScanEventHandler((TmmsScanEventHandler) mAntivirusFacadeHelper);
                    mTmmsHostService.setUpdateEventHandler((TmmsUpdateEventHandler) mAntivirusFacadeHelper);
                    // The key comes from the property array given to start; makePrivateKey shows
                    // what that array must hold.
                    return setTmmsPrivateKey(mPropertyInfo);
                }
            }
            return false;
        }
    }

    // AntivirusFacadeコールバックインターフェース
    AntivirusHostServiceEventHandler mAntivirusHostServiceEventHandler = new AntivirusHostServiceEventHandler() {

        @Override
        public void onServiceConnected(AntivirusGuestFacade pAntivirusGuestFacade) {
            // The facade is stored first because applyVirusBusterSetting and the uninstall check
            // pass it to the helper.
            mAntivirusGuestFacade = pAntivirusGuestFacade;
            if (mAntivirusType == AntivirusType.TREND_MICRO) {
                // RUNNING is set before notifyResult so the woken start call sees it and returns
                // true; applying settings and the uninstall check happen before the wake-up and
                // count against the 5000 ms wait.
                mAntivirusServiceStatus = STATUS_RUNNING;
                applyVirusBusterSetting();
                mUninstallProtectionWorker.setUninstallProtection(isUninstallProtectionEnabled());
                startTask.notifyResult();
            }
        }

        @Override
        public void onServiceDisconnected() {
            mAntivirusGuestFacade = null;
            if (mAntivirusType == AntivirusType.TREND_MICRO) {
                // Stops any device admin polling and unregisters its command, since the facade the
                // polling queries is gone.
                mUninstallProtectionWorker.shutdown();
            }
        }

        @Override
        public void onFatalException() {
            // Wakes the start caller without setting RUNNING, so start returns false.
            startTask.notifyResult();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        int uid = Binder.getCallingUid();
        int myUid = android.os.Process.myUid();
        // Only a caller running under this app's own uid receives the binder; any other caller
        // gets null.
        if (uid == myUid) {
            ret = mAntivirusServiceIf;
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before getTmmsHostService, which reads the package name from it, and the
        // main-thread handler is also made first for calls that come from other threads.
        mGuestApplicationPackageNameManager = new GuestApplicationPackageNameManager(this);
        mHandler = new Handler(Looper.getMainLooper());
        // Runs on the main thread, so the host service is built directly when a package name
        // exists; StartTask later gets the cached instance.
        getTmmsHostService();
        mTmmsAntivirusFacadeHelper = new TmmsAntivirusFacadeHelper(getApplicationContext());
        mUninstallProtectionWorker = new UninstallProtectionWorker(getApplicationContext());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // An intent carrying STOP_REQ stops the host service if one was started and then stops
        // this service; other intents only reach the base onStart.
        if (intent != null && intent.hasExtra("STOP_REQ")) {
            Log.d(TAG, "STOP_REQ");
            if (mAntivirusType == AntivirusType.TREND_MICRO) {
                stopPelsaVio();
            }
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (mAntivirusType == AntivirusType.TREND_MICRO) {
            // Destroy is no stop request: the host service is released, but TMMS stays activated.
            mAntivirusGuestFacade = null;
            stopPelsaVio();
        }
        if (mUninstallProtectionWorker != null) {
            mUninstallProtectionWorker.shutdown();
        }
        super.onDestroy();
    }

    // 有効化解除する
    private void doDisableActivation() {
        // Goes through the binder's setProperties, so it is skipped unless host, facade and helper
        // are present, and it also re-reads uninstall protection afterwards.
        try {
            PropertyInfo[] propertyInfos = new PropertyInfo[]{
                    VirusBusterProperties.createProperty_enableActivation(false)
            };
            mAntivirusServiceIf.setProperties(propertyInfos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private TmmsAuthPrivateKey makePrivateKey(PropertyInfo[] pPrivateKey) {
        TmmsAuthPrivateKey privateKey = null;
        // Only the first element counts: it must be non-null, have mId 14 and a non-null first
        // value, which is passed through ByteArrays.fromLowerString to build the key; any other
        // input yields null.
        if (pPrivateKey != null && pPrivateKey.length > 0) {
            PropertyInfo authInfo = pPrivateKey[0];
            if (authInfo != null && authInfo.mId == 14) {
                String value = authInfo.mValues[0];
                if (value != null) {
                    privateKey = new TmmsAuthPrivateKey(ByteArrays.fromLowerString(value));
                }
            }
        }
        return privateKey;
    }

    // 秘密鍵をTrend Microにセットします
    private boolean setTmmsPrivateKey(PropertyInfo[] pPrivateKey) {
        // Returns true only when a key was built and setPrivateKey did not throw
        // InvalidServiceStateException; with no host service it returns false.
        if (mTmmsHostService != null) {
            TmmsAuthPrivateKey privateKey = makePrivateKey(pPrivateKey);
            if (privateKey != null) {
                try {
                    mTmmsHostService.setPrivateKey(privateKey);
                    return true;
                } catch (InvalidServiceStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // アンチウイルスの停止
    private void stopPelsaVio() {
        // Full teardown runs only while the host is STARTED: activation is disabled if the facade
        // is still connected, event handlers are detached, then the host is stopped. The host
        // reference is dropped and the status set to STOP in every case.
        if (mAntivirusHostService != null) {
            if (mAntivirusHostService.getServiceState()
                    == jp.co.telvezo.android.sdk.base.service.Service.ServiceState.STARTED) {
                if (mAntivirusGuestFacade != null) {
                    doDisableActivation();
                }
                if (mTmmsHostService != null) {
                    mTmmsHostService.setScanEventHandler(null);
                    mTmmsHostService.setUpdateEventHandler(null);
                }
                mAntivirusHostService.stop();
                mAntivirusGuestFacade = null;
                Log.d(TAG, "stopPelsaVio");
            }
            mAntivirusHostService = null;
        }
        mAntivirusServiceStatus = STATUS_STOP;
    }

    // アンチウイルスソフトに設定を適用します.
    private void applyVirusBusterSetting() {
        List<PropertyInfo> infoList = new ArrayList<PropertyInfo>();
        // Activation defaults to false, so a missing setting or a disabled antivirus produces a
        // list holding only enableActivation(false).
        boolean enable = false;
        VirusBusterSetting virusBusterSetting = VirusBusterTable.getVirusBusterSetting(getApplicationContext());
        if (virusBusterSetting != null) {
            enable = virusBusterSetting.isAntivirusEnabled();
            // When enabled, the list holds the Wi-Fi proxy, scan target, realtime scan, schedule
            // scan, schedule update and uninstall protection properties, followed by
            // enableActivation(true), all applied in one helper call.
            if (enable) {
                addProperty(infoList, VirusBusterProperties.createProperties_setWifiProxy(getCurrentWifiProxySetting()));
                addProperty(infoList, VirusBusterProperties.createProperty_setScanTarget(virusBusterSetting.getScanTarget()));
                addProperty(infoList, VirusBusterProperties.createProperty_setRealtimeScan(virusBusterSetting.isRealtimeScanEnabled()));
                addProperty(infoList, VirusBusterProperties.createProperty_setScheduleScan(virusBusterSetting.getScheduleScan()));
                addProperty(infoList, VirusBusterProperties.createProperty_setScheduleUpdate(virusBusterSetting.getScheduleUpdate()));
                addProperty(infoList, VirusBusterProperties.createProperties_setUninstallProtection(virusBusterSetting.getUninstallProtection()));
            }
        }
        addProperty(infoList, VirusBusterProperties.createProperty_enableActivation(enable));
        // Calls the helper directly rather than through the binder, so the binder's null checks
        // and uninstall re-check do not run here; onServiceConnected runs that check itself right
        // afterwards.
        mAntivirusFacadeHelper.setProperties(mAntivirusGuestFacade, infoList.toArray(new PropertyInfo[infoList.size()]));
    }

    private WifiProxySettingStatus.WifiProxy getCurrentWifiProxySetting() {
        WifiProxySettingController controller = new WifiProxySettingController(getApplicationContext());
        return controller.getWifiProxySettingAntivirus();
    }

    /**
     * Varargs lets single properties and property arrays be appended alike; a null array is
     * skipped, but null elements are added as they are.
     */
    private void addProperty(List<PropertyInfo> infoList, PropertyInfo... infos) {
        if (infos != null) {
            for (PropertyInfo info : infos) {
                infoList.add(info);
            }
        }
    }

    private boolean isUninstallProtectionEnabled() {
        // The same PropertyInfo instance is parsed after the helper call, so the result is
        // whatever the helper left in it.
        PropertyInfo propertyInfo = VirusBusterProperties.createProperty_getUninstallProtectionStatus();
        mAntivirusFacadeHelper.getProperties(mAntivirusGuestFacade, new PropertyInfo[]{propertyInfo}, mPackageName, getPackageManager());
        return VirusBusterProperties.parseResult_getUninstallProtectionStatus(propertyInfo);
    }

    private boolean isDeviceAdminEnable() {
        // Same query-then-parse pattern, used by the worker before it starts polling and on each
        // poll.
        PropertyInfo propertyInfo = VirusBusterProperties.createProperty_getDeviceAdminStatus();
        mAntivirusFacadeHelper.getProperties(mAntivirusGuestFacade, new PropertyInfo[]{propertyInfo}, mPackageName, getPackageManager());
        return VirusBusterProperties.parseResult_getDeviceAdminStatus(propertyInfo);
    }

    /**
     * While protection is wanted and device admin is off, registers an AddAntiVirusDeviceAdmin
     * command with DisplayService and polls until admin turns on, then unregisters it.
     */
    private class UninstallProtectionWorker {

        private Context mContext;
        private ExecutorService mScheduler;
        /**
         * Atomic because the polling thread reads it while binder and callback threads set it;
         * setting it to false ends the loop at its next check.
         */
        private AtomicBoolean mIsProtect = new AtomicBoolean(false);

        public UninstallProtectionWorker(Context context) {
            mContext = context.getApplicationContext();
        }

        public void setUninstallProtection(boolean enable) {
            mIsProtect.set(enable);
            // Polling starts only when protection is on and device admin is still off; in every
            // other case the worker is shut down.
            if (mIsProtect.get()) {
                if (!isDeviceAdminEnable()) {
                    enableDeviceAdminTask();
                } else {
                    shutdown();
                }
            } else {
                shutdown();
            }
        }

        /**
         * Sends the unregister request even when nothing was registered; shutdownNow interrupts a
         * sleeping poll, which then leaves its loop.
         */
        public synchronized void shutdown() {
            removeDeviceAdminCommand();
            if (mScheduler != null) {
                mScheduler.shutdownNow();
                mScheduler = null;
            }
        }

        private synchronized void enableDeviceAdminTask() {
            // At most one polling executor exists at a time; a call while one is running does
            // nothing.
            if (mScheduler == null) {
                addDeviceAdminCommand();
                mScheduler = Executors.newSingleThreadExecutor();
                mScheduler.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Checks every 500 ms; the loop ends when protection is turned off, device
                        // admin becomes enabled or the sleep is interrupted, and each exit ends in
                        // shutdown, which unregisters the command.
                        while (mIsProtect.get()) {
                            if (isDeviceAdminEnable()) {
                                break;
                            }
                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                        UninstallProtectionWorker.this.shutdown();
                    }
                });
            }
        }

        private void addDeviceAdminCommand() {
            Intent intent = new Intent(mContext, DisplayService.class);
            intent.putExtra("request", "register");
            intent.putExtra("command_name", "AddAntiVirusDeviceAdmin");
            mContext.startService(intent);
        }

        private void removeDeviceAdminCommand() {
            Intent intent = new Intent(mContext, DisplayService.class);
            intent.putExtra("request", "unregister");
            intent.putExtra("command_name", "AddAntiVirusDeviceAdmin");
            mContext.startService(intent);
        }
    }

    private synchronized TmmsHostService getTmmsHostService() {
        // Returns the cached instance; with no TMMS package name it returns null and caches
        // nothing, so a later call tries again.
        if (mTmmsHostService != null) {
            return mTmmsHostService;
        }

        final String antivirusPackageName = mGuestApplicationPackageNameManager.getTmmsPackageName();
        if (TextUtils.isEmpty(antivirusPackageName)) {
            return null;
        }

        // TmmsHostService is always constructed on the main thread, directly when already there,
        // otherwise by posting to the main handler and blocking on the latch until that task has
        // run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            mTmmsHostService = new TmmsHostService(getApplicationContext(), mAntivirusHostServiceEventHandler, antivirusPackageName);
        } else {
            try {
                final CountDownLatch signal = new CountDownLatch(1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTmmsHostService = new TmmsHostService(getApplicationContext(), mAntivirusHostServiceEventHandler, antivirusPackageName);
                        signal.countDown();
                    }
                });
                signal.await();
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return mTmmsHostService;
    }
}
