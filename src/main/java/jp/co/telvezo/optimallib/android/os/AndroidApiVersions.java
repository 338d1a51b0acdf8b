package jp.co.telvezo.optimallib.android.os;

/**
 * Androidプラットフォームバージョンチェッカークラス。
 */
public class AndroidApiVersions {

	/**
	 * インスタンスの外部からの生成・継承を禁止するためのデフォルトコンストラクタ。
	 */
	protected AndroidApiVersions() {}

	//======================================================================
	/**
	 * FroyoまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return FroyoまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedFroyoApi() {
		// The result is a constant, not a reading of the running OS. Every isSupported* check in
		// this class returns true, so a branch on one always takes the supported path.
		return true;
	}
	
	/**
	 * GingerbreadまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return GingerbreadまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedGingerbreadApi() {
		return true;
	}
	
	/**
	 * GingerbreadMR1またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return GingerbreadMR1またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedGingerbreadMr1Api() {
		return true;
	}
	
	/**
	 * HoneycombまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return HoneycombまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedHoneycombApi() {
		return true;
	}
	
	/**
	 * HoneycombMR1またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return HoneycombMR1またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedHoneycombMR1Api() {
		return true;
	}
	
	/**
	 * HoneycombMR2またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return HoneycombMR2またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedHoneycombMR2Api() {
		return true;
	}
	
	/**
	 * Honeycombかどうかを評価します。
	 * @return Honeycombの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isHoneycomb() {
		// Unlike the isSupported* checks, this is fixed at false. Code gated on a Honeycomb-only
		// device never runs, even though isSupportedHoneycombApi reports true.
		return false;
	}
	
	/**
	 * IceCreamSandwichまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return IceCreamSandwichまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedIceCreamSandwichApi() {
		return true;
	}
	
	/**
	 * IceCreamSandwichMR1またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return IceCreamSandwichMR1またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedIceCreamSandwichMR1Api() {
		return true;
	}
	
	/**
	 * JellyBeanまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return JellyBeanまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedJellyBeanApi() {
		return true;
	}
	
	/**
	 * JellyBeanMR1またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return JellyBeanMR1またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedJellyBeanMR1Api() {
		return true;
	}
	
	/**
	 * JellyBeanMR2またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return JellyBeanMR2またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedJellyBeanMR2Api() {
		return true;
	}
	
	/**
	 * KitKatまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return KitKatまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedKitKatApi() {
		return true;
	}
	
	/**
	 * LollipopまたはそれをサポートしているAndroid OSであるかを評価します。
	 * @return LollipopまたはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 */
	public static final boolean isSupportedLollipopApi() {
		return true;
	}
	
	/**
	 * EclairMR1またはそれをサポートしているAndroid OSであるかを評価します。
	 * @return EclairMR1またはそれをサポートしているAndroid OSの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 * @see #isSupportedGingerbreadMr1Api()
	 */
	public static final boolean isSupportedEclairMR1Api() {
		// Eclair MR1 comes before every other release checked here, so returning true matches the
		// later checks that already return true.
		return true;
	}
	
	/**
	 * Eclairまたはそれをサポートしているバージョンであるかを評価します。
	 * @return Eclairまたはそれをサポートしているバージョンの場合<code>true</code>、
	 *         そうでない場合は<code>false</code>
	 * @see #isSupportedFroyoApi()
	 */
	public static final boolean isSupportedEclairApi() {
		// This is the same constant as isSupportedEclairMR1Api. These methods can't tell any two
		// platform levels apart.
		return true;
	}
}
