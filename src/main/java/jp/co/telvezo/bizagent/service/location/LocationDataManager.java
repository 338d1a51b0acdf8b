/*
 * Drives location measurement from the agent side of the service connection. The constructor binds
 * to PositioningService, and a request made before the binder arrives is replayed once through
 * execute() on connect. execute() reads the stored setting and then does one of three things:
 * nothing, a single active request when the stored stamps show no completed measurement, or, in
 * periodic mode, a passive callback plus a repeating wakeup alarm. Service callbacks write
 * elapsed-realtime "unfinished" (start) and "expiration" (finish) stamps to preferences, and those
 * stamps decide both retries and alarm times. Public entry points are synchronized on the
 * instance, and cleanUp drops the context, so it must come last.
 */
package jp.co.telvezo.bizagent.service.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.telvezo.bizagent.config.AgentIntents;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.LocationDataService;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * 位置情報更新処理管理
 */
public class LocationDataManager {

    /**
     * ロガー用のタグ
     */
    private static final String TAG = LocationDataManager.class.getSimpleName();

    /**
     * ポーリング時間：10分
     * 定期ポーリング込みの時の期間
     */
    private static final long DEFAULT_POLLING_INTERVAL = 60 * 10;

    /**
     * Context
     */
    private Context mContext = null;

    /**
     * 位置情報測定サービスインターフェース
     * 位置情報測定サービスと通信するためのIPCエージェント
     */
    private IPositioningService mPositioningService = null;

    /**
     * 位置情報リクエスト中フラグ
     */
    private AtomicBoolean isRequesting = new AtomicBoolean(false);

    /**
     * 定時に位置情報測定サービス起動する機能のOn/Off
     */
    private AtomicBoolean isRunningPeriodic = new AtomicBoolean(false);

    /**
     * サービス接続前に測位要求があったかどうかのフラグ
     */
    private AtomicBoolean hasRequest = new AtomicBoolean(false);

    /**
     * Passive測位ありフラグ
     */
    private AtomicBoolean hasPassivePositioning = new AtomicBoolean(false);

    /**
     * 位置情報設定
     */
    private int mLocationInfoSetting = AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN;

    /**
     * 位置情報サービス接続ハンドラ
     */
    private ServiceConnection mPositioningServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.e(TAG, "onServiceConnected()");
            // The raw binder is wrapped into the AIDL proxy before being stored, and a pending
            // request may be executed immediately inside this handler.
            handleOnServiceConnected(IPositioningService.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            Log.e(TAG, "onServiceDisconnected()");
            // Dropping the proxy makes priorCheck fail, so later execute calls are deferred
            // through hasRequest until a reconnect.
            handleOnServiceDisconnected();
        }
    };

    /**
     * 測定サービスコールバック
     */
    private IPositioningServiceCallback mPositioningCallback = new IPositioningServiceCallback.Stub() {
        @Override
        public void onStart() throws RemoteException {
            Log.e(TAG, "onStart()");
            // onStart arrives for this manager's own requests and, once a passive callback is
            // registered, for measurements started by other clients.
            handlePositioningStart();
        }

        @Override
        public void onFinish(final Location location) throws RemoteException {
            Log.e(TAG, "onFinish()");
            handleLocationChange(location);
        }

        @Override
        public void onCancel() throws RemoteException {
            // Cancellation only logs; isRequesting is left as it is.
            Log.e(TAG, "onCancel()");
        }
    };

    /**
     * Service接続イベントハンドラ
     */
    private synchronized void handleOnServiceConnected(final IPositioningService service) {
        mPositioningService = service;
        // compareAndSet consumes the deferred-request flag, so a request queued before the
        // connection is replayed exactly once.
        if (hasRequest.compareAndSet(true, false)) {
            execute();
        }
    }

    /**
     * Service切断イベントハンドラ
     */
    private synchronized void handleOnServiceDisconnected() {
        mPositioningService = null;
        // Clearing the in-flight flag lets positioningStart's compareAndSet succeed again after
        // reconnecting; otherwise no new request could be sent.
        isRequesting.set(false);
    }

    /**
     * 測位開始時のイベントハンドラ
     */
    private synchronized void handlePositioningStart() {

        if (!priorCheck()) {
            return;
        }

        // With no request of its own in flight, this start belongs to another client's
        // measurement; stamping it as unfinished and setting hasPassivePositioning lets the next
        // alarm re-anchor instead of measuring again.
        if (!isRequesting.get()) {
            long time = SystemClock.elapsedRealtime();
            AgentUtil.writePreferencesLong(mContext, "update_location_infromation_unfinished_time", time);
            hasPassivePositioning.set(true);
        }
    }

    /**
     * 測位完了のイベントハンドラ
     */
    private synchronized void handleLocationChange(final Location location) {
        if (!priorCheck()) {
            return;
        }

        // The request ends whether or not a fix arrived, but only a real fix moves the expiration
        // stamp, so after a null result unfinished stays at or above expiration and single-shot
        // mode measures again on the next execute.
        isRequesting.set(false);
        if (location != null) {
            long time = SystemClock.elapsedRealtime();
            AgentUtil.writePreferencesLong(mContext, "update_location_infromation_expiration_time", time);
        }
    }

    /**
     * 定時起動と測位リクエストを停止して初期状態に戻す
     */
    public synchronized void initialize() {
        Log.d(TAG, "initialize()");
        // Alarm cancellation and passive unregistration run only when periodic mode was actually
        // on; a RemoteException from the dead service process is ignored.
        if (isRunningPeriodic.compareAndSet(true, false)) {
            stopPeriodicAlarm();
            if (mPositioningService != null) {
                try {
                    mPositioningService.unregisterPassiveCallback(mPositioningCallback);
                } catch (RemoteException exception) {
                    // Process has died
                }
            }
            isRunningPeriodic.set(false);
        }

        // Any in-flight request of this manager is cancelled on the service, and the flag is
        // cleared even if the remote call fails.
        if (isRequesting.get()) {
            if (mPositioningService != null) {
                try {
                    mPositioningService.cancelRequest(mPositioningCallback);
                } catch (RemoteException execption) {
                    // Process has died
                }
            }
            isRequesting.set(false);
        }
    }

    /**
     * 後始末
     */
    public synchronized void cleanUp() {
        Log.d(TAG, "cleanUp()");
        // initialize runs first because stopping the alarm and unregistering need mContext and the
        // proxy, both cleared below.
        initialize();
        // Unbind once while the binding is registered; after cleanUp the context is null.
        if (mContext != null) {
            mContext.unbindService(mPositioningServiceConnection);
            mPositioningService = null;
        }

        // With the context gone, priorCheck fails for every entry point, so later execute calls
        // only set hasRequest.
        mContext = null;
    }

    /**
     * 測位を開始する
     */
    public synchronized void execute() {
        Log.d(TAG, "execute()");
        // Without context or a connected service, the request is only remembered and replayed from
        // handleOnServiceConnected.
        if (priorCheck()) {
            final int locationInfoSetting = AgentUtil.readPreferencesInt(mContext, "update_location_information", AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN);
            long time = SystemClock.elapsedRealtime();

            final long locationInfoUnfized = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_unfinished_time", 0);
            final long locationInfoExpiration = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_expiration_time", 0);
            final long locationInfoInterval = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_interval", DEFAULT_POLLING_INTERVAL);

            // A changed setting tears down the alarm, passive registration and active request of
            // the previous mode before the new mode is applied.
            if (mLocationInfoSetting != locationInfoSetting) {
                mLocationInfoSetting = locationInfoSetting;
                initialize();
            }
            Log.e(TAG, "location information setting : " + locationInfoSetting);
            switch (locationInfoSetting) {
                // 無効 / 未設定
                case AgentUtil.UPDATE_LOCATION_INFORMATION_NOT_UPDATE:
                case AgentUtil.UPDATE_LOCATION_INFORMATION_UNKNOWN:
                    return;
                // 単発測位
                case AgentUtil.UPDATE_LOCATION_INFORMATION_STARTUP_UPDATING:
                    // 測定が完了してない場合は測定し直す
                    if (locationInfoUnfized >= locationInfoExpiration
                            || locationInfoUnfized >= time
                            || locationInfoExpiration >= time) {
                        // Example: unfinished 5000, expiration 8000, now 20000 leaves every test
                        // false and no measurement runs; unfinished 9000 with expiration 8000
                        // means the last start never completed, so measurement restarts. Stamps at
                        // or above now, as after a reboot since elapsedRealtime restarts at boot,
                        // also force a restart.
                        positioningStart();
                    }
                    break;
                // 定期測位
                case AgentUtil.UPDATE_LOCATION_INFORMATION_UPDATE:
                    if (mPositioningService != null) {
                        // Passive測位登録済みでない場合
                        try {
                            // compareAndSet makes registration and alarm scheduling happen once
                            // per periodic session; repeated execute calls leave an already
                            // scheduled alarm alone.
                            if (isRunningPeriodic.compareAndSet(false, true)) {
                                mPositioningService.registerPassiveCallback(mPositioningCallback);
                                if (isExpired()) {
                                    startPeriodicAlarm(SystemClock.elapsedRealtime());
                                } else {
                                    // Example: unfinished 100000 ms with interval 600 s gives a
                                    // first alarm at 100000 + 600000 = 700000 ms elapsed realtime.
                                    time = locationInfoUnfized + (locationInfoInterval * 1000);
                                    startPeriodicAlarm(time);
                                }
                            }
                        } catch (RemoteException e) {
                            // Resetting the flag and alarm lets a later execute retry the whole
                            // registration.
                            isRunningPeriodic.set(false);
                            stopPeriodicAlarm();
                        }
                    }
                    break;
                default:
                    Log.e(TAG, "Unexpected status");
                    break;
            }
        } else {
            hasRequest.set(true);
        }
    }

    /**
     * 定期的な位置情報測位開始
     */
    public synchronized void periodicPositioningStart() {
        Log.d(TAG, "periodicPositioningStart()\u3000: " + isRequesting.get());
        if (priorCheck()) {
            // compareAndSet consumes the passive marker: if another client's measurement started
            // since the last run, no request is sent and the repeating alarm is re-anchored to
            // that start; otherwise an active request is made.
            if (hasPassivePositioning.compareAndSet(true, false)) {
                if (isRunningPeriodic.get()) {
                    stopPeriodicAlarm();
                    long locationInfoUnfized = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_unfinished_time", 0);
                    long locationInfoInterval = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_interval", DEFAULT_POLLING_INTERVAL);
                    // Example: a passive start stamped at 300000 ms with a 600 s interval moves
                    // the next alarm to 900000 ms, keeping periodic fixes one interval apart.
                    startPeriodicAlarm(locationInfoUnfized + (locationInfoInterval * 1000));
                }
            } else {
                positioningStart();
            }
        }
    }

    /**
     * 事前条件判定
     *
     * @return true: チェックOK, false: チェックNG
     */
    private boolean priorCheck() {

        // Both a context and a connected service proxy are required; every entry point that talks
        // to the service checks this first.
        boolean result = (mContext != null) && (mPositioningService != null);
        Log.e(TAG, "priorCheck() : " + result);
        return result;
    }

    /**
     * 期間算出
     */
    private boolean isExpired() {

        final long time = SystemClock.elapsedRealtime();

        final long locationInfoExpiration = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_expiration_time", 0);
        final long locationInfoUnfized = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_unfinished_time", 0);
        final long locationInfoInterval = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_interval", DEFAULT_POLLING_INTERVAL);

        // Not expired only when the stamps are ordered unfinished < expiration < now and now is
        // within one interval of the start. Example: unfinished 100000, expiration 130000,
        // interval 600 s: now 500000 gives false (500000 <= 700000); now 800000 gives true and the
        // alarm fires at once.
        boolean result = !(locationInfoUnfized < locationInfoExpiration
                && locationInfoUnfized < time
                && locationInfoExpiration < time
                && time <= locationInfoUnfized + (locationInfoInterval * 1000));

        Log.e(TAG, "isExpired() : " + result);

        return result;
    }

    /**
     * 位置情報測位開始
     */
    private void positioningStart() {
        Log.d(TAG, "positioningStart()\u3000: " + isRequesting.get());
        // The time is taken before any check so the unfinished stamp marks the moment of the
        // request.
        final long time = SystemClock.elapsedRealtime();

        if (!priorCheck()) {
            return;
        }

        if (mPositioningService != null) {
            try {
                // compareAndSet blocks a second startRequest while one is in flight; the
                // unfinished stamp is written before the call so it precedes the expiration stamp
                // written on finish.
                if (isRequesting.compareAndSet(false, true)) {
                    AgentUtil.writePreferencesLong(mContext, "update_location_infromation_unfinished_time", time);
                    mPositioningService.startRequest(mPositioningCallback);
                }
            } catch (RemoteException e) {
                //Process has died
                e.printStackTrace();
                // Clearing the flag lets a later positioningStart try again after the remote
                // failure.
                isRequesting.set(false);
                final long time2 = SystemClock.elapsedRealtime();
                AgentUtil.writePreferencesLong(mContext, "update_location_infromation_expiration_time", time2);
            }
        }
    }

    /**
     * 定時起動の開始
     */
    private void startPeriodicAlarm(final long timeMillis) {

        Log.e(TAG, "startPeriodicAlarm() : " + timeMillis);

        long firstStart = timeMillis;
        long locationInfoInterval = AgentUtil.readPreferencesLong(mContext, "update_location_infromation_interval", DEFAULT_POLLING_INTERVAL);

        // firstStart is on the elapsed-realtime clock, matching ELAPSED_REALTIME_WAKEUP; the
        // interval is converted from seconds to milliseconds.
        long interval = locationInfoInterval * 1000;
        final AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Scheduling with an equal PendingIntent replaces any existing alarm rather than adding a
        // second one.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstStart, interval, createPositioningAlarmIntent());
    }

    /**
     * 定時起動の停止
     */
    private void stopPeriodicAlarm() {

        Log.e(TAG, "stopPeriodicAlarm()");
        final AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // cancel matches alarms by an equal PendingIntent, so start and stop must both build it
        // through createPositioningAlarmIntent with the same target and request code.
        manager.cancel(createPositioningAlarmIntent());
    }

    /**
     * AlartManager用のInitentを作成する
     * @return 起動用インテント
     */
    private PendingIntent createPositioningAlarmIntent() {

        final Intent intent = new Intent(mContext, LocationDataService.class);
        intent.putExtra("POSITIONING_REQ", "POSITIONING_REQ");
        // Android S以降はFLAG_IMMUTABLEを付与する
        if (BuildInfomation.isSupportedSApi()) {
            // From Android S on, a PendingIntent must declare its mutability or creation throws;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * 位置情報マネージャ作成
     */
    public LocationDataManager(final Context context) {
        // A null context is rejected up front because every preference, alarm and binding call
        // depends on it.
        if (context == null) {
            throw new IllegalArgumentException();
        }

        mContext = context;
        // Binding completes asynchronously; until onServiceConnected runs, execute only records a
        // deferred request.
        context.bindService(AgentIntents.getBinder(context, PositioningService.class),
                mPositioningServiceConnection, Context.BIND_AUTO_CREATE);
    }
}
