/*
 * Switches a WifiConfiguration between static and DHCP addressing and writes the static address,
 * gateway and DNS servers, all through reflection on its ipAssignment and linkProperties fields.
 * write first sets ipAssignment to STATIC, then replaces the link address, route and DNS lists
 * with new entries built from the given info. clear only sets DHCP and leaves those lists as they
 * are. The netmask is converted back into a prefix length for the new link address.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

//package private
class WifiStaticIpAddrInfoWriterImpl implements WifiStaticIpAddrInfoWriter {
    private static final String TAG = WifiStaticIpAddrInfoWriterImpl.class.getName();
    /**
     * Platform class whose (InetAddress, int) constructor builds the address and prefix-length
     * pair.
     */
    private static final String LINK_ADDRESS_CLASS_FQDN = "android.net.LinkAddress";
    
    private WifiConfiguration mWifiConfiguration;
    
    public WifiStaticIpAddrInfoWriterImpl(WifiConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = configuration;
    }
    
    @Override
    public void write(StaticIpAddrInfo info) {
        SdkLog.i(TAG, "ENTER write");
        if (info == null) {
            throw new IllegalArgumentException("StaticIpAddrInfo is null");
        }
        ReflectionStaticIpWriter.write(
                mWifiConfiguration,
                info.getIpAddress(),
                info.getDefaultGateway(),
                info.getNetMask(),
                info.getPrimaryDns(),
                info.getSecondaryDns());
    }
    
    @Override
    public void clear() {
        SdkLog.i(TAG, "ENTER clear");
        ReflectionStaticIpWriter
                .clear(mWifiConfiguration);
    }
    
    private static class ReflectionStaticIpWriter extends Reflector {
        private static final String CLASS_ROUTEINFO = "android.net.RouteInfo";
        private static final String FIELD_LINKPROPERTIES = "linkProperties";
        private static final String FIELD_IPASSIGNMENT = "ipAssignment";
        
        private static final String FIELD_LINKPROPERTIES_MGATEWAYS = "mGateways";
        private static final String FIELD_LINKPROPERTIES_MROUTES = "mRoutes";
        private static final String FIELD_LINKPROPERTIES_MDNSES = "mDnses";
        private static final String FIELD_LINKPROPERTIES_MLINKADDRESSES = "mLinkAddresses";
        
        /**
         * Scans the declared fields of the current ipAssignment value's class and picks the first
         * whose value prints as STATIC or DHCP, so the enum type is reached only through the
         * current value. That constant is then written back into ipAssignment; with no match an
         * OperationException is thrown and ipAssignment stays unchanged.
         */
        static void setEnabled(WifiConfiguration config, boolean enable) {
            
            Class<?> target;
            Field f;
            Object settingValueObj;
            Field[] fields;
            
            try {
                Object object = getObjectWithCheckNull(config,
                        FIELD_IPASSIGNMENT);
                target = object.getClass();
                fields = target.getDeclaredFields();
                
                // 列挙型enable列挙体フィールドを取る
                settingValueObj = null;
                boolean targetFlag = false; // 対象が見つかったのか
                for (Field field : fields) {
                    // setAccessible lets non-public fields be read, and field.get ignores its
                    // argument for static fields such as the enum constants.
                    field.setAccessible(true);
                    settingValueObj = field.get(object);
                    String enumName = settingValueObj.toString();
                    if ((enable && enumName.equals("STATIC"))
                            || (!enable && enumName.equals("DHCP"))) {
                        targetFlag = true;
                        break;
                    }
                }
                if (!targetFlag) {
                    SdkLog.e(TAG, "unget target settingValueObj");
                    throw new OperationException();
                }
                setObject(config, FIELD_IPASSIGNMENT, settingValueObj);
                
            } catch (SecurityException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalArgumentException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            } catch (IllegalAccessException e) {
                SdkLog.e(TAG, e.getMessage());
                throw new OperationException(e);
            }
        }
        
        public static void clear(WifiConfiguration config) {
            setEnabled(config, false);
        }
        
        public static void write(WifiConfiguration config,
                InetAddress ipAddress,
                InetAddress defaultGateway,
                InetAddress netMask,
                InetAddress primaryDns,
                InetAddress secondaryDns) {
            
            // ipAssignment is set before any list is changed, so if a later step throws, the
            // configuration is already STATIC with its lists partly replaced.
            setEnabled(config, true);
            Object linkProperties = getObjectWithCheckNull(config,
                    FIELD_LINKPROPERTIES);
            
            @SuppressWarnings("unchecked")
            List<Object> linkAddresses = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MLINKADDRESSES,
                    List.class);
            // netMask must be a non-null IPv4 address, because it is cast to Inet4Address and
            // turned into a prefix length before the LinkAddress is built.
            Object linkAddress =
                    createObject(
                            LINK_ADDRESS_CLASS_FQDN,
                            new Class<?>[] { InetAddress.class, int.class },
                            new Object[] {
                                    ipAddress, getPrefixLength((Inet4Address) netMask) });
            // Clearing and then adding leaves exactly one link address, so addresses from an
            // earlier write do not survive.
            if (!linkAddresses.isEmpty()) {
                linkAddresses.clear();
            }
            linkAddresses.add(linkAddress);
            
            @SuppressWarnings("unchecked")
            List<Object> routes = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MROUTES, List.class);
            if (!routes.isEmpty()) {
                routes.clear();
            }
            // Leaves exactly one route, a RouteInfo built from the gateway alone, which the reader
            // later finds at position 0.
            routes.add(
                    createObject(CLASS_ROUTEINFO,
                            new Class<?>[] { InetAddress.class },
                            new Object[] { defaultGateway }));
            
            @SuppressWarnings("unchecked")
            List<Object> dnses = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MDNSES, List.class);
            if (!dnses.isEmpty()) {
                dnses.clear();
            }
            // Both entries are added even when null, so the primary stays at index 0 and the
            // secondary at index 1, as the reader expects.
            dnses.add(primaryDns); // プライマリDNS(index 0)
            dnses.add(secondaryDns); // セカンダリDNS(index 1)
        }
        
        private static int getPrefixLength(Inet4Address inetAddress) {
            int prefix = 0;
            byte[] addrBytes = inetAddress.getAddress();
            for (byte b : addrBytes) {
                // 上位ビットから数える
                for (int i = 0; i < 8; i++) {
                    // b is sign-extended to int, but shifting by at most 7 and masking with 1
                    // reads only bits of the original byte.
                    int bit = (b >>> (7 - i)) & 1;
                    if (bit == 1) {
                        prefix++;
                    } else {
                        return prefix;
                    }
                }
            }
            
            // Reached only when all 32 bits are set, so the result here is 32.
            return prefix;
        }
    }
}
