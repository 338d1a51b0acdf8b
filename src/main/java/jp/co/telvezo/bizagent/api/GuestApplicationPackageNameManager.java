/*
 * Picks the package names of two guest apps, depending on whether the agent is configured as an
 * EMM app. Without EMM it returns fixed names; the browser choice also depends on the agent's own
 * package name. With EMM it scans the app list from the EMM app-manager settings in order and
 * returns the first name that fully matches a regex. The browser lookup additionally requires that
 * package to be installed. When nothing is found, the two lookups report it differently:
 * getTmmsPackageName returns null, getBrowserPackageName returns the empty NONE.
 */
package jp.co.telvezo.bizagent.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.controller.pm.PackageController;
import jp.co.telvezo.bizagent.entity.AppManagerTable;
import jp.co.telvezo.bizagent.main.CustomConfigurations;
import jp.co.telvezo.bizagent.webapi.appmanager.AbstractAppManagerSetting;

public class GuestApplicationPackageNameManager {
    private final Context context;
    private static final String DEFAULT_TMMS_PACKAGE_NAME = "com.pelsavio.tmmssuite.oemoptim";
    /**
     * Used with String.matches, which must match the whole name, so a candidate must end in
     * ".store" with at least one character between the fixed prefix and that suffix.
     */
    private static final String TMMS_PACKAGE_NAME_PATTERN = "^com\\.trendmicro\\.tmmssuite\\.oemoptim\\..+\\.store";

    private static final String ANSHIN_SUPPORT = "jp.co.telvezo.anshin";
    private static final String FP = "jp.co.telvezo.fpagent";
    private static final String MAMOLY_BROWSER = "jp.co.telvezo.csm_browser";
    private static final String DEFAULT_BROWSER_PACKAGE_NAME = "jp.co.telvezo.browser";
    private static final String BROWSER_PACKAGE_NAME_PATTERN = "^jp\\.co\\.optim\\.browser\\..+\\.store";

    /**
     * Returned by getBrowserPackageName both for the FP agent and when no EMM browser is found.
     */
    private static final String NONE = "";


    public GuestApplicationPackageNameManager(Context context) {
        this.context = context;
    }

    public boolean isTmmsPackageName(String packageName) {
        // Null or empty names are rejected before any configuration lookup.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (!CustomConfigurations.getConfigulations(context).isEmmApp()) {
            return packageName.equals(DEFAULT_TMMS_PACKAGE_NAME);
        } else {
            return packageName.matches(TMMS_PACKAGE_NAME_PATTERN);
        }
    }

    public String getTmmsPackageName() {
        if (!CustomConfigurations.getConfigulations(context).isEmmApp()) {
            return DEFAULT_TMMS_PACKAGE_NAME;
        } else {
            List<AbstractAppManagerSetting.AppInfo> apps
                    = AppManagerTable.getEmmAppManagerSetting(context).getApps();
            // Null list means no candidate; otherwise the first matching entry in list order wins,
            // and installation is not checked here.
            if (apps == null) {
                return null;
            }
            for (AbstractAppManagerSetting.AppInfo appInfo : apps) {
                if (appInfo.getPackageName() != null && appInfo.getPackageName().matches(TMMS_PACKAGE_NAME_PATTERN)) {
                    return appInfo.getPackageName();
                }
            }
        }
        return null;
    }

    public String getBrowserPackageName() {
        if (!CustomConfigurations.getConfigulations(context).isEmmApp()) {
            // Selection uses the agent's own package name: the ANSHIN_SUPPORT agent maps to
            // MAMOLY_BROWSER, FP gets NONE, and any other agent gets the default browser.
            final String currentPackageName = OptimalAgentApplication.PACKAGE_NAME();

            if (ANSHIN_SUPPORT.equals(currentPackageName)) {
                return MAMOLY_BROWSER;
            } else if (FP.equals(currentPackageName)) {
                return NONE;
            } else {
                return DEFAULT_BROWSER_PACKAGE_NAME;
            }
        }

        PackageController packageController = new PackageController(context);
        List<AbstractAppManagerSetting.AppInfo> apps
                = AppManagerTable.getEmmAppManagerSetting(context).getApps();
        if (apps == null) {
            return NONE;
        }
        // Unlike the TMMS lookup, a matching name is skipped unless PackageController finds it
        // installed, so a listed but missing browser falls through to the next entry.
        for (AbstractAppManagerSetting.AppInfo appInfo : apps) {
            if (appInfo.getPackageName() != null && appInfo.getPackageName().matches(BROWSER_PACKAGE_NAME_PATTERN)
                    && packageController.getPackageInfo(appInfo.getPackageName()) != null) {
                return appInfo.getPackageName();
            }
        }

        return NONE;
    }
}
