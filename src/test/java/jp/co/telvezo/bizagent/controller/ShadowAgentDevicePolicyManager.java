package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Stands in for the part of the platform's device policy service that Robolectric's
 * ShadowDevicePolicyManager leaves empty: the always-on VPN package, which the platform keeps only
 * for an installed app, and the CA certificates a device owner installs.
 */
@Implements(DevicePolicyManager.class)
public class ShadowAgentDevicePolicyManager extends ShadowDevicePolicyManager {

    private String alwaysOnVpnPackage;
    private final List<byte[]> caCerts = new ArrayList<>();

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

    @Implementation
    protected boolean installCaCert(ComponentName admin, byte[] certBuffer) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("not device owner");
        }
        if (!hasCaCertInstalled(admin, certBuffer)) {
            caCerts.add(certBuffer.clone());
        }
        return true;
    }

    @Implementation
    protected boolean hasCaCertInstalled(ComponentName admin, byte[] certBuffer) {
        for (byte[] cert : caCerts) {
            if (Arrays.equals(cert, certBuffer)) {
                return true;
            }
        }
        return false;
    }
}
