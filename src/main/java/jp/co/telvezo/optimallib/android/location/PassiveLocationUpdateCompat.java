/*
 * Listens for fixes on the passive provider, which only reports locations that other apps or
 * providers obtain, and forwards them to a PassiveLocationChangeListener. startRequest registers
 * once, first reporting any new last known network or GPS fix. stopRequest unregisters and shuts
 * down the single-thread scheduler. Start and stop synchronize on the instance, and
 * mLocationListener is non-null exactly while registered.
 */
package jp.co.telvezo.optimallib.android.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A helper class for obtaining Location using {@link android.location.LocationManager#PASSIVE_PROVIDER}.
 * 
 * <p>In order to use this class, you need to add
 * <code>
 * {@code
 * &lt;uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" /&gt;
 * &lt;uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" /&gt;
 * }
 * </code> to {@code AndroidManifest.xml}.</p>
 */
public class PassiveLocationUpdateCompat {

    /**
     * Passed as minTime, in milliseconds.
     */
    private static final long MAX_TIME = 60 * 1000; // 60秒

    /**
     * MAX_DISTANCE is computed once at class initialization from DEFAULT_RADIUS, giving 150 / 2 =
     * 75 m. Because both fields are non-final statics, assigning DEFAULT_RADIUS later does not
     * change MAX_DISTANCE.
     */
    public static int DEFAULT_RADIUS = 150;
    public static int MAX_DISTANCE = DEFAULT_RADIUS / 2; // 移動判定距離(ｍ)

    private LocationListener mLocationListener;
    private LocationManager mLocationManager;

    /**
     * mLocation is the fix last reported by checkLastKnownLocation; mGpsLocation and
     * mNetworkLocation are the last fix seen from each provider and serve only to spot changes.
     */
    private Location mLocation = null;
    private Location mGpsLocation = null;
    private Location mNetworkLocation = null;

    /**
     * Shut down by stopRequest and never recreated, since the field is final.
     */
    private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);

    private PassiveLocationChangeListener mPassiveListener;

    /**
     * Location更新が有った場合のコールバック
     * 
     */
    public interface PassiveLocationChangeListener {

        /**
         * Location更新通知
         * 
         * @param location Location更新
         */
        public void onLocationChanged(Location location);
    }

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param passiveListener Location更新が有った場合のコールバックリスナ
     */
    public PassiveLocationUpdateCompat(Context context,
            PassiveLocationChangeListener passiveListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mPassiveListener = passiveListener;
    }

    /**
     * Passive Location更新の開始
     * 
     * @param looper Locationの通知を処理するHandlerのThread
     *         {@link LocationManager#requestLocationUpdates(String, long, float, android.location.LocationListener, Looper)}を参照
     * @see LocationManager#requestLocationUpdates(String, long, float, android.location.LocationListener, Looper)
     */
    public synchronized void startRequest(Looper looper) {
        requestLocationUpdates(looper);
    }

    /**
     * Passive Location更新の停止
     */
    public synchronized void stopRequest() {
        // Does nothing if not started. After a stop, startRequest can register again, although the
        // scheduler stays shut down.
        if (mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;

            if (!mScheduler.isShutdown()) {
                mScheduler.shutdownNow();
            }
        }
    }

    /**
     * Location更新の実施
     * 
     * Passive Locationの取得を行う。
     * 最短の更新間隔は1分、最短の移動距離は{@link #MAX_DISTANCE}とする。
     */
    @SuppressLint("InlinedApi")
    private final void requestLocationUpdates(Looper looper) {
        // The cached fixes are checked before registering so the callback can fire at once instead
        // of waiting for the first passive update. A second start while registered does nothing.
        if (mLocationListener == null) {
            mLocationListener = getListener();

            checkLastKnownLocation();

            mLocationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    MAX_TIME,
                    MAX_DISTANCE,
                    mLocationListener,
                    looper
                    );
        }
    }

    /**
     * ネットワークとGPSの最新の位置を確認する。<br />
     * 変化があった場合はGPSを優先して現在のLocationとみなし、
     * 前回と異なればコールバックを実行する。
     */
    final void checkLastKnownLocation() {
        // A fix counts only if it differs from the last one seen from its provider, and a changed
        // GPS fix overrides the network one. If both changed, GPS is used; if only network
        // changed, network is used; if neither changed, nothing happens. The winner is reported
        // only if it also differs from mLocation.
        Location network = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (network != null) {
            if (!network.equals(mNetworkLocation)) {
                mNetworkLocation = network;
            } else {
                network = null;
            }
        }

        Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gps != null) {
            if (!gps.equals(mGpsLocation)) {
                mGpsLocation = gps;
                network = gps;
            }
        }

        if (network != null) {
            if (!network.equals(mLocation)) {
                mLocation = network;
                mPassiveListener.onLocationChanged(network);
            }
        }
    }

    /**
     * LocationListener
     * 
     * @return anonymous class for LocationListener
     * 
     * @see LocationListener
     */
    private final LocationListener getListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Passive fixes go straight to the callback without updating mLocation or the
                // per-provider fields, so a later checkLastKnownLocation may report again a fix
                // already delivered here.
                mPassiveListener.onLocationChanged(location);
            }

            // Provider and status events are ignored.
            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
    }

    /**
     * Locationをログ出力する。
     * 
     * @param tag ログのタグ
     * @param location ログ出力対象のLocation
     */
    public static final void traceLog(String tag, Location location) {
        // A null location logs nothing; otherwise all fields go on one info-level line.
        if (location != null) {
            Log.i(tag, "Get Location"
                    + " Provider:" + location.getProvider()
                    + ", Latitude:" + location.getLatitude()
                    + ", Longitude:" + location.getLongitude()
                    + ", Accuracy:" + location.getAccuracy()
                    + ", Altitude:" + location.getAltitude()
                    + ", Time:" + location.getTime()
                    + ", Speed:" + location.getSpeed()
                    + ", Bearing:" + location.getBearing()
                    );
        }
    }
}
