/*
 * Wraps the IAntivirus interface of one bound SecureBrain service, exposing the raw interface
 * through getInstance and the guest's initialization state through isGuestInitialized.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import android.os.RemoteException;

import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * セキュアブレインサービスとの接続ハンドラクラス.
 */
public class SecureBrainServiceConnection implements AntivirusServiceConnection {
    /** セキュアブレインAPI. */
    private IAntivirus mConnection;

    /**
     * コンストラクタ.
     *
     * @param conn セキュアブレインAPI
     */
    SecureBrainServiceConnection(final IAntivirus conn) {
        mConnection = conn;
    }

    /**
     * セキュアブレインAPIを返します.
     *
     * @return セキュアブレインAPI
     */
    public IAntivirus getInstance() {
        return mConnection;
    }

    /**
     * セキュアブレインの初期化状態を取得します.
     *
     * @return true：初期化済み、false：未初期化
     * @throws RemoteException リモートコール障害
     */
    public boolean isGuestInitialized() throws RemoteException {
        // Goes to the service through IAntivirus, which can throw RemoteException;
        // SecureBrainHostService's connection listener catches it around this call.
        return mConnection.isInitialized();
    }

}
