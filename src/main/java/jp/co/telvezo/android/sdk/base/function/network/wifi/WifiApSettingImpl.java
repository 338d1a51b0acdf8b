/*
 * Turns the device's Wi-Fi access point on or off and reports whether it is on. It does this by
 * looking up the isWifiApEnabled and setWifiApEnabled methods by name on the runtime class of the
 * held WifiManager and calling them through reflection. enable and disable both go through the one
 * private setter, which passes the held WifiConfiguration along with the flag. Every reflective
 * failure is logged and rethrown wrapped in OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wi-Fi APの設定変更クラス.
 *
 *
 */
class WifiApSettingImpl implements WifiApSetting {

    private static final String LOG_TAG =
        "jp.co.telvezo.android.sdk.base.function.network.wifi.WifiApSettingImpl";

    /**
     * Wi-Fiを制御する {@link WifiManager}.
     */
    private WifiManager mWifiManager;

    /**
     * Wi-Fi APの構成を保持する {@link WifiConfiguration}.
     */
    private WifiConfiguration mWifiConfiguration;

    /**
     * コンストラクタ
     *
     * @param wifiManager {@link WifiManager} のインスタンス
     * @param wifiConfiguration {@link WifiConfiguration} インスタンス
     */
    public WifiApSettingImpl(WifiManager wifiManager, WifiConfiguration wifiConfiguration) {
        mWifiManager = wifiManager;
        mWifiConfiguration = wifiConfiguration;
    }

    /*
     * (非 J エ ド ク)
     * 
     * @see
     * jp.co.telvezo.android.sdk.base.function.network.wifi.WifiApSetting#isEnabled
     * ()
     */
    @Override
    public boolean isEnabled() {
        try {
            // getMethod finds only public methods, declared or inherited; if the manager has no
            // public method by this name, the NoSuchMethodException path is taken.
            Method isEnabled = mWifiManager.getClass().getMethod("isWifiApEnabled", new Class[]{});
            // invoke returns the result boxed as an Object, so it is cast to Boolean and unboxed;
            // a null result would throw NullPointerException at the unboxing.
            return (Boolean) isEnabled.invoke(mWifiManager, new Object[]{});

        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException carries whatever exception the invoked method itself
            // threw, so failures inside isWifiApEnabled also surface as OperationException.
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }

    /*
     * (非 J エ ド ク)
     * 
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiApSetting#enable ()
     */
    @Override
    public void enable() {
        setWifiApEnabled(true);
    }

    /*
     * (非 J エ ド ク)
     * 
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.WifiApSetting#disable ()
     */
    @Override
    public void disable() {
        setWifiApEnabled(false);
    }

    /**
     * Wi-Fi APを設定する
     * @param on Wi-Fi APのON/OFF設定(ONの場合はtrue,OFFの場合はfalseを設定
     */
    private void setWifiApEnabled(boolean on) {
        try {
            // The parameter types must match exactly: a WifiConfiguration and then a primitive
            // boolean, not Boolean.
            Method setWifiApEnabled = mWifiManager.getClass().getMethod("setWifiApEnabled",
                new Class[]{WifiConfiguration.class, boolean.class});
            // The flag is autoboxed into the argument array, and invoke unboxes it again for the
            // primitive parameter.
            setWifiApEnabled.invoke(mWifiManager, new Object[]{mWifiConfiguration, on});

        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        }
    }

}
