/*
 * Reads the static IP settings of a WifiConfiguration through reflection on its ipAssignment and
 * linkProperties fields. read returns a not-static result with every address null unless
 * ipAssignment prints as STATIC. Otherwise it takes the first link address and its prefix length,
 * the gateway of the first route and the first two DNS entries. Field access goes through the
 * Reflector helpers, and the prefix length is turned into a dotted IPv4 netmask.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.network.StaticIpAddrInfo;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

//package private
class WifiStaticIpAddrInfoReaderImpl implements WifiStaticIpAddrInfoReader {
    private static final String TAG = WifiStaticIpAddrInfoReaderImpl.class.getName();
    private WifiConfiguration mWifiConfiguration;
    
    public WifiStaticIpAddrInfoReaderImpl(WifiConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("WifiConfiguration is null");
        }
        mWifiConfiguration = configuration;
    }
    
    @Override
    public StaticIpAddrInfo read() {
        SdkLog.i(TAG, "ENTER read");
        return ReflectiionStaticIpAddrInfoReader
                .read(mWifiConfiguration);
    }
    
    /**
     * Stateless holder of static helpers; its name constants must match the field names of the
     * platform objects it inspects.
     */
    private static class ReflectiionStaticIpAddrInfoReader extends Reflector {
        private static final String FIELD_LINKPROPERTIES = "linkProperties";
        private static final String FIELD_IPASSIGNMENT = "ipAssignment";
        
        private static final String FIELD_LINKPROPERTIES_MGATEWAY = "mGateway";
        private static final String FIELD_LINKPROPERTIES_MGATEWAYS = "mGateways";
        private static final String FIELD_LINKPROPERTIES_MROUTES = "mRoutes";
        private static final String FIELD_LINKPROPERTIES_MDNSES = "mDnses";
        private static final String FIELD_LINKPROPERTIES_MLINKADDRESSES = "mLinkAddresses";
        private static final String FIELD_LINKADDRESS_ADDRESS = "address";
        private static final String FIELD_LINKADDRESS_PREFIXLENGTH = "prefixLength";
        
        /**
         * Compares the printed value, so any assignment other than STATIC, such as DHCP, counts as
         * not static.
         */
        private static boolean isStatic(WifiConfiguration config) {
            if (getObjectWithCheckNull(config, FIELD_IPASSIGNMENT).toString()
                    .equals("STATIC")) {
                return true;
            } else {
                return false;
            }
        }
        
        private static StaticIpAddrInfo read(WifiConfiguration config) {
            if (!isStatic(config)) {
                return new StaticIpAddrInfoImpl(false, null, null, null, null,
                        null);
            }
            
            InetAddress primaryDns = null;
            InetAddress secondaryDns = null;
            InetAddress ipAddress = null;
            InetAddress defaultGateway = null;
            InetAddress netMask = null;
            
            Object linkProperties = getObjectWithCheckNull(config,
                    FIELD_LINKPROPERTIES);
            
            @SuppressWarnings("unchecked")
            List<Object> linkAddresses = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MLINKADDRESSES,
                    List.class);
            // Only the first link address is read; an empty list leaves both ipAddress and netMask
            // null.
            if (!linkAddresses.isEmpty()) {
                Object linkAddress = linkAddresses.get(0);
                Object address = getObject(linkAddress,
                        FIELD_LINKADDRESS_ADDRESS);
                Object prefixLength = getObject(linkAddress,
                        FIELD_LINKADDRESS_PREFIXLENGTH);
                
                // A value of another type leaves the result field null instead of failing the
                // read.
                if (address != null && address instanceof InetAddress) {
                    ipAddress = (InetAddress) address;
                }
                
                if (prefixLength != null
                        && prefixLength instanceof Integer) {
                    // For example, a prefix length of 24 becomes the netmask 255.255.255.0.
                    int length = (Integer) prefixLength;
                    netMask = prefixLengthToInetAddress(length);
                }
            }
            
            @SuppressWarnings("unchecked")
            List<Object> routes = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MROUTES, List.class);
            // Collects the mGateway field of every route, but only the first route's gateway is
            // used; a value there that is not an InetAddress leaves defaultGateway null.
            List<Object> gateways = new ArrayList<Object>();
            for (Object element : routes) {
                gateways.add(getObject(element, FIELD_LINKPROPERTIES_MGATEWAY));
            }
            if (!gateways.isEmpty()) {
                Object gateway = gateways.get(0);
                if (gateway instanceof InetAddress) {
                    defaultGateway = (InetAddress) gateway;
                }
            }
            
            @SuppressWarnings("unchecked")
            List<Object> dnses = (List<Object>) getObjectWithCheckType(
                    linkProperties, FIELD_LINKPROPERTIES_MDNSES, List.class);
            Iterator<Object> it = dnses.iterator();
            // Reads at most two entries, and position decides the role, so a first entry that is
            // not an address leaves primaryDns null and does not move the second entry up.
            for (int i = 0; i < 2 && it.hasNext(); i++) {
                Object dns = it.next();
                if (dns instanceof InetAddress) {
                    if (i == 0) {
                        primaryDns = (InetAddress) dns;
                    } else {
                        secondaryDns = (InetAddress) dns;
                    }
                }
            }
            
            return new StaticIpAddrInfoImpl(true, ipAddress, defaultGateway,
                    netMask, primaryDns, secondaryDns);
        }
        
        private static InetAddress prefixLengthToInetAddress(int prefixLength) {
            // IPv4のみ対応
            byte b[] = new byte[4];
            b[0] = 0;
            b[1] = 0;
            b[2] = 0;
            b[3] = 0;
            // The compound OR narrows back to byte, so setting bit 7 stores -128, which the
            // address still reads as 255.
            for (int i = 0; i < 32; i++) {
                int index = i / 8;
                if (i < prefixLength) {
                    // 上位ビットから立てる
                    b[index] |= 1 << (7 - i % 8);
                }
            }
            
            // getByAddress throws only for an array of illegal length, and this array always has 4
            // bytes, so failure is treated as an assertion.
            try {
                return InetAddress.getByAddress(b);
            } catch (UnknownHostException e) {
                // should not happen
                throw new AssertException(e);
            }
        }
    }
}
