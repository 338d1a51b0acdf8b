/*
 * Decides whether a package is excluded. containtsAll tries three checks in turn and returns true
 * at the first match: a name starting with "android", an exact match with an entry in COMMON, or a
 * name starting with the agent's own package name. The MODEL_ constants are not used by these
 * checks. pkgName must not be null, because startsWith is called on it first.
 */
package jp.co.telvezo.bizagent.util;

import jp.co.telvezo.bizagent.OptimalAgentApplication;

/**
 * OS・機種・自アプリ固有の除外対象パッケージ判定
 */
public final class ModelSpecificAppWhiteList {

    // Model
    public static final String MODEL_NEXUSONE = "Nexus One";
    public static final String MODEL_HTCHD = "001HT";
    public static final String MODEL_HTCARIA = "HTC Liberty";
    public static final String MODEL_IS03 = "IS03";
    public static final String MODEL_IS04 = "IS04";
    public static final String MODEL_T_01C = "T-01C";
    public static final String MODEL_SH_03C = "SH-03C";
    public static final String MODEL_SBM003SH = "SBM003SH";

    /**
     * Matched as a prefix, so this covers "android" itself and every package name that begins with
     * these letters.
     */
    private static final String ANDROID = "android"; // AndroidOS

    private ModelSpecificAppWhiteList() {
    }

    // OptimalAgent
    private static final String OPTIM_BIZAGENT = OptimalAgentApplication.PACKAGE_NAME();

    // 機種固有の除外パッケージ
    private static final String[] COMMON = {
            "com.android.MtpApplication", "com.htc.rosiewidgets.tip"
    };

    /**
     * 除外対象パッケージか
     * @param pkgName パッケージ名
     * @return true:除外対象
     */
    public static boolean containtsAll(final String pkgName) {
        if (containtsAndroidSpecific(pkgName)) {
            return true;
        } else if (containtsModelSpecific(pkgName)) {
            return true;
        } else if (containtsOptimalSpecific(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * AndroidOS専用アプリ判定
     * @param pkgName 対象パッケージ名
     * @return true:AndroidOS
     */
    public static boolean containtsAndroidSpecific(final String pkgName) {
        if (pkgName.startsWith(ANDROID)) {
            return true;
        }
        return false;
    }

    /**
     * Optimal_BizAgent専用アプリ判定
     * @param pkgName 対象パッケージ名
     * @return true:Optimal_BizAgent
     */
    public static boolean containtsOptimalSpecific(final String pkgName) {
        // Matched as a prefix, so the agent's own package and any package whose name extends it
        // are excluded.
        if (pkgName.startsWith(OPTIM_BIZAGENT)) {
            return true;
        }
        return false;
    }

    /**
     * 特定Model専用アプリ判定
     * @param pkgName 対象パッケージ名
     * @return true:特定Model
     */
    public static boolean containtsModelSpecific(final String pkgName) {
        // Exact and case-sensitive comparison; a name that only contains an entry as a substring
        // does not match.
        for (String appName : COMMON) {
            if (appName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
