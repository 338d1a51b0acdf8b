/*
 * Offers two device helpers: an exact package-name lookup over installed applications, and
 * registration of a newly generated reset-password token for this app's admin receiver through
 * DevicePolicyManager.
 */
package jp.co.telvezo.bizagent.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.securesetting.util.SecurityUtils;

public class AppUtil {
    public static boolean isPackageExisted(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages=pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            // Matching is exact and case-sensitive; a null target never matches, so the method
            // returns false.
            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    public static void createResetPassword(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE); //Device Admin

        byte[] token = SecurityUtils.makeChallengeToken();

        // The token is bound to the AgentAdminReceiver component of this context's package, and a
        // new token is generated on every call.
        dpm.setResetPasswordToken(new ComponentName(context, AgentAdminReceiver.class), token);
    }
}
