/*
 * Supplies the SecureBrain-specific steps of guest service binding to the base
 * AntivirusServiceConnectionManager: doBindGuestService binds the SecureBrain app's IAntivirus
 * service, and doBoundGuestService wraps the returned binder in a SecureBrainServiceConnection.
 * SecureBrainHostService relies on that wrapper type, since its connection listener casts each
 * connection to it.
 */
package jp.co.telvezo.android.sdk.extension.antivirus.securebrain;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnection;
import jp.co.telvezo.android.sdk.extension.antivirus.AntivirusServiceConnectionManager;
import jp.co.securebrain.Antivirus.ipc.IAntivirus;

/**
 * セキュアブレイン用ガードサービスとの接続管理をするヘルパークラス.
 */
public class SecureBrainServiceConnectionManager extends AntivirusServiceConnectionManager {
    /** ログ用タグ. */
    private static final String TAG = SecureBrainServiceConnectionManager.class.getSimpleName();

    /** コンテキスト. */
    private Context mContext;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param stateListener コネクションの状態リスナ
     */
    public SecureBrainServiceConnectionManager(
            final Context context,
            final ConnectionStateListener stateListener) {
        super(context, stateListener);
        mContext = context;
    }

    @Override
    protected boolean doBindGuestService(final ServiceConnection serviceConn) {
        boolean ret = false;

        // The action is the fully qualified IAntivirus interface name, and setPackage limits the
        // intent to the SecureBrain app, making it an explicit intent as Android requires for
        // bindService.
        Intent intent = new Intent(IAntivirus.class.getName());
        intent.setPackage("jp.co.securebrain.Antivirus");

        // BIND_AUTO_CREATE starts the service if it is not running; a false result is only logged
        // and then returned to the caller.
        ret = mContext.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        if (!ret) {
            SdkLog.w(TAG, "failed to bindService");
        }

        return ret;
    }

    @Override
    protected AntivirusServiceConnection doBoundGuestService(final IBinder binder) {

        // asInterface returns a local object or a proxy for a remote binder, and yields null for a
        // null binder, which the wrapper stores as it is.
        return new SecureBrainServiceConnection(IAntivirus.Stub.asInterface(binder));
    }
}
