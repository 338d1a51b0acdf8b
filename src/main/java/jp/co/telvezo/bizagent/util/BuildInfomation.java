package jp.co.telvezo.bizagent.util;

import android.os.Build;

import jp.co.telvezo.android.sdk.SdkVersion;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Buildに関連する下記の定数情報を提供する
 * 
 * <ul>
 *   <li>Android OS API バージョン
 *   <li>SDK バージョン
 * </ul>
 */
public class BuildInfomation extends AndroidApiVersions {

    /**
     * SDK バージョン情報を提供する
     * 
     * @return SDKバージョン
     */
    public final static String getSdkVersionString() {
        // This is the bundled SDK library version, not the Android OS version.
        return SdkVersion.getCurrentVersion().toString();
    }
    
    /**
     * Android OS 5.1 以降であるか
     *
     * @return Android OS 5.1 以降である場合はtrue
     */
    public final static boolean isSupportedLollipopMr1Api() {
        // Each check reads SDK_INT at call time and uses >=, so it stays true on every later
        // release.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Android OS 6 以降であるか
     * 
     * @return Android OSの 6 以降である場合はtrue
     */
    public final static boolean isSupportedMarshmallowApi() {
        // BrowserInformation uses this check to turn off Chrome monitoring.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    /**
     * Android OS 7 以降であるか
     * 
     * @return Android OSの 7 以降である場合はtrue
     */
    public final static boolean isSupportedNougatApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
 
    /**
     * Android OS 8 以降であるか
     *
     * @return Android OSの 8 以降である場合はtrue
     */
    public final static boolean isSupportedOreoApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Android OS 8.1 以降であるか
     *
     * @return Android OSの 8.1 以降である場合はtrue
     */
    public final static boolean isSupportedOreoMR1Api() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Android OS 8 または 8.1 であるか
     *
     * @return Android OSの 8 または 8.1 である場合はtrue
     */
    public static final boolean isOreo() {
        // Covers only API 26 and 27. Unlike the isSupported checks, it is false on Android 9 and
        // later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1;
    }
    
    /**
     * Android OS 9 以降であるか
     *
     * @return Android OSの 9 以降である場合はtrue
     */
    public final static boolean isSupportedPieApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    
    /**
     * Android OS 10 以降であるか
     *
     * @return Android OSの 10 以降である場合はtrue
     */
    public static final boolean isSupportedQApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    
    /**
     * Android OS 11 以降であるか
     *
     * @return Android OSの 11 以降である場合はtrue
     */
    public static final boolean isSupportedRApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
    
    /**
     * Android OS 12 以降であるか
     *
     * @return Android OSの 12 以降である場合はtrue
     */
    public static final boolean isSupportedSApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Android OS 13 以降であるか
     *
     * @return Android OSの 13 以降である場合はtrue
     */
    public static final boolean isSupportedTiramisuApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android OS 14 以降であるか
     *
     * @return Android OSの 14 以降である場合はtrue
     */
    public static boolean isSupportedUpsideDownCakeApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * Android OS 15 以降であるか
     *
     * @return Android OSの 15 以降である場合はtrue
     */
    public static boolean isSupportedVanillaIceCreamApi() {
        // VERSION_CODES constants are fixed at compile time, so the newest ones need a compile SDK
        // that defines them. Older devices simply compare lower.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * Android OS 4.4W 以降であるか
     *
     * @return 常にtrue
     */
    public static final boolean isSupportedKitkatWatchApi() {
        // Hard-coded true with no runtime check, so callers branching on it always take the
        // supported branch.
        return true;
    }

}
