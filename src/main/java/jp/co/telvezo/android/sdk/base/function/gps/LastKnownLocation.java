package jp.co.telvezo.android.sdk.base.function.gps;

import android.location.Location;

/**
 * 最後に取得した位置情報を取得するクラスのインタフェース。
 */
public interface LastKnownLocation {

    /**
     * 位置情報を取得する。
     * @return 位置情報
     */
    public Location getLastKnownLocation();
}
