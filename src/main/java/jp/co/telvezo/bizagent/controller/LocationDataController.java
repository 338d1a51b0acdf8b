package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.Date;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.LocationStatus;

/**
 * 位置情報のコントローラークラス
 * <p>
 * 位置情報の権限と測位同意の状態、端末が最後に測位した位置を返す。
 */
public class LocationDataController {

    private static final String TAG = LocationDataController.class.getSimpleName();

    /** 最後の位置を探すプロバイダ */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
    };

    private final Context mContext;

    public LocationDataController(Context context) {
        mContext = context;
    }

    /**
     * 位置情報の権限(GPSまたはネットワーク)があるかを返します。
     *
     * @return どちらかの権限がある場合はtrue
     */
    public boolean checkPermission() {
        return AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_ANY);
    }

    /**
     * 端末が最後に測位した位置を返します。
     *
     * @return 各プロバイダの最後の位置のうち最も新しいもの。権限がない、または位置がない場合はnull
     */
    public Location getLocation() {
        if (!checkPermission()) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location latest = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            } catch (RuntimeException e) {
                // A provider that is absent or not permitted is skipped.
                Log.w(TAG, "getLocation(): " + provider + " not readable.", e);
            }
        }
        return latest;
    }

    /**
     * 送信する位置情報を返します。
     *
     * @return 位置情報。測位の同意がない、または位置がない場合はnull
     */
    public LocationStatus getLocationStatus() {
        if (!AgentUtil.hasLocationMeasureConsent(mContext)) {
            return null;
        }
        Location location = getLocation();
        if (location == null) {
            return null;
        }
        LocationStatus status = new LocationStatus();
        status.setTime(new Date(location.getTime()));
        status.setLatitude(location.getLatitude());
        status.setLongitude(location.getLongitude());
        if (location.hasAccuracy()) {
            status.setAccuracy((double) location.getAccuracy());
        }
        status.setProvider(location.getProvider());
        return status;
    }

    /**
     * 位置情報の取得が許可されているかを返します。
     *
     * @return 測位の同意があり権限もある場合はGET_LOCATION_ON(1)、それ以外はGET_LOCATION_OFF(2)
     */
    public int getLocationConfirmState() {
        // An unset consent counts as given, as in AgentUtil.hasLocationMeasureConsent.
        return AgentUtil.hasLocationMeasureConsent(mContext) && checkPermission()
                ? AgentUtil.GET_LOCATION_ON
                : AgentUtil.GET_LOCATION_OFF;
    }

    /**
     * 高精度の位置情報が許可されているかを返します(Android S以降)。
     *
     * @return 高精度の権限がある場合はGET_FINE_LOCATION_ON(1)、おおよその位置だけの場合は
     *         GET_FINE_LOCATION_OFF(2)、位置情報の権限がない場合はGET_FINE_LOCATION_NONE(0)
     */
    public int getFineLocationConfirmState() {
        if (AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_GPS)) {
            return AgentUtil.GET_FINE_LOCATION_ON;
        }
        if (AgentUtil.checkLocationPermission(mContext, AgentUtil.PERMIT_LOCATION_NETWORK)) {
            return AgentUtil.GET_FINE_LOCATION_OFF;
        }
        return AgentUtil.GET_FINE_LOCATION_NONE;
    }
}
