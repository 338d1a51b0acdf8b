/*
 * Wraps the McAfee security manager obtained for one connection; its package-private constructor
 * limits creation to this package.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.mcafee;

import com.mcafee.android.mdm.sdk.ISecurityManager;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;

public class MmsServiceConnection implements AntivirusServiceConnection {
    private ISecurityManager mSecurityManager;

    MmsServiceConnection(ISecurityManager manager) {
        // Stored without a null check, so the getter returns whatever the manager call produced.
        mSecurityManager = manager;
    }

    public ISecurityManager getSecurityManager() {
        return mSecurityManager;
    }
}
