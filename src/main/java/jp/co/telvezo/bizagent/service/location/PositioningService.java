/*
 * Runs location measurement inside its own service and reports to bound clients over AIDL.
 * startRequest adds a client to the active list, and the first caller sets mRunning and posts a
 * start message. Every state change then runs on the main looper's Handler: it starts network and
 * GPS measurement together, holds a wake lock while they run, and on completion or cancel stops
 * both and releases the lock. While GPS is requesting, a network fix is only cached, and a GPS
 * finish without a fix falls back to that cache. Active callbacks are dropped after each result,
 * while passive ones stay and hear every start and finish.
 */
package jp.co.telvezo.bizagent.service.location;

import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.SubProcessService;

/**
 * 位置情報測定サービス
 */
public class PositioningService extends SubProcessService {

    /**
     * ロガー用のログタグ
     */
    private static final String TAG = PositioningService.class.getSimpleName();

    /**
     * 複数のスレッドが操作する変数を排他制御するロック用フラグ
     */
    private AtomicBoolean mRunning = new AtomicBoolean(false);

    /** 
     * コールバック管理クラス
     */
    private CallbackManager mCallbackManager = new CallbackManager();

    /**
     * パワーマネージャ
     */
    private PowerManager mPowerManager = null;

    /**
     * ウェークロック
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * メッセージID：取得開始
     */
    private static final int MSG_CODE_START = 1;
    
    /**
     * メッセージID：取得完了
     */
    private static final int MSG_CODE_COMPLETE = 2;

    /**
     * メッセージID：取得取り消し
     */
    private static final int MSG_CODE_CANCEL = 3;

    /**
     * GPS測位
     */
    private GpsLocationData mGps;

    /**
     * Network測位
     */
    private NetworkLocationData mNetwork;

    /**
     * Gps測位がタイムアウトした際に保持するNetwork測位キャッシュ
     */
    private Location mNetworkLocationCache = null;

    /**
     * Handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Here cancel decides whether clients are notified: COMPLETE leaves it true so the
            // result is delivered, while CANCEL and unknown codes clear it and fall through to the
            // same teardown without notifying.
            boolean cancel = true;
            switch (msg.what) {
                case MSG_CODE_START:
                    mNetworkLocationCache = null;
                    boolean next = false;
                    // A provider is created only when none is active; next ends true when at least
                    // one newly created measurement actually started.
                    if (mNetwork == null) {
                        mNetwork = new NetworkLocationData(getApplicationContext());
                        next = mNetwork.startRequestLocationUpdate(mNetworListener);
                    }
                    if (mGps == null) {
                        mGps = new GpsLocationData(getApplicationContext());
                        next |= mGps.startRequestLocationUpdate(mGpsListener);
                    }
                    if (next) {
                        mCallbackManager.notifyStart();
                        acquireWakeLock();
                    } else {
                        // When neither provider could start, clients get a null result and all
                        // state is reset so a later startRequest can begin a new round.
                        mCallbackManager.notifyfinish(null);
                        mNetwork = null;
                        mGps = null;
                        mRunning.set(false);
                    }
                    break;
                case MSG_CODE_CANCEL:
                default:
                    cancel = false;
                    // fall through
                case MSG_CODE_COMPLETE:
                    stopLocationUpdates();
                    releaseWakeLock();
                    if (cancel) {
                        mCallbackManager.notifyfinish((Location)msg.obj);
                    }
                    mRunning.set(false);
                    // A client that called startRequest while the previous round was ending was
                    // only registered; this starts a new round for it, with compareAndSet
                    // preventing a concurrent startRequest from posting a second start.
                    if (mCallbackManager.hasCallback() && mRunning.compareAndSet(false, true)) {
                        positioningStart();
                    }
                    break;
            }
        }
    };

    /**
     * Binderのロジック宣言
     *
     * サービスbindの際に提供するインターフェース
     */
    private final IPositioningService.Stub binder = new IPositioningService.Stub() {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each incoming call is checked here, where the calling UID is the real client's.
            if (Binder.getCallingUid() != android.os.Process.myUid()) {
                throw new SecurityException("Unauthorized caller");
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public synchronized boolean registerPassiveCallback(IPositioningServiceCallback callback) throws RemoteException {
            // Without measurement consent nothing is registered and false is returned;
            // startRequest applies the same gate.
            if (AgentUtil.hasLocationMeasureConsent(getApplicationContext())) {
                return mCallbackManager.registerPassiveCallBack(callback);
            }
            return false;
        }

        @Override
        public synchronized boolean unregisterPassiveCallback(IPositioningServiceCallback callback) throws RemoteException {
            return mCallbackManager.unregisterPassiveCallBack(callback);
        }

        /**
         * サービス開始リクエスト
         * @return true: 開始リクエスト受付, false: 開始リクエストはじく
         */
        @Override
        public synchronized boolean startRequest(IPositioningServiceCallback callback) throws RemoteException {

            Log.d(TAG, "startRequest()");
            boolean result = false;

            if (AgentUtil.hasLocationMeasureConsent(getApplicationContext())) {
                // A failed registration leaves the request rejected with false and no measurement
                // is started.
                if (mCallbackManager.registerCallback(callback)) {
                    // Only the first caller posts a start; later callers join the running round
                    // and receive the same result.
                    if (mRunning.compareAndSet(false, true)) {
                        positioningStart();
                    }
                    result = true;
                }
            }
            return result;

        }

        /**
         * サービス停止リクエスト
         */
        @Override
        public synchronized void cancelRequest(IPositioningServiceCallback callback) throws RemoteException {
            if (mCallbackManager.unregisterCallback(callback)) {
                if (mRunning.get()) {
                    // Measurement is cancelled only when the last active callback leaves; passive
                    // callbacks do not keep a round running.
                    if (!mCallbackManager.hasCallback()) {
                        positioningCancel();
                    }
                }
            }
        }
    };

    /**
     * サービスバインドハンドラ
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // onBind runs outside any binder call, so this check sees this app's own uid; calls from
        // any other uid are refused in the binder's onTransact.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return binder;
        } else {
            return null;
        }
    }

    /**
     * サービスアンバインドハンドラ
     */
    @Override
    public boolean onUnbind(final Intent intent) {

        stopMySelf();
        return super.onUnbind(intent);
    }


    @Override
    public void actOnCreate() {
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is created once here
        // and acquired and released per round.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, PositioningService.class.getSimpleName());
    }

    @Override
    public void actOnDestroy() {
        // Pending messages are removed first so no queued start runs after teardown; then
        // providers stop, the callback lists are killed and the wake lock is released.
        mHandler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
        mCallbackManager.clear();
        releaseWakeLock();
    }

    /**
     * GPSとネットワークの測位要求を止める
     */
    private void stopLocationUpdates() {
        if (mGps != null) {
            mGps.stopRequestLocationUpdate();
            // Each provider is nulled after stopping so the next START message creates a fresh
            // one.
            mGps = null;
        }
        if (mNetwork != null) {
            mNetwork.stopRequestLocationUpdate();
            mNetwork = null;
        }
    }

    /**
     * 測位開始
     *
     * メッセージハンドラを利用して, UIスレッドで測位起動をトリガしている
     */
    private void positioningStart() {
        Message msg = new Message();
        msg.what = MSG_CODE_START;

        // Posting to the main looper puts provider starts and all result handling on one thread.
        mHandler.sendMessage(msg);
    }

    /**
     * 測位中断
     */
    private void positioningCancel() {

        Message msg = new Message();
        msg.what = MSG_CODE_CANCEL;
        mHandler.sendMessage(msg);
    }

    /**
     * 測位完了
     *
     * msg.objに測位結果を格納して送信する
     */
    private void positioningComplete(final Location location) {

        Message msg = new Message();
        msg.what = MSG_CODE_COMPLETE;
        // The result, possibly null, travels in msg.obj and is cast back in the COMPLETE branch.
        msg.obj = location;
        mHandler.sendMessage(msg);
    }

    private void acquireWakeLock() {
        synchronized(mWakeLock) {
            // Wake locks are reference-counted by default, so the isHeld checks keep acquire and
            // release balanced across repeated calls.
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {

        synchronized(mWakeLock) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * 全コールバックを仕分けて管理するクラス
     *
     */
    private static class CallbackManager {

        /**
         * Active callbacks are served one result each; the passive list below persists across
         * rounds.
         */
        private RemoteCallbackList<IPositioningServiceCallback> mCallbackList = new RemoteCallbackList<IPositioningServiceCallback>();
        
        private RemoteCallbackList<IPositioningServiceCallback> mPassiveCallbackList = new RemoteCallbackList<IPositioningServiceCallback>();

        /**
         * These counters follow register and unregister, but each broadcast overwrites them with
         * the live count from beginBroadcast.
         */
        private int mCallbackCount = 0;

        private int mPassiveCallbackCount = 0;
        
        synchronized void clear() {
            mCallbackList.kill();
            // Once cleared, notifyfinish returns early on the null list.
            mCallbackList = null;

            mPassiveCallbackList.kill();
            mPassiveCallbackList = null;
        }
        
        synchronized boolean hasCallback() {
            return mCallbackCount > 0;
        }
        
        /**
         * Passiveコールバック登録
         */
        synchronized boolean registerPassiveCallBack(IPositioningServiceCallback callback) {
            if (mPassiveCallbackList.register(callback)) {
                mPassiveCallbackCount++;
                return true;
            }
            return false;
        }

        /**
         * Passiveコールバック登録解除
         */
        synchronized boolean unregisterPassiveCallBack(IPositioningServiceCallback callback) {

            if (mPassiveCallbackList.unregister(callback)) {
                mPassiveCallbackCount--;
                return true;
            } else {
                return false;
            }
        }

        /**
         * コールバック登録
         */
        synchronized boolean registerCallback(IPositioningServiceCallback callback) {
            if (mCallbackList.register(callback)) {
                mCallbackCount++;
                return true;
            }
            return false;
        }

        /**
         * コールバック登録解除
         */
        synchronized boolean unregisterCallback(IPositioningServiceCallback callback) {
            if (mCallbackList.unregister(callback)) {
                mCallbackCount--;
                return true;
            } else {
                return false;
            }
        }

        /**
         * コールバックへ測位完了を伝達
         */
        synchronized void notifyfinish(Location location) {
            if (mCallbackList == null) {
                return;
            }

            // beginBroadcast returns the current live count, which refreshes the counter and
            // bounds the loop.
            mCallbackCount = mCallbackList.beginBroadcast();
            for (int i = 0; i < mCallbackCount; i++) {
                try {
                    mCallbackList.getBroadcastItem(i).onFinish(location);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mCallbackList.finishBroadcast();
            // 登録済みコールバックを破棄して新しいインスタンスを用意
            mCallbackList.kill();
            mCallbackList = new RemoteCallbackList<IPositioningServiceCallback>();
            mCallbackCount = 0;

            // The passive list is kept, so periodic listeners hear every result, including a null
            // one.
            mPassiveCallbackCount = mPassiveCallbackList.beginBroadcast();
            for (int i = 0; i < mPassiveCallbackCount; i++) {
                try {
                    mPassiveCallbackList.getBroadcastItem(i).onFinish(location);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mPassiveCallbackList.finishBroadcast();
        }

        /**
         * コールバックへ測位開始を伝達
         */
        public synchronized void notifyStart() {

            // Start is announced to both active and passive callbacks, which is how passive
            // listeners learn that another client triggered a measurement.
            mCallbackCount = mCallbackList.beginBroadcast();
            for (int i = 0; i < mCallbackCount; i++) {
                try {
                    mCallbackList.getBroadcastItem(i).onStart();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mCallbackList.finishBroadcast();

            mPassiveCallbackCount = mPassiveCallbackList.beginBroadcast();
            for (int i = 0; i < mPassiveCallbackCount; i++) {
                try {
                    mPassiveCallbackList.getBroadcastItem(i).onStart();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mPassiveCallbackList.finishBroadcast();
        }
    };

    private final LocationData.LocationDataListener mGpsListener = new LocationData.LocationDataListener() {

        @Override
        public void onFinish(Location location) {

            // A finished GPS measurement stops a network request still running so it cannot report
            // afterwards.
            if (mNetwork.getStatus() == LocationData.STATUS_REQUESTING) {
                mNetwork.stopRequestLocationUpdate();
            }
            if (location == null) {
                // A GPS finish without a fix falls back to the network fix cached earlier in this
                // round.
                location = mNetworkLocationCache;   // nullである可能性あり
            }
            positioningComplete(location);
        }
    };

    private final LocationData.LocationDataListener mNetworListener = new LocationData.LocationDataListener() {

        @Override
        public void onFinish(Location location) {

            // While GPS is still requesting, the network fix is only cached. Otherwise it completes
            // the measurement.
            if (mGps.getStatus() != LocationData.STATUS_REQUESTING) {
                positioningComplete(location);
            } else {
                // The network fix is kept until GPS finishes and then used as its fallback.
                mNetworkLocationCache = location;
            }
        }
    };

    /**
     * 位置情報測定サービスのクラス定義を返す
     */
    @Override
    protected Class<?> getServiceClass() {
        return PositioningService.class;
    }

    /**
     * サービス再起動判定
     */
    @Override
    protected boolean isRestart() {
        return false;
    }
}
