package jp.co.telvezo.optimallib.android.security.kaychain;

/**
 * {@link java.security.SecureRandom} の乱数生成器 (PRNG) の不具合への対処を行うクラス。
 * 
 * <p>
 * 不具合は Android 4.1 から 4.3 (API 16〜18) の OpenSSL PRNG の初期化不足にあるもので、
 * API 19 以降の OS では修正済みです。
 */
public final class PRNGFixes {

	private PRNGFixes() {
		// Do nothing
	}

	/**
	 * 必要な対処を適用します。{@link java.security.SecureRandom} を生成する前に呼び出してください。
	 */
	public static void apply() {
		// The app's minSdkVersion is 21, so it never runs on an affected OS and there is nothing
		// to apply.
	}
}
