/*
 * Determines the Wi-Fi security kind of a WifiConfiguration, using the same bit-set decisions as
 * WifiSecurityInfoReaderImpl. Enterprise values come from a single string map, read through
 * Reflector from the mFields field of the enterpriseConfig object, and are looked up with the key
 * constants. The pre-shared key is read through Reflector as well. Missing enterprise data becomes
 * an OperationException. An unexpected map type or an unknown EAP method becomes an
 * UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class WifiSecurityInfoReaderImplJBMR2 implements WifiSecurityInfoReader {

    static final String TAG = WifiSecurityInfoReaderImplJBMR2.class.getName();

    private final WifiConfiguration mConfiguration;

    /**
     * These are keys into the enterprise field map; a lookup of an absent key returns null.
     */
    private static final String EAP_KEY = "eap";
    private static final String PHASE2_KEY = "phase2";
    private static final String CA_CERT_KEY = "ca_cert";
    private static final String CLIENT_CERT_KEY = "client_cert";
    private static final String IDENTITY_KEY = "identity";
    private static final String ANON_IDENTITY_KEY = "anonymous_identity";
    private static final String PASSWORD_KEY = "password";

    public WifiSecurityInfoReaderImplJBMR2(WifiConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public WifiSecurityInfo read() {

        final WifiConfiguration configuration = mConfiguration;
        // Denotes Key management architectures supported by the WifiConfiguration.
        final BitSet key = configuration.allowedKeyManagement;

        // Denotes the authentication algorithms supported by the WifiConfiguration.
        final BitSet auth = configuration.allowedAuthAlgorithms;

        final boolean hasIeee8021x = key.get(WifiConfiguration.KeyMgmt.IEEE8021X);
        final boolean hasEap = key.get(WifiConfiguration.KeyMgmt.WPA_EAP);
        final boolean hasWpa = key.get(WifiConfiguration.KeyMgmt.WPA_PSK);

        // Any of the three bits skips the open and WEP checks; a configuration whose only such bit
        // is IEEE8021X ends at the final throw.
        final boolean useEap = (hasIeee8021x || hasEap || hasWpa);

        String eap = null;
        String password = null;

        if (!useEap) {
            if (key.get(WifiConfiguration.KeyMgmt.NONE)) {
                if (auth.get(WifiConfiguration.AuthAlgorithm.OPEN)
                        || auth.get(WifiConfiguration.AuthAlgorithm.SHARED)) {
                    // A NONE key with OPEN or SHARED auth is reported as WEP with one "*" key and
                    // index 0; the real keys are not read.
                    return new WifiSecurityWepInfo(Arrays.asList(new String[] {"*"}), 0);
                }
                // OPEN, SHAREDどちらもFalseの場合
                return new WifiSecurityNoneInfo();
            }

            return new WifiSecurityUnknownInfo();
        }

        // When both bits are set, the stored values decide. For example, eap absent with
        // preSharedKey set gives WpaPsk info, and eap set with a null key gives EAP info. Both
        // set, or both null, throws.
        if (hasEap && hasWpa) {
            HashMap<String, String> enterpriseFields =
                    getFieldsFromWifiEnterpriseConfig();
            eap = enterpriseFields.get(EAP_KEY);
            password = getPskFromWifiConfiguration();

            if (eap != null && password != null) {
                throw new UnsupportedOperationException(
                        "EAP and PSK fields both exist.");
            }

            if (eap != null) {
                // The enterprise map is read again inside this call.
                return getEapInfosFromWifiConfiguration();
            } else if (password != null) {
                return new WifiSecurityWpaPskInfo(password);
            } else {
                throw new UnsupportedOperationException(
                        "EAP and PSK fields are both null.");
            }
        } else if (hasEap) {
            return getEapInfosFromWifiConfiguration();
        } else if (hasWpa) {
            password = getPskFromWifiConfiguration();
            return new WifiSecurityWpaPskInfo(password);
        } else {
            throw new UnsupportedOperationException(
                    "EAP and PSK bits are both disabled.");
        }

    }

    /**
     * Every value comes from one map read. Only an empty password is replaced by "*", and eap must
     * match an EapMethod name or the read fails.
     */
    private WifiSecurityEapInfo getEapInfosFromWifiConfiguration() {
        HashMap<String, String> fields = getFieldsFromWifiEnterpriseConfig();
        String eap = fields.get(EAP_KEY);
        String phase2 = fields.get(PHASE2_KEY);
        String ca_cert = fields.get(CA_CERT_KEY);
        String user_cert = fields.get(CLIENT_CERT_KEY);
        String identity = fields.get(IDENTITY_KEY);
        String anonymous = fields.get(ANON_IDENTITY_KEY);
        String password = fields.get(PASSWORD_KEY);

        if (password != null && password.equals("")) {
            password = "*";
        } else {
            SdkLog.i(TAG, "password is null. ignored.");
        }

        WifiSecurityEapInfo.EapMethod eapMethod = convertEapMethod(eap);

        return new WifiSecurityEapInfo(eapMethod, phase2, ca_cert, user_cert, identity, anonymous,
                password);
    }

    /**
     * Returns the stored key, or null when it is unset; a non-String value becomes an
     * OperationException.
     */
    private String getPskFromWifiConfiguration() throws OperationException {
        try {
            final String preSharedKey = (String) Reflector.getObject(mConfiguration, "preSharedKey");
            if (preSharedKey != null) {
                return preSharedKey;
            }
        } catch (ClassCastException e) {
            throw new OperationException(e.getMessage());
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> getFieldsFromWifiEnterpriseConfig() throws OperationException {
        final Object enterpriseConfig = Reflector.getObject(mConfiguration, "enterpriseConfig");
        final HashMap<String, String> fields;
        if (enterpriseConfig != null) {
            try {
                fields = (HashMap<String, String>) Reflector.getObject(enterpriseConfig, "mFields");
            } catch (ClassCastException e) {
                throw new UnsupportedOperationException(e.getMessage());
            }
        } else {
            fields = null;
        }

        if (fields != null) {
            return fields;
        } else {
            throw new OperationException("WifiEnterpriseConfig is null.");
        }
    }

    /**
     * Walks every EapMethod constant, so all eight names are accepted, matched exactly. Null or
     * any other string is logged and thrown.
     */
    private WifiSecurityEapInfo.EapMethod convertEapMethod(String eapMethod) {
        for (WifiSecurityEapInfo.EapMethod method : WifiSecurityEapInfo.EapMethod.values()) {
            if (method.toString().equals(eapMethod)) {
                return method;
            }
        }

        SdkLog.w(TAG, "Not support eapMethod. eapMethod = " + eapMethod);
        throw new UnsupportedOperationException(
                "Not support eapMethod. eapMethod = " + eapMethod);
    }
}
