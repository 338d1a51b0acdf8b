/*
 * Holds the SDK version parts as string constants, which SdkVersion.getCurrentVersion parses into
 * integers, with isValidExtraVersion deciding whether EXTRA_VERSION is included.
 */
package jp.co.telvezo.android.sdk;

/**
 * SDKの一部の情報を提供するクラスです。
 */
public class SdkBuild {

	/** SDKのメジャーバージョン */
	public static final String MAJOR_VERSION = "1";

	/** SDKのマイナーバージョン */
	public static final String MINOR_VERSION = "8";

	/** SDKのパッチレベル */
	public static final String PATCH_VERSION="41";

	/** ExtraVersion(preなど) */
	public static final String EXTRA_VERSION = "";

	/** リビジョン */
	public static final String REVISION="4378";

	/**
	 * <p>SDKのExtraVersionが有効であるかを取得する。</p>
	 * @return ExtraVersionが有効な場合は"true"、有効でない場合は"false"
	 */
	public static boolean isValidExtraVersion(){
		// Returns a constant false, so SdkVersion.getCurrentVersion builds a three-part version
		// and EXTRA_VERSION is not used.
		return false;
	}

}
