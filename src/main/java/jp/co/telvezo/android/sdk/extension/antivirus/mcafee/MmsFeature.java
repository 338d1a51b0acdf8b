/*
 * Base for features that run against the McAfee security manager: the facade injects the
 * connection right before execution, and subclasses read it back through getServiceConnection.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.mcafee;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusFeature;

public abstract class MmsFeature extends AntivirusFeature  {
    private MmsServiceConnection mConnection;
    protected MmsFeature() {
    }

    protected MmsServiceConnection getServiceConnection() {
        return mConnection;
    }

    /**
     * Package-private, so only code in this package, such as the facade, can inject the
     * connection.
     */
    void setServiceConnection(MmsServiceConnection serviceConnection) {
        mConnection = serviceConnection;
    }
}
