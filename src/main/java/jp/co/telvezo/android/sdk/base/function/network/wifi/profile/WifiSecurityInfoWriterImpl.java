/*
 * Fills an Android WifiConfiguration with the key management, protocol, cipher and key settings
 * for one security descriptor. write picks a branch by the runtime type of the descriptor: open,
 * WEP, WPA/WPA2 personal or enterprise. Each branch only sets bits and assigns fields on the
 * configuration held since construction, and never clears bits set earlier. The enterprise branch
 * reaches the configuration's value holders and the platform credential prefixes through
 * reflection, and turns reflection failures into logged OperationExceptions. After the branch,
 * password-type keys are stripped on one specific device model.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class WifiSecurityInfoWriterImpl implements WifiSecurityInfoWriter {
    static final String TAG = WifiSecurityInfoWriterImpl.class.getName();

    /**
     * Accepts a WEP key already given as 10, 26 or 58 hex digits; encodeKey leaves such keys raw
     * and wraps anything else in double quotes as a passphrase string.
     */
    private static Pattern wepKeyHexPattern = Pattern
            .compile("\\p{XDigit}{10}|\\p{XDigit}{26}|\\p{XDigit}{58}");
    /**
     * A pre-shared key of exactly 64 hex digits is passed raw; any other text, e.g. secret, is
     * stored as "secret" with the quotes.
     */
    private static Pattern wpaPskHexPattern = Pattern.compile("\\p{XDigit}{64}");
    /**
     * Start of every enterprise certificate or key reference, followed by the platform credential
     * prefix and then the alias.
     */
    private final static String KEYSTORE_SPACE = "keystore://";

    /**
     * Target that every write call changes in place; the caller keeps the object and sees the
     * changes.
     */
    private final WifiConfiguration mConfiguration;

    WifiSecurityInfoWriterImpl(WifiConfiguration configuration) {
        mConfiguration = configuration;
    }

    @Override
    public void write(WifiSecurityInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: info cannot be null");
        }
        // Dispatch is by instanceof, so a subclass of one of these types takes that type's branch,
        // and any other subtype falls through to the exception below.
        if (info instanceof WifiSecurityNoneInfo) {
            writeNone(mConfiguration, (WifiSecurityNoneInfo) info);
        }else if (info instanceof WifiSecurityWepInfo) {
            writeWep(mConfiguration, (WifiSecurityWepInfo) info);
        }else if (info instanceof WifiSecurityWpaPskInfo) {
            writeWpaPsk(mConfiguration, (WifiSecurityWpaPskInfo) info);
        }else if (info instanceof WifiSecurityEapInfo) {
            writeWpaEap(mConfiguration, (WifiSecurityEapInfo) info);
        }else {
            throw new IllegalArgumentException("WifiSecurityInfoWriterImpl.write: only"
                    + " allow NONE, WEP, WPA_WPA2_PSK, EAP in info");
        }

        // 機種名がFZ-A1Bのタブレットではパスワード類のキーを除去する
        if ("FZ-A1B".equals(Build.MODEL)) {
            // Runs after the branch so that it removes the keys the branch has just written; on
            // other models they stay in the configuration.
            WifiProfileUtils.filterAllPasswordKeys(mConfiguration);
        }
    }

    /**
     * ネットワークをセキュリティ無しに設定する
     * @param config 設定対象のWifiConfiguration
     * @param info セキュリティ情報
     */
    protected void writeNone(WifiConfiguration config, WifiSecurityNoneInfo info) {
        // Sets only the NONE bit; keys or ciphers left over from earlier use of the same
        // configuration are not touched.
        config.allowedKeyManagement.set(KeyMgmt.NONE);
    }

    /**
     * WEP-40 WEP-104によるセキュリティを設定する
     * @param config 設定対象のWifiConfiguration
     * @param info セキュリティ情報
     */
    protected void writeWep(WifiConfiguration config, WifiSecurityWepInfo info) {
        config.allowedKeyManagement.set(KeyMgmt.NONE);
        config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
        config.allowedGroupCiphers.set(GroupCipher.WEP104);
        config.allowedGroupCiphers.set(GroupCipher.WEP40);
        config.allowedGroupCiphers.set(GroupCipher.TKIP);
        config.allowedGroupCiphers.set(GroupCipher.CCMP);
        // A 4-slot array lets toArray fill the keys in place; with 2 keys, slots 0 and 1 receive
        // them and slot 2 is set to null, following the List.toArray contract.
        if (config.wepKeys == null) {
            config.wepKeys = new String[4];
        }
        config.wepKeys = info.getKeys().toArray(config.wepKeys);

        // Each non-null slot goes through encodeKey, so hex keys stay raw and ASCII keys gain
        // quotes; null slots stay null.
        for (int i = 0; i < config.wepKeys.length; i++) {
            String key = config.wepKeys[i];
            if (key != null) {
                config.wepKeys[i] = encodeKey(wepKeyHexPattern, key);
            }
        }
    }

    /**
     * WPA-PSK、WPA2-PSKによるセキュリティを設定する
     * @param config 設定対象のWifiConfiguration
     * @param info セキュリティ情報
     */
    protected void writeWpaPsk(WifiConfiguration config, WifiSecurityWpaPskInfo info) {
        // Allowing both the WPA and RSN protocols with CCMP and TKIP lets one profile serve both
        // WPA and WPA2 access points.
        config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(Protocol.WPA);
        config.allowedProtocols.set(Protocol.RSN);
        config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
        config.allowedGroupCiphers.set(GroupCipher.CCMP);
        config.allowedGroupCiphers.set(GroupCipher.TKIP);

        config.preSharedKey = encodeKey(wpaPskHexPattern, info.getPreSharedKey());
    }

    /**
     * WPA-EAPまたはWPA2-EAPによるセキュリティを設定する
     * @param config 設定対象のWifiConfiguration
     * @param info セキュリティ情報
     */
    protected void writeWpaEap(WifiConfiguration config, WifiSecurityEapInfo info) {
        config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);

        // Enterprise fields are not plain strings here; setValue writes through the value holder
        // object stored in the field with this name.
        this.setValue(config, "eap", info.getEapMethod().toString());

        //Phase2が指定されている場合auth=をつける
        if(info.getPhase2() != null && !info.getPhase2().equals("")) {
            // A phase-2 method such as MSCHAPV2 is stored as auth=MSCHAPV2; a null or empty value
            // leaves the field unset.
            this.setValue(config, "phase2", "auth=" + info.getPhase2());
        }

        try {

            // The credential prefixes are read at run time from a platform class through the
            // system class loader. If the class or a field is absent, the error is logged and
            // rethrown as OperationException, after eap and phase2 are already written but before
            // identity and password.
            Class<?> credentials = ClassLoader.getSystemClassLoader().loadClass("android.security.Credentials");
            Field caCert = credentials.getField("CA_CERTIFICATE");
            Field userCert = credentials.getField("USER_CERTIFICATE");
            Field priKey = credentials.getField("USER_PRIVATE_KEY");

            //証明書の設定
            if(info.getEapCaCert() != null && !info.getEapCaCert().equals("")) {
                this.setValue(config, "ca_cert", KEYSTORE_SPACE + caCert.get(credentials) + info.getEapCaCert());
            }

            if(info.getEapUserCert() != null && !info.getEapUserCert().equals("")) {
                this.setValue(config, "client_cert", KEYSTORE_SPACE + userCert.get(credentials) + info.getEapUserCert());
            }

            // The private key reference reuses the user certificate alias with the private key
            // prefix, so a client certificate and its key must share one alias.
            if(info.getEapUserCert() != null && !info.getEapUserCert().equals("")) {
                this.setValue(config, "private_key", KEYSTORE_SPACE + priKey.get(credentials) + info.getEapUserCert());
            }

        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }

        //識別子の設定
        if(info.getEapIdentity() != null && !info.getEapIdentity().equals("")) {
            this.setValue(config, "identity", info.getEapIdentity());
        }

        //匿名IDの設定
        if(info.getEapAnonymous() != null && !info.getEapAnonymous().equals("")) {
            this.setValue(config, "anonymous_identity", info.getEapAnonymous());
        }

        //パスワードの設定
        if(info.getPassword() != null && !info.getPassword().equals("") && info.getPassword().length() != 0) {
            this.setValue(config, "password", info.getPassword());
        }
    }

    /**
     * Enterpriseセキュリティ設定用のValue設定メソッド
     */
    private void setValue(WifiConfiguration config, String target, String settingValue) {
        try {
            Field eap = config.getClass().getField(target);
            Object eapObj = eap.get(config);

            Method setValue = eapObj.getClass().getMethod("setValue", String.class);
            setValue.invoke(eapObj, settingValue);

        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * Returns the key unchanged when the whole string matches the pattern and otherwise wraps it
     * in double quotes; with the WEP pattern, 0123456789 stays raw and abcde becomes "abcde".
     */
    private String encodeKey(Pattern pattern, String key) {
        if (pattern.matcher(key).matches()) {
            return key;
        }else {
            return "\"" + key + "\"";
        }
    }
}
