package jp.co.telvezo.bizagent.controller;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/**
 * Stands in for the part of the platform's device policy service that Robolectric's
 * ShadowDevicePolicyManager leaves empty: the always-on VPN package, which the platform keeps only
 * for an installed app, the CA certificates a device owner installs and removes, and the key pairs
 * it installs and grants to apps.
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
    protected void uninstallCaCert(ComponentName admin, byte[] certBuffer) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("not device owner");
        }
        caCerts.removeIf(cert -> Arrays.equals(cert, certBuffer));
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

    private int wipeFlags = -1;

    /**
     * The platform's wipeDevice (API 34): a wipe as Robolectric records wipeData, with its flags
     * kept.
     */
    @Implementation(minSdk = 34)
    protected void wipeDevice(int flags) {
        wipeData(flags);
        wipeFlags = flags;
    }

    /** The flags of the last wipeDevice, or -1. */
    public int getWipeFlags() {
        return wipeFlags;
    }

    /**
     * The platform clears an installed package's data for a device owner and tells the listener,
     * on the executor, whether it could.
     */
    @Implementation(minSdk = 28)
    protected void clearApplicationUserData(ComponentName admin, String packageName,
            Executor executor, DevicePolicyManager.OnClearApplicationUserDataListener listener) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("not device owner");
        }
        boolean installed;
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean cleared = installed;
        executor.execute(() -> listener.onApplicationUserDataCleared(packageName, cleared));
    }

    private int failedPasswordAttempts;

    /** The keyguard reports a wrong password to the platform (hidden API). */
    @Implementation
    protected void reportFailedPasswordAttempt(int userHandle) {
        failedPasswordAttempts++;
    }

    /** The keyguard reports a right password; the count of failures starts again. */
    @Implementation
    protected void reportSuccessfulPasswordAttempt(int userHandle) {
        failedPasswordAttempts = 0;
    }

    @Implementation
    protected int getCurrentFailedPasswordAttempts() {
        return failedPasswordAttempts;
    }

    private final Map<String, Set<String>> keyPairGrants = new HashMap<>();

    /** A device owner's key pair goes into the key store under its alias, granted to no app yet. */
    @Implementation
    protected boolean installKeyPair(ComponentName admin, PrivateKey privKey, Certificate cert, String alias) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("not device owner");
        }
        keyPairGrants.put(alias, new HashSet<String>());
        return true;
    }

    /** The platform grants an app a key pair of the key store; none without that alias. */
    @Implementation(minSdk = 30)
    protected boolean grantKeyPairToApp(ComponentName admin, String alias, String packageName) {
        if (!isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException("not device owner");
        }
        Set<String> grantees = keyPairGrants.get(alias);
        if (grantees == null) {
            return false;
        }
        grantees.add(packageName);
        return true;
    }

    /** The packages the key pair of the alias is granted to; null for no key pair. */
    public Set<String> getKeyPairGrantees(String alias) {
        return keyPairGrants.get(alias);
    }
}
