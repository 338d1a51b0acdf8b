/*
 * Returns the last cached fix from a LocationManager. It asks the manager for the best enabled
 * provider and reads that provider's last known location. If that provider has none, it tries one
 * fallback provider. No new location request is made, so the result reflects only what the
 * providers already hold.
 */
package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 最後に取得した位置情報を取得するクラス。
 * 取得元として，LocationManagerが保持するプロバイダを使用する。
 */
class LastKnownLocationImpl implements LastKnownLocation {

    private static final String TAG = LastKnownLocationImpl.class.getName();

    /** プロバイダの登録・削除・選択などを行うロケーションマネージャ。 */
    private LocationManager mLocationManager;

    /**
     * コンストラクタ。
     * @param locationManager LocationManager
     */
    public LastKnownLocationImpl(LocationManager locationManager) {
        mLocationManager = locationManager;
    }

    /**
     * 最後の位置情報を取得する。
     * コンストラクタで指定されたLocationManagerの位置情報の取得元プロバイダを優先的に使用し，
     * 優先プロバイダの最後の位置情報取得に失敗した場合は，他のプロバイダの最後の位置情報の取得を試みる。
     * Criteriaは，最後の位置情報を取得する際に特段の条件を指定しないため，生成時のデフォルトを適用する。
     * @return nullもしくはLocationオブジェクト
     */
    @Override
    public Location getLastKnownLocation() {

        SdkLog.i(TAG, "ENTER getLastKnownLocation");

        Criteria cri = new Criteria();

        // 最後の位置情報を取得する際に使用するプロバイダを取得する
        String provider = mLocationManager.getBestProvider(cri, true);
        // With enabledOnly set to true, null means no provider is enabled; that case throws
        // instead of returning null.
        if (provider == null) {
            throw new UnavailableException();
        }

        // 選択したプロバイダの最後の位置情報を取得する
        Location location = mLocationManager.getLastKnownLocation(provider);

        // 取得に失敗した場合は，もう一つの位置情報取得用プロバイダの最後の位置情報取得を試みる
        if (location == null) {

            // Only one fallback is tried: GPS falls back to network, and any other provider, such
            // as network, falls back to GPS.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        // May still be null when neither provider has a cached fix.
        return location;
    }
}
