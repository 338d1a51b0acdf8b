/*
 * Runs one GPS fix attempt on top of LocationData. canStart requires the GPS location permission
 * and GPS among the enabled providers. checkLocationChange grades each incoming fix by accuracy in
 * metres into mResult, and a high grade (100 m or better) ends the request at once. If the
 * five-minute timer runs out first, onExpired turns the grade of the last fix into success or
 * failure. isValidLocationData is a separate static check that any caller can apply to a Location.
 */
package jp.co.telvezo.bizagent.service.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * GPSによる位置情報更新.
 *
 */
public class GpsLocationData extends LocationData {

    private final static String TAG = GpsLocationData.class.getSimpleName();
    /** タイムアウト(ミリ秒). */
    private final static int MAXIMUM_POSITIONING_TIME = 1000 * 60 * 5;

    private final static int RESULT_NONE = 0;   // 測位完了以外
    private final static int RESULT_LOW = 1;    // 測位完了 精度低
    private final static int RESULT_MEDIUM = 2; // 測位完了 精度中
    private final static int RESULT_HIGH = 3;   // 測位完了 精度高
    private final static float ACCURACY_NONE = 0.0f;   // 精度最低
    private final static float ACCURACY_LEVEL1 = 100.0f;   // 精度値1(これ以下であれば精度は高)
    private final static float ACCURACY_LEVEL2 = 300.0f;   // 精度値2(これ以下であれば精度は中)

    /**
     * Holds the grade of the most recent fix only: each fix overwrites it, so a later, worse fix
     * lowers it again before onExpired reads it.
     */
    private int mResult = RESULT_NONE;

    /**
     * GPS位置情報取得開始.
     *
     * このタイミングではGPS位置情報更新リクエストは行わない。
     * startRequestLocationUpdate()を呼び出すことによってGPS位置情報更新リクエストは行われる。
     *
     * @param context アプリケーションのコンテキスト.
     */
    public GpsLocationData(final Context context) {
        super(context, MAXIMUM_POSITIONING_TIME);
    }

   /**
    * このクラスで発行するGPS測位タイムアウトを取得する.
    *
    * @return GPS測位タイムアウト(ミリ秒).
    */
   public static final int getTimeout() {

       return MAXIMUM_POSITIONING_TIME;
   }

   /**
    * 位置情報の正当性チェック.
    *
    * 測位方式としてGPSで、精度が閾値以下であるかチェックする。
    *
    * @return true...正当<br>
    *         false...不当<br>
    */
   public static final boolean isValidLocationData(final Location location) {
       boolean result = false;

       // 測位方式チェック「GPS」
       if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
           // 精度が閾値以下かチェック
           float accuracy = location.getAccuracy();
           // The strict lower bound rejects fixes that report an accuracy of 0, meaning none. The
           // upper bound is the medium threshold, not the high one: 250 m passes, 301 m and 0
           // fail.
           if (ACCURACY_NONE < accuracy && accuracy <= ACCURACY_LEVEL2) {
               result = true;
           }
       }

       return result;
   }

    @Override
    protected boolean canStart() {
        // ロケーション権限がないのに呼ばないこと
        if (!AgentUtil.checkLocationPermission(getContext(), AgentUtil.PERMIT_LOCATION_GPS)) {
            return false;
        }

        List<String> providers;
        // Both branches list only the enabled providers; the Criteria built with no settings
        // places no requirement on them.
        if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
            providers = getLocationManager().getProviders(true);
        } else {
            providers = getLocationManager().getProviders(new Criteria(), true);
        }

        if (providers != null) {
            return providers.contains(LocationManager.GPS_PROVIDER);
        }

        // エラー
        return false;
    }
    @Override
    protected boolean checkLocationChange(final Location location) {
        float accuracy = location.getAccuracy();

        // Worked grades: 80 m gives HIGH, 200 m gives MEDIUM, 500 m gives LOW, and 0 (no accuracy)
        // gives NONE.
        if (accuracy > ACCURACY_NONE) {
            if (accuracy <= ACCURACY_LEVEL1) {
                mResult = RESULT_HIGH;
            } else if (accuracy <= ACCURACY_LEVEL2) {
                mResult = RESULT_MEDIUM;
            } else {
                mResult = RESULT_LOW;
            }
        } else {
            mResult = RESULT_NONE;
        }

        // 精度RESULT_HIGHで測位を終了する
        if (mResult == RESULT_HIGH) {
            Log.d(TAG, "GPS positioning completion");
            return true;
        }

        return false;
    }

    @Override
    protected String getProvider() {
        return LocationManager.GPS_PROVIDER;
    }

    @Override
    protected void actStopRequestLocationUpdate() {
        Log.d(TAG, "GPS positioning cancel");

        // リスナー登録の解除
        getLocationManager().removeUpdates(GpsLocationData.this);
    }

    @Override
    protected int onExpired() {

        int status = LocationData.STATUS_FAILURE;
        // Example: the last fix was 200 m when the timer fires, so the status is SUCCESS. The base
        // class still hands the listener a null location in this case.
        if (mResult == RESULT_MEDIUM || mResult == RESULT_HIGH) {
            Log.d(TAG, "GPS positioning completion");
            status = LocationData.STATUS_SUCCESS;
        } else {
            Log.d(TAG, "GPS positioning timeout");
            status = LocationData.STATUS_FAILURE;
        }
        return status;
    }
}
