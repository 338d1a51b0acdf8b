package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Stands in for the part of the platform's device policy service that Robolectric's
 * ShadowDevicePolicyManager leaves empty: the always-on VPN package, which the platform keeps only
 * for an installed app.
 */
@Implements(DevicePolicyManager.class)
public class ShadowAgentDevicePolicyManager extends ShadowDevicePolicyManager {

    private String alwaysOnVpnPackage;

    @Implementation
    protected void setAlwaysOnVpnPackage(ComponentName admin, String vpnPackage, boolean lockdownEnabled)
            throws PackageManager.NameNotFoundException {
        if (vpnPackage != null) {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(vpnPackage, 0);
        }
        alwaysOnVpnPackage = vpnPackage;
    }

    @Implementation
    protected String getAlwaysOnVpnPackage(ComponentName admin) {
        return alwaysOnVpnPackage;
    }
}
