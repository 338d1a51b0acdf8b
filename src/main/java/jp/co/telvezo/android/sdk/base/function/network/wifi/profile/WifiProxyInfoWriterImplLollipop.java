/*
 * Changes the proxy part of a WifiConfiguration by reflection, calling platform methods and
 * classes named as strings. The outer writer holds one configuration, fixed at construction, and
 * passes each write or clear to the stateless nested helper. Writing first sets the proxy mode to
 * STATIC, then builds a direct proxy from host, port and exclusion list and stores it with
 * setHttpProxy. Clearing sets the mode to NONE, then stores a null proxy. Reflection and lookup
 * failures are logged and rethrown as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.ProxyInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class WifiProxyInfoWriterImplLollipop implements WifiProxyInfoWriter {
    private static final String TAG = WifiProxyInfoWriterImplLollipop.class.getName();
    private WifiConfiguration mWifiConfiguration = null;

    /**
     * Rejecting null here means every later write and clear acts on the same non-null
     * configuration for the life of this writer.
     */
    public WifiProxyInfoWriterImplLollipop(WifiConfiguration wifiConfiguration){
        if(wifiConfiguration == null){
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = wifiConfiguration;
    }

    @Override
    public void write(ProxyInfo proxyInfo) {

        SdkLog.i(TAG, "ENTER write");

        if(proxyInfo == null){
            throw new IllegalArgumentException("ProxyInfo is null");
        }
        // Only the proxy itself is checked for null; host, port and exclusion list are passed on
        // as they are, to be packed into a platform ProxyInfo by buildDirectProxy.
        ReflectionProxyWriter.write(mWifiConfiguration, proxyInfo.getHostName(), proxyInfo.getPort(), proxyInfo.getExclusionList());
    }

    @Override
    public void clear() {
        SdkLog.i(TAG, "ENTER clear");
        ReflectionProxyWriter.clear(mWifiConfiguration);
    }

    private static class ReflectionProxyWriter extends Reflector {
        private static final String METHOD_WIFICONFIGURATION_SETPROXYSETTINGS = "setProxySettings";
        private static final String METHOD_WIFICONFIGURATION_GETPROXYSETTINGS = "getProxySettings";
        private static final String METHOD_WIFICONFIGURATION_SETHTTPPROXY     = "setHttpProxy";
        private static final String METHOD_PROXYINFO_BUILDDIRECTPROXY         = "buildDirectProxy";

        private static final String CLASS_PROXYSETTINGS = "android.net.IpConfiguration$ProxySettings";
        private static final String CLASS_PROXYINFO     = "android.net.ProxyInfo";

        /**
         * Picks the ProxySettings constant by name rather than by a compiled reference. It takes
         * the enum class of the current value, reads each declared field and stops at the first
         * whose text is STATIC when enabling or NONE when disabling. For example, with
         * enabled=false it stops on the field whose value prints NONE, and that object is passed
         * to setProxySettings.
         */
        static void setEnabled(WifiConfiguration wifiConfiguration, boolean enabled){
            try{
                Object settingValueObj = null;
                boolean isSet = false;

                Object proxySettingsObj = invokeMethod(wifiConfiguration, METHOD_WIFICONFIGURATION_GETPROXYSETTINGS, null, null);
                Field[] fields = proxySettingsObj.getClass().getDeclaredFields();
                // ProxySettingsのenum定数をstaticフィールドとして取得する.
                for(Field field : fields){
                    field.setAccessible(true);
                    settingValueObj = field.get(proxySettingsObj);
                    String settingVal = settingValueObj.toString();
                    // 対象はSTATICとNONEのみ. PACは扱わない.
                    if ((enabled && settingVal.equals("STATIC")) || (!enabled && settingVal.equals("NONE"))){
                        isSet = true;
                        break;
                    }
                }

                // After an unmatched loop, settingValueObj still holds the last field read, so
                // isSet alone decides whether to go on.
                if(!isSet){
                    SdkLog.e(TAG, "unget target settingValueObj");
                    throw new OperationException();
                }
                invokeMethod(wifiConfiguration, METHOD_WIFICONFIGURATION_SETPROXYSETTINGS,
                        new Class<?>[]{Class.forName(CLASS_PROXYSETTINGS)},
                        new Object[]{settingValueObj});
            } catch (SecurityException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        public static void clear(WifiConfiguration wifiConfiguration){
            // The mode is switched to NONE before the proxy is nulled, so if finding that mode
            // throws, the stored proxy is left untouched.
            setEnabled(wifiConfiguration, false);
            try {
                // Class.forName supplies the parameter type for the setHttpProxy lookup. If that
                // class can't be found, the error becomes an OperationException.
                invokeMethod(wifiConfiguration, METHOD_WIFICONFIGURATION_SETHTTPPROXY,
                        new Class<?>[]{Class.forName(CLASS_PROXYINFO)},
                        new Object[]{null});
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }

        public static void write(WifiConfiguration wifiConfiguration, String hostName,  int port, List<String> exclusionList){
            // Setting STATIC first means a failure to find the mode constant stops the write
            // before any proxy object is built or stored.
            setEnabled(wifiConfiguration, true);
            Object proxyInfoObj = createProxyInfo(hostName, port, exclusionList);
            try {
                invokeMethod(wifiConfiguration, METHOD_WIFICONFIGURATION_SETHTTPPROXY,
                        new Class<?>[]{Class.forName(CLASS_PROXYINFO)},
                        new Object[]{proxyInfoObj});
            } catch (ClassNotFoundException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }
        /**
         * Calls the static buildDirectProxy(String, int, List) on the platform ProxyInfo class,
         * found by name, and returns the result as a plain Object ready for setHttpProxy.
         */
        private static Object createProxyInfo(String hostName, int port, List<String> exclustionList){
            Object proxyInfoObj = invokeStaticMethod(CLASS_PROXYINFO, METHOD_PROXYINFO_BUILDDIRECTPROXY,
                    new Class<?>[]{String.class, int.class, List.class},
                    new Object[]{hostName, port, exclustionList});
            return proxyInfoObj;
        }
    }
}
