/*
 * Applies a proxy host and port, given at construction, to the antivirus service. execute logs the
 * setting and then hands it to updateProxySetting, which passes the host name and port to
 * setProxySetting. A RemoteException from that call becomes FatalException.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain.feature;

import android.os.RemoteException;

import java.net.InetAddress;

import jp.co.telvezo.android.sdk.base.function.exception.AuthException;
import jp.co.telvezo.android.sdk.base.function.exception.FatalException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusProxySetting;
import jp.co.telvezo.android.sdk.extension.antivirus.securebrain.SecureBrainFeature;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * Configures proxy setting in SecureBrain.
 *
 */
public class ProxySettingFeature extends SecureBrainFeature {

    private static final String TAG = ProxySettingFeature.class.getName();

    private AntivirusProxySetting mProxySetting;

    /**
     * Logs the host by name; InetAddress.getHostName may perform a reverse lookup when the address
     * was created from a literal IP.
     */
    private void logProxySetting(AntivirusProxySetting proxySetting) {
        InetAddress host = mProxySetting.getProxyHost();
        int port = mProxySetting.getProxyPort();
        SdkLog.i(TAG, "host=" + host.getHostName() + " port=" + port);
    }

    /**
     * Creates an instance with specified proxy setting.
     *
     * @param proxySetting the proxy setting to be configured; must not be null.
     */
    public ProxySettingFeature(AntivirusProxySetting proxySetting) {
        if (proxySetting == null) {
            throw new IllegalArgumentException("proxySetting is null");
        }

        mProxySetting = proxySetting;
    }

    private void updateProxySetting(IAntivirus service, AntivirusProxySetting proxySetting) throws RemoteException {
        // A null setting is sent as host null and port 0, the form this method uses to turn the
        // proxy off.
        if (proxySetting != null) {
            // The service receives the host name rather than the raw address, and the port
            // unchanged, e.g. port 8080 is sent as 8080.
            String hostname = proxySetting.getProxyHost().getHostName();
            int port = proxySetting.getProxyPort();
            SdkLog.i(TAG, "Enable proxy setting: host=" + hostname + " port=" + port);
            service.setProxySetting(hostname, port);
        } else {
            SdkLog.i(TAG, "Disable proxy setting");
            service.setProxySetting(null, 0);
        }
    }

    @Override
    public void execute() throws FatalException, AuthException {
        SdkLog.i(TAG, "ENTER execute");
        logProxySetting(mProxySetting);

        try {
            updateProxySetting(getServiceConnection().getInstance(), mProxySetting);
        } catch (RemoteException e) {
            throw new FatalException(e);
        }
    }

}
