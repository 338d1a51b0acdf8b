/*
 * Returns the certificates in the Android CA key store as a list of X509Certificate objects. It
 * does this by passing the store type constant to CertificateUtils.listCertificates, which does
 * the loading. The class holds no state and has a private constructor, so callers use the static
 * method directly.
 */
package jp.co.telvezo.optimallib.android.security;

import java.security.cert.X509Certificate;
import java.util.List;

import jp.co.telvezo.optimallib.common.security.CertificateUtils;

/**
 * Androidフレームワークの証明書に関するユーティリティメソッドを集めたクラス。
 */
public class AndroidCertificateUtils {

	// -------------------------------------------------------------------------------------------------------------------------------
	// private スタティック定数
	// -------------------------------------------------------------------------------------------------------------------------------

	/** AndroidフレームワークにあるCA証明書の取得タイプ。 */
	private static final String TYPE_ANDROID_CA_STORE = "AndroidCAStore";

	// -------------------------------------------------------------------------------------------------------------------------------
	// コンストラクタ
	// -------------------------------------------------------------------------------------------------------------------------------

	/**
	 * コンストラクタ。
	 */
	private AndroidCertificateUtils() {
		// Do nothing
	}

	// -------------------------------------------------------------------------------------------------------------------------------
	// スタティックメソッド
	// -------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Androidフレームワークが持つCA証明書を取得する。
	 * @return 証明書のリスト
	 */
	public static List<X509Certificate> getCaCertificate() {
		// Nothing is cached here, so each call repeats the lookup through listCertificates with
		// the same store type string.
		return CertificateUtils.listCertificates(TYPE_ANDROID_CA_STORE);
	}

}
