/*
 * Reports whether WiMAX is currently usable. The constructor fetches the ConnectivityManager and
 * picks one WimaxSetting implementation through WimaxSettingFactory; isActive then combines that
 * implementation's enabled check with the presence of WiMAX network info. Each implementation
 * looks up a named system binder through ServiceManager and queries it by reflection through
 * MethodInvoker, so none of the queried classes is referenced at compile time. When no check
 * matches, a stub implementation reports disabled.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.MethodInvoker;
import jp.co.telvezo.optimallib.android.os.ServiceManager;

public class WimaxSettingController {

    private WimaxSetting mWimaxManager;
    private ConnectivityManager mConnectivityManager;

    public WimaxSettingController(Context context) {
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Selection happens once per controller instance, so a service that only becomes available
        // later is not picked up by this object.
        mWimaxManager = new WimaxSettingFactory().create();
    }

    public boolean isActive() {
        // When isSupportedQApi() is true the answer is false, and neither the implementation nor
        // ConnectivityManager is queried.
        if (BuildInfomation.isSupportedQApi()) {
            return false;
        } else {
            // Both conditions are required, and && skips the network-info lookup when the
            // implementation reports disabled. getNetworkInfo yields null when the device has no
            // network of TYPE_WIMAX.
            return mWimaxManager.isEnabled() && getWimaxNetworkInfo() != null;
        }
    }

    /**
     * Every implementation returns false instead of throwing when its binder was not found.
     */
    private interface WimaxSetting {
        boolean isEnabled();
    }

    private class WimaxSettingFactory {
        /**
         * Checks run in this fixed order and the first isSupported() that is true wins. For
         * example, a device where the Galaxy stub class loads gets WimaxSettingImplGalaxy even if
         * the Photon service also resolves. Some checks only test that a stub class can be loaded;
         * others test that the named service actually resolves.
         */
        public WimaxSetting create() {
            if (WimaxSettingImplHtc.isSupported()) {
                return new WimaxSettingImplHtc();
            } else if (WimaxSettingImplGalaxy.isSupported()) {
                return new WimaxSettingImplGalaxy();
            } else if (WimaxSettingImplIsw11f.isSupported()) {
                return new WimaxSettingImplIsw11f();
            } else if (WimaxSettingImplPhoton.isSupported()) {
                return new WimaxSettingImplPhoton();
            } else if (WimaxSettingImplDigno.isSupported()) {
                return new WimaxSettingImplDigno();
            } else if (WimaxSettingImplAquosPhone.isSupported()) {
                return  new WimaxSettingImplAquosPhone();
            } else {
                return new WimaxSettingImplUnknown();
            }
        }
    }

    /**
     * Counts as supported as soon as its stub class loads, even if the 'wimax' lookup in the
     * constructor returns null; isEnabled then reports false.
     */
    private static class WimaxSettingImplHtc implements WimaxSetting {
        private static final String SERVICE_NAME = "wimax";
        private static final String BINDER_TYPE = "com.htc.net.wimax.IWimaxController$Stub";
        private static final int WIMAX_ENABLED_STATE_ENABLED = 3;

        private Object mInstance;

        public WimaxSettingImplHtc() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public static boolean isSupported() {
            try {
                Class.forName(BINDER_TYPE);
            } catch (ClassNotFoundException e) {
                return false;
            }

            return true;
        }

        public boolean isEnabled() {
            if (mInstance != null) {
                Integer result = (Integer) MethodInvoker.invokeInstanceMethod(
                        mInstance, "getWimaxState");
                // getWimaxState is read as an Integer. A null return, or any value other than
                // WIMAX_ENABLED_STATE_ENABLED, counts as disabled, and the null check comes first
                // so unboxing cannot throw.
                return result != null && result == WIMAX_ENABLED_STATE_ENABLED;
            }

            return false;
        }

    }

    private static class WimaxSettingImplPhoton implements WimaxSetting {

        private static final String SERVICE_NAME = "wimax";
        private static final String BINDER_TYPE = "android.net.wimax.IWimax4GManager$Stub";

        private Object mInstance;

        public WimaxSettingImplPhoton() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        /**
         * Support here means the service resolves, so the constructor repeats the same lookup to
         * obtain the instance.
         */
        public static boolean isSupported() {
            return ServiceManager.getService(SERVICE_NAME, BINDER_TYPE) != null;
        }

        public boolean isEnabled() {
            // Boolean.TRUE.equals treats a null or non-Boolean reflective result as disabled.
            return mInstance != null && Boolean.TRUE.equals(
                    MethodInvoker.invokeInstanceMethod(mInstance, "is4GEnabled"));
        }

    }

    private static class WimaxSettingImplIsw11f implements WimaxSetting {

        private static final String SERVICE_NAME = "wimax";
        private static final String BINDER_TYPE = "android.net.wimax.IWiMAXManager$Stub";

        private Object mInstance;

        public WimaxSettingImplIsw11f() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public static boolean isSupported() {
            try {
                Class.forName(BINDER_TYPE);
            } catch (ClassNotFoundException e) {
                return false;
            }

            return true;
        }

        public boolean isEnabled() {
            return mInstance != null
                    && Boolean.TRUE.equals(MethodInvoker.invokeInstanceMethod(mInstance,
                            "Get_Status"));
        }

    }

    /**
     * Uses the same stub type as WimaxSettingImplPhoton but under the service name 'WiMax'.
     * Because the factory tests Photon first, this is reached only after the 'wimax' lookup has
     * returned null.
     */
    private static class WimaxSettingImplDigno  implements WimaxSetting {

        private static final String SERVICE_NAME = "WiMax";
        private static final String BINDER_TYPE = "android.net.wimax.IWimax4GManager$Stub";

        private Object mInstance;

        public WimaxSettingImplDigno() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public static boolean isSupported() {
            return ServiceManager.getService(SERVICE_NAME, BINDER_TYPE) != null;
        }

        public boolean isEnabled() {
            return mInstance != null && Boolean.TRUE.equals(
                    MethodInvoker.invokeInstanceMethod(mInstance, "is4GEnabled"));
        }
    }

    private static class WimaxSettingImplGalaxy implements WimaxSetting {
        private static final String SERVICE_NAME = "WiMax";
        private static final String BINDER_TYPE = "android.net.fourG.wimax.IWimax4GManager$Stub";
        private static final int WIMAX_ENABLED = 3;

        private Object mInstance;

        public WimaxSettingImplGalaxy() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public static boolean isSupported() {
            try {
                Class.forName(BINDER_TYPE);
            } catch (ClassNotFoundException e) {
                return false;
            }

            return true;
        }

        public boolean isEnabled() {
            if (mInstance != null) {
                Integer result = (Integer) MethodInvoker.invokeInstanceMethod(
                        mInstance, "get4GState");
                // get4GState follows the same null-first rule as the other integer-state
                // implementations, and only WIMAX_ENABLED counts as enabled.
                return result != null && result == WIMAX_ENABLED;
            }

            return false;

        }
    }

    private static class WimaxSettingImplAquosPhone implements WimaxSetting {
        private static final String SERVICE_NAME = "wimax";
        private static final String BINDER_TYPE = "jp.co.sharp.android.net.wimax.IWimaxManager$Stub";
        private static final int WIMAX_ENABLED = 3;

        private Object mInstance;

        public WimaxSettingImplAquosPhone() {
            mInstance = ServiceManager.getService(SERVICE_NAME, BINDER_TYPE);
        }

        public static boolean isSupported() {
            try {
                Class.forName(BINDER_TYPE);
            } catch (ClassNotFoundException e) {
                return false;
            }

            return true;
        }

        public boolean isEnabled() {
            if (mInstance != null) {
                Integer result = (Integer) MethodInvoker.invokeInstanceMethod(
                        mInstance, "getWimaxStatus");

                return result != null && result == WIMAX_ENABLED;
            }

            return false;
        }
    }

    /**
     * Fallback when no check matches; with it, isActive is always false.
     */
    private static class WimaxSettingImplUnknown implements WimaxSetting {

        public boolean isEnabled() {
            return false;
        }
    }

    /**
     * Called only from isActive, after the enabled check; only whether the result is non-null is
     * used, not its connection state.
     */
    private NetworkInfo getWimaxNetworkInfo() {
        return mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
    }

}
