/*
 * Network-provider variant of LocationData: it hands the base class a one-minute measurement limit
 * and the network provider name, and allows a start only when network location permission is
 * granted and that provider is enabled. Any fix it receives is accepted as final, and a timeout is
 * reported as failure.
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
 * Network位置情報
 */
public class NetworkLocationData extends LocationData {

    /**
     * ロガー用のタグ
     */
    private static final String TAG = NetworkLocationData.class.getSimpleName();

    /**
     * 最大測位継続時間
     */
    private static final int MAXIMUM_POSITIONING_TIME = 1 * 60 * 1000;

    /**
     * コンストラクタ
     */
    public NetworkLocationData(Context context) {
        // 1 * 60 * 1000 = 60000 ms is passed to the base class as the maximum measurement time.
        super(context, MAXIMUM_POSITIONING_TIME);
    }

    /**
     * 測定開始可能か判定
     */
    @Override
    protected boolean canStart() {
        if (AgentUtil.checkLocationPermission(getContext(), AgentUtil.PERMIT_LOCATION_NETWORK)) {
            List<String> providers;
            if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
                // On Upside Down Cake and later the enabled providers are listed without a
                // Criteria object; older levels pass an empty Criteria.
                providers = getLocationManager().getProviders(true);
            } else {
                providers = getLocationManager().getProviders(new Criteria(), true);
            }
            if (providers != null) {
                // Start is allowed only when the network provider is among the enabled ones; a
                // null list or missing permission yields false.
                return providers.contains(getProvider());
            }
        }
        return false;
    }

    /**
     * 位置情報変化判定
     */
    @Override
    public boolean checkLocationChange(final Location location) {
        Log.d(TAG, "Network positioning completion");

        // Every network fix is accepted without comparison to earlier ones.
        return true;
    }

    /**
     * プロバイダ名取得
     */
    @Override
    protected String getProvider() {
        return LocationManager.NETWORK_PROVIDER;
    }

    /**
     * 測定停止
     */
    @Override
    protected void actStopRequestLocationUpdate() {

        // Unregisters this object as the location listener so no further fixes arrive.
        getLocationManager().removeUpdates(this);
    }

    /**
     * 測定タイムアウト
     */
    @Override
    protected int onExpired() {
        Log.d(TAG, "Network positioning timeout");
        // Reaching the time limit without a fix counts as failure.
        return LocationData.STATUS_FAILURE;
    }

    /**
     * 測定タイムアウト取得
     */
    public static final int getTimeout() {
        return MAXIMUM_POSITIONING_TIME;
    }
}
