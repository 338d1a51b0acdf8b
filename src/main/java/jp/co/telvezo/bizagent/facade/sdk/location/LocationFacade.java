/*
 * Wraps the SDK's network-location and GPS setting objects so callers can switch each source on or
 * off and read its state. The constructor builds both objects from the given Context. A factory
 * that fails leaves its field null, and every later call for that source then returns false or
 * null without reaching the SDK. The enable and disable calls turn SDK availability and signing
 * errors into UnsupportedOperationException and report other failures as false. The two state
 * queries return null when the state cannot be read.
 */
package jp.co.telvezo.bizagent.facade.sdk.location;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.device.gps.GpsSetting;
import jp.co.telvezo.android.sdk.base.function.device.gps.GpsSettingFactory;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.network.location.NetworkLocationSetting;
import jp.co.telvezo.android.sdk.base.function.network.location.NetworkLocationSettingFactory;

/**
 * ODK 位置情報の設定系を提供する.
 */
public class LocationFacade {

    private Context mContext;
    /**
     * Null when its factory threw in the constructor; each method checks this before use.
     */
    private NetworkLocationSetting mNetworkLocationSetting = null;
    private GpsSetting mGpsSetting = null;

    public LocationFacade(Context context) {
        mContext = context;
        try {
            // The two factories are tried separately, so a failure for network location does not
            // stop the GPS setting from being built.
            mNetworkLocationSetting = new NetworkLocationSettingFactory(mContext).create();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnavailableException e) {
            e.printStackTrace();
        }
        try {
            mGpsSetting = new GpsSettingFactory(mContext).create();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnavailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * 位置情報の利用を有効にします.
     * @return 有効にできた場合はtrue。できなければfalse。
     * @exception UnsupportedOperationException
     *      システムエラー発生時にスローされます。
     */
    public boolean setNetworkLocationEnable() {
        if (mNetworkLocationSetting != null) {
            try {
                mNetworkLocationSetting.enable();
                return true;
            } catch (UnavailableException e) {
                throw new UnsupportedOperationException(e);
            } catch (SystemUnsignedException e) {
                throw new UnsupportedOperationException(e);
            } catch (UnsupportedOperationException e) {
                // An UnsupportedOperationException from enable is wrapped in a new one, so callers
                // receive the SDK's exception as the cause.
                throw new UnsupportedOperationException(e);
            } catch (Exception e) {
                // Any other exception is only logged, and control falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * Disables network location the same way the enable call works: true once disable returns
     * normally, false when the setting is missing or an unexpected exception is logged, and
     * UnsupportedOperationException for SDK availability, signing or unsupported-operation errors.
     */
    public boolean setNetworkLocationDisable() {
        if (mNetworkLocationSetting != null) {
            try {
                mNetworkLocationSetting.disable();
                return true;
            } catch (UnavailableException e) {
                throw new UnsupportedOperationException(e);
            } catch (SystemUnsignedException e) {
                throw new UnsupportedOperationException(e);
            } catch (UnsupportedOperationException e) {
                throw new UnsupportedOperationException(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * GPSの利用を有効にします.
     * @return 有効にできた場合はtrue。できなければfalse。
     * @exception UnsupportedOperationException
     *      システムエラー発生時にスローされます。
     */
    public boolean setGpsEnable() {
        if (mGpsSetting != null) {
            try {
                mGpsSetting.enable();
                return true;
            } catch (SystemUnsignedException e) {
                throw new UnsupportedOperationException(e);
            } catch (UnavailableException e) {
                throw new UnsupportedOperationException(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * GPSの利用を無効にします.
     * @return 無効にできた場合はtrue。できなければfalse。
     * @exception UnsupportedOperationException
     *      システムエラー発生時にスローされます。
     */
    public boolean setGpsDisable() {
        if (mGpsSetting != null) {
            try {
                mGpsSetting.disable();
                return true;
            } catch (SystemUnsignedException e) {
                throw new UnsupportedOperationException(e);
            } catch (UnavailableException e) {
                throw new UnsupportedOperationException(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * ネットワークによる位置情報取得が利用できるかを取得します.
     * @return trueなら利用可能。falseなら利用不可。取得できなければnull。
     */
    public Boolean isNetworkLocationEnabled() {
        // The Boolean result has three states: the SDK's value, or null when the setting is
        // missing or reading it throws.
        if (mNetworkLocationSetting != null) {
            try {
                return mNetworkLocationSetting.isEnabled();
            } catch (OperationException e) {
                e.printStackTrace();
            } catch (UnavailableException e) {
                e.printStackTrace();
            }
        }
        // Null rather than false, so callers can tell an unknown state from a disabled one.
        return null;
    }

    /**
     * GPSによる位置情報取得が利用できるかを取得します.
     *
     * @return trueなら利用可能。falseなら利用不可。取得できなければnull。
     */
    public Boolean isGpsEnabled() {
        if (mGpsSetting != null) {
            try {
                return mGpsSetting.isEnabled();
            } catch (OperationException e) {
                e.printStackTrace();
            } catch (UnavailableException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
