/*
 * Builds LastKnownLocationImpl instances around one LocationManager supplied at construction. The
 * manager is not checked until create, so the constructor accepts a null one and every later
 * create call rejects it.
 */
package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.LocationManager;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class LastKnownLocationFactory {

    private final static String TAG = LastKnownLocationFactory.class.getName();

    private final LocationManager mLocationManager;

    /**
     * コンストラクタ。
     * @param locationManager
     *            LocationManager，nullを指定すると、この型のインスタンスを生成する処理は失敗する。
     */
    public LastKnownLocationFactory(LocationManager locationManager) {

        mLocationManager = locationManager;
    }

    /**
     * LastKnownLocationのインスタンスを生成する。
     * 
     * @return LastKnownLocation 最後の位置情報を取得するインスタンス
     * @exception IllegalArgumentException
     *                locationManagerがnull
     */
    public LastKnownLocation create() {
        
        SdkLog.i(TAG, "ENTER create");

        // Checked here rather than in the constructor; each create call with a null manager logs a
        // warning and throws IllegalArgumentException.
        if (mLocationManager == null) {
            SdkLog.w(TAG, "LocationManager is null.");
            throw new IllegalArgumentException("LocationManager is null.");
        }

        return new LastKnownLocationImpl(mLocationManager);
    }

}
