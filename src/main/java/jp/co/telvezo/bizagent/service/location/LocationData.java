/*
 * Base class for a single timed positioning attempt. Starting registers this object with
 * LocationManager for the subclass's provider and starts a countdown. Each fix goes to the
 * subclass's checkLocationChange, and a true result stops updates and reports SUCCESS with that
 * fix to the listener. When the countdown ends, updates stop and the listener gets the status from
 * onExpired with a null location. mStatus moves from NONE to REQUESTING, then to SUCCESS or
 * FAILURE, and a start is accepted only in NONE.
 */
package jp.co.telvezo.bizagent.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import jp.co.telvezo.bizagent.controller.LocationDataController;

/**
 * 測位基底クラス.
 *
 * タイムアウト機能とLocationListenerの機能をもつ。
 *
 */
public abstract class LocationData implements LocationListener {

    private final static String TAG = LocationData.class.getSimpleName();

    /** 位置情報取得状態. <b>不明</b>. */
    public static final int STATUS_NONE = 0;
    /** 位置情報取得状態. <b>位置情報取得リクエスト中</b>. */
    public static final int STATUS_REQUESTING = 1;
    /** 位置情報取得状態. <b>取得失敗</b>. */
    public static final int STATUS_FAILURE = 2;
    /** 位置情報取得状態. <b>取得成功</b>. */
    public static final int STATUS_SUCCESS = 3;

    // コンテキスト
    private Context mContext = null;

    private LocationManager mLocationManager = null;
    private LocationDataController mLocationDataController = null;

    /** リクエストタイムアウト. */
    private int mRequestTimeout;
    /** タイムアウト. */
    private LocationCountDownTimer mCountDownTimer = null;

    // 位置情報イベントリスナ
    private LocationDataListener mListener = null;

    /** 取得状態. */
    private int mStatus = STATUS_NONE;

    /**
     * コンストラクタ.
     *
     * @param context アプリケーションのコンテキスト.
     * @param requestTimeout リクエストタイムアウト(ミリ秒).
     */
    protected LocationData(final Context context, final int requestTimeout) {
        // Keeps the application context, not the caller's, so a long-lived instance does not hold
        // on to an Activity.
        mContext = context.getApplicationContext();
        mRequestTimeout = requestTimeout;

        // The tick interval equals the total length, so the timer does nothing until onFinish runs
        // once after requestTimeout, for example after 300,000 ms.
        mCountDownTimer = new LocationCountDownTimer(mRequestTimeout, mRequestTimeout);

        mLocationDataController = new LocationDataController(mContext);

        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 取得状態を返す.
     *
     * @return STATUS_NONE..不明<BR>
     *         STATUS_REQUESTING..位置情報取得リクエスト中<BR>
     *         STATUS_FAILURE..取得失敗<BR>
     *         STATUS_SUCCESS..取得成功<BR>
     */
    public final int getStatus() {

        return mStatus;
    }

    /**
     * 位置情報更新リクエスト開始.
     *
     * <b>位置情報取得に複数のリスナを登録することはできない。<br>
     * startRequestLocationUpdateを一度呼び出したうえで再度呼び出す場合は、一度<b>stopRequestLocationUpdate</b>で位置更新を停止してから行うこと。</b>
     *
     * @return true..位置情報更新リクエスト<br>
     *         false..位置情報更新リクエスト失敗<br>
     */
    public final boolean startRequestLocationUpdate(final LocationDataListener listener) {

        boolean result = false;

        // A call made in any state other than NONE returns false and leaves the current listener
        // and status unchanged.
        if (mStatus == STATUS_NONE) {
            mListener = listener;
        } else {
            return result;
        }

        // A null listener, or a subclass that cannot start, moves the status to FAILURE, and that
        // also blocks every later start.
        if (mListener != null && canStart()) {
            try {
                String provider = getProvider();

                Log.d(TAG, "positioning start : " + provider);
                // If this check fails, or requestLocationUpdates throws, result stays false and
                // the status stays NONE, so a later call may try again.
                if (mLocationDataController.checkPermission()) {
                    // A minimum time of 0 and a minimum distance of 0 ask for every fix. Without a
                    // Looper argument, the updates are delivered on the calling thread's Looper.
                    getLocationManager().requestLocationUpdates(provider, 0L, 0.0f, this);
                    result = true;
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (result) {
                mStatus = STATUS_REQUESTING;

                // タイムアウトカウント開始
                mCountDownTimer.start();
            }

        } else {
            mStatus = STATUS_FAILURE;
        }

        return result;
    }

    /**
     * 位置情報更新リクエスト停止.
     */
    public final void stopRequestLocationUpdate() {

        // Only a running request becomes FAILURE here. The subclass's stop action runs in every
        // state.
        if (mStatus == STATUS_REQUESTING) {
            // タイムアウトカウント停止
            mCountDownTimer.cancel();

            mStatus = STATUS_FAILURE;
        }

        actStopRequestLocationUpdate();
    }

    @Override
    public final void onLocationChanged(final Location location) {

        if (mListener != null) {
            if (checkLocationChange(location)) {
                // The stop has to come first: it marks the request FAILURE and removes the
                // updates, and notifyFinishRequest then overwrites the status with SUCCESS.
                stopRequestLocationUpdate();
                notifyFinishRequest(LocationData.STATUS_SUCCESS, location);
            }
        } else {
            // A fix that arrives with no listener set just ends the updates.
            stopRequestLocationUpdate();
        }
    }

    @Override
    public final void onStatusChanged(final String s, final int i, final Bundle bundle) {
    }

    @Override
    public final void onProviderEnabled(final String s) {
    }

    @Override
    public final void onProviderDisabled(final String s) {
    }

    /** 測位を開始できるか判別する.
     *
     * @return true..開始できる<br>
     *         false..開始できない<br>
     */
    protected abstract boolean canStart();

    /** 取得した位置情報で測位を完了してよいかチェックする.
     *
     * @return true..完了する<br>
     *         false..測位を続ける<br>
     */
    protected abstract boolean checkLocationChange(Location location);

    /** 位置情報プロバイダを取得する.
     *
     * @return 位置情報プロバイダ
     */
    protected abstract String getProvider();

    /** 位置更新リクエストを停止する.
     */
    protected abstract void actStopRequestLocationUpdate();

    /** タイムアウトまでに測位が完了しなかったら呼ばれる.
     *
     * @return 停止ステータス.
     */
    protected abstract int onExpired();

    protected final Context getContext() {
        return mContext;
    }

    protected final LocationManager getLocationManager() {
        return mLocationManager;
    }

    private final void notifyFinishRequest(final int status, final Location location) {

        // 状態の更新、また通知
        this.mStatus = status;
        // The status is already set before the callback runs, so a listener that calls getStatus
        // inside onFinish sees the final value.
        if (mListener != null) {
            mListener.onFinish(location);
        }
    }

    // 位置情報取得APIの実施完了を通知する
    public interface LocationDataListener {

        public void onFinish(Location locationData);
    }

    /**
     * 測位タイムアウトイベントリスナ.
     */
    private class LocationCountDownTimer extends CountDownTimer {

        public LocationCountDownTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public final void onFinish() {

            // 測位完了イベント通知
            mCountDownTimer.cancel();
            actStopRequestLocationUpdate();
            notifyFinishRequest(onExpired(), null);
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
        }
    }

}
