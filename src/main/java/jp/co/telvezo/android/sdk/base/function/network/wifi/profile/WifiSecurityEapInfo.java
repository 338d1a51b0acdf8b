package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

/**
 * <p>
 * WPA-EAPクラスです. <br>
 * <br>
 *
 */
public class WifiSecurityEapInfo extends WifiSecurityInfo {

    /**
     * Holds the WPA-EAP values of one network and has no setters. The reader compares the names of
     * the EapMethod constants with the framework's eap string, so renaming a constant changes
     * which values are recognised.
     */
    final EapMethod mEapMethod;
    final String mPhase2;
    final String mEapCaCert;
	final String mEapUserCert;
	final String mEapIdentity;
	final String mEapAnonymous;
    final String mPassword;

    /**
     * EAP認証の方式を表します.<br>
     *
     */
    public enum EapMethod {
        /** PEAP認証 */
        PEAP,
        /** EAP-TLS認証 */
        TLS,
        /** TTLS認証 */
        TTLS,
        /** EAP-PWD認証 */
        PWD,
        /** EAP-SIM認証 */
        SIM,
        /** EAP-AKA認証 */
        AKA,
        /** LEAP認証 */
        LEAP,
        /** EAP-FAST認証 */
        FAST
    }

    /**
     * <p>
     * WPA-EAPクラスです. <br>
     * </p>
     * @param eapMethod
     *            EAP認証方式
     * @param phase2
     *            EAP Phase2認証方式
     * @param eapCaCert
     *            EAP CA証明書
     * @param eapUserCert
     *            EAP ユーザ証明書
     * @param eapIdentity
     *            EAP IDで使用するID
     * @param eapAnonymous
     *            匿名IDで使用するID
     * @param password
     *          パスワード
     */
    public WifiSecurityEapInfo(EapMethod eapMethod, String phase2, String eapCaCert,
			String eapUserCert, String eapIdentity, String eapAnonymous,
			String password) {
		// Only eapMethod is checked. Every string after it is stored as given, and null is
		// allowed.
		if (eapMethod == null) {
			throw new IllegalArgumentException("WifiSecurityWepInfo: EapMethod cannot be null.");
		}
		mEapMethod = eapMethod;
		mPhase2 = phase2;
		mEapCaCert = eapCaCert;
		mEapUserCert = eapUserCert;
		mEapIdentity = eapIdentity;
		mEapAnonymous = eapAnonymous;
        mPassword = password;

    }

	/**
     * @see jp.co.telvezo.android.sdk.base.function.network.wifi.profile.WifiSecurityInfo#getSecurityType()
     */
    @Override
    public SecurityType getSecurityType() {
        // Always EAP, whatever the method or other fields hold.
        return SecurityType.EAP;
    }

    /**
     * 設定されているEAP認証方式を返します.<br>
     *
     * @return EAP認証方式
     * @see EapMethod
     */
    public EapMethod getEapMethod() {
        return mEapMethod;
    }

    /**
     * 設定されているEAP Phase2方式を返します.<br>
     *
     * @return EAP Phase2方式
     */
    public String getPhase2() {
        return mPhase2;
    }

    /**
     * 設定されているEAP CA証明書を返します.<br>
     *
     * @return EAP CA証明書
     */
    public String getEapCaCert() {
        return mEapCaCert;
    }

    /**
     * 設定されているユーザ証明書を返します.<br>
     *
     * @return ユーザ証明書
     */
    public String getEapUserCert() {
        return mEapUserCert;
    }

    /**
     * 設定されているEAP Identityを返します.<br>
     *
     * @return EAP Identity
     */
    public String getEapIdentity() {
        return mEapIdentity;
    }

    /**
     * 設定されている EAP匿名IDで使用するID（mEapAnonymous）を返します.<br>
     *
     * @return EAP匿名ID
     */
    public String getEapAnonymous() {
        return mEapAnonymous;
    }


    /**
     * 設定されているEAPのパスワードを返します.<br>
     *
     * @return EAP のパスワード
     */
    public String getPassword() {
        // This may be null. It may also be "*", which the readers in this package store when the
        // configuration holds an empty password.
        return mPassword;
    }

}
