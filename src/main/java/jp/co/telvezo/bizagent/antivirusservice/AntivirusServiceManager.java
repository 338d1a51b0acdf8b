package jp.co.telvezo.bizagent.antivirusservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.config.AgentIntents;

/**
 * アンチウィルスサービス監理
 */
public class AntivirusServiceManager {

    /** コンテキスト */
    private Context mContext = null;
    /** バインダ管理 */
    private static AntivirusServiceBinder mServiceBinder = null;

    /** アンチウィルスサービスの状態 */
    public enum AntivirusServiceStatus {
        /** 無し */
        NONE(-1),
        /** 停止状態 */
        STATUS_STOP(0),
        /** 起動準備中 */
        STATUS_START_PENDING(1),
        /** 起動状態 */
        STATUS_RUNNING(2),
        /** 停止準備中 */
        STATUS_STOP_PENDING(3);

        /**
         * These numbers must match the ints returned by getRunningAntivirusService, because
         * startAntivirusService compares against them.
         */
        private int mStatus;

        private AntivirusServiceStatus(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }

    /** バインド状態 */
    enum BindStatus {
        /** 無し */
        NONE(-1),
        /** バインド中 */
        STATUS_BINDING(1),
        /** バインド状態 */
        STATUS_BIND(2),
        /** アンバインド状態 */
        STATUS_UNBIND(3);

        private int mStatus;

        private BindStatus(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }
    }

    /**
     * Only one binder exists, because it is kept in a static field and shared by all managers.
     * Because this is an inner class, it keeps using the mContext of the manager that created it,
     * even when later managers pass other contexts.
     */
    public class AntivirusServiceBinder{
        /** IPC通信インターフェース */
        private IAntivirusService mAntivirusService = null;
        /** 同期制御用オブジェクト */
        private Object[] mStatusLocker = {};
        /** バインド状態 */
        private BindStatus mStatus = BindStatus.STATUS_UNBIND;

        /**
        * AntivirusService にバインド
        * @return バインド状態
        */
        private BindStatus bindAntivirusService() {
            // mStatusLocker guards both mStatus and mAntivirusService. Java locks are reentrant,
            // so the callbacks below can call these methods while already holding it.
            synchronized (mStatusLocker) {
                // A bind starts only from UNBIND. BINDING and BIND just return the current state,
                // so repeated construction never binds twice. bindService is asynchronous, and the
                // interface only arrives later in onServiceConnected.
                if (mStatus == BindStatus.STATUS_UNBIND) {
                    mStatus = BindStatus.STATUS_BINDING;
                    mContext.bindService(AgentIntents.getBinder(mContext,
                            jp.co.telvezo.bizagent.antivirusservice.AntivirusService.class),
                            serviceConnection, Context.BIND_AUTO_CREATE);
                }
                return mStatus;
            }
        }

        /**
        * AntivirusService からアンバインド
        */
        private void unbindAntivirusService() {
            synchronized (mStatusLocker) {
                if ( mStatus != BindStatus.STATUS_UNBIND) {
                    mStatus = BindStatus.STATUS_UNBIND;
                    // unbindService is called whenever a bind was requested, also while still
                    // BINDING, so a later connection does not stay open.
                    setAntivirusService(null);
                    mContext.unbindService(serviceConnection);
                }
            }
        }

        /**
         * ServiceConnection
         */
        private ServiceConnection serviceConnection = new ServiceConnection() {
            /**
            * onServiceDisconnected
            *
            * @param cn サービスコンポーネント名
            * @return なし
            * @exception なし
            */
            public void onServiceDisconnected(ComponentName cn) {
                synchronized (mStatusLocker) {
                    // After an unexpected disconnect the state is reset and a new bind starts at
                    // once. After cleanUp the state is already UNBIND, so nothing is rebound.
                    if (mStatus != BindStatus.STATUS_UNBIND) {
                        mStatus = BindStatus.STATUS_UNBIND;
                        setAntivirusService(null);
                        bindAntivirusService();
                    }
                }
            }

            /**
            * onServiceConnected
            *
            * @param cn サービスコンポーネント名
            * @param binder バインダ
            * @return なし
            * @exception なし
            */
            public void onServiceConnected(ComponentName cn, IBinder binder) {
                synchronized (mStatusLocker) {
                    mStatus = BindStatus.STATUS_BIND;
                    setAntivirusService(IAntivirusService.Stub.asInterface(binder));
                }
            }
        };

        /**
         * セッター：アンチウィルスサービス
         * @param service アンチウィルスサービス
         */
        private void setAntivirusService(IAntivirusService service) {
            synchronized (mStatusLocker) {
                mAntivirusService = service;
            }
        }

        /**
         * ゲッター：アンチウィルスサービス
         */
        private IAntivirusService getAntivirusService() {
            synchronized (mStatusLocker) {
                return mAntivirusService;
            }
        }
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @exception なし
     */
    public AntivirusServiceManager(Context context) {
        mContext = context;

        // A new binder is created when none exists or the old one was unbound, so it uses this
        // manager's context. Otherwise it is reused, and the bind call does nothing.
        if (mServiceBinder == null || mServiceBinder.mStatus == BindStatus.STATUS_UNBIND) {
            mServiceBinder = new AntivirusServiceBinder();
        }

        mServiceBinder.bindAntivirusService();
    }

    /**
     * クリーンアップ
     * @return なし
     * @exception なし
     */
    public void cleanUp() {
        if (mServiceBinder != null) {
           mServiceBinder.unbindAntivirusService();
        }
    }

    /**
     * アンチウィルスサービスを開始する。
     * @param type アンチウィルスタイプ
     * @param optJson オプションJSON
     * @param property アンチウィルスプロパティ
     * @return booelan 実行結果
     */
    public boolean startAntivirusService(int type , String optJson , PropertyInfo[] property) {
        // This is null until onServiceConnected has run, so a call right after construction
        // returns false.
        IAntivirusService service = mServiceBinder.getAntivirusService();
        if (service == null) {
            return false;
        }

        boolean ret = false;

        try {
            int status = service.getRunningAntivirusService();
            // A running or starting service of the same type counts as success without another
            // start. For another type, the current one is stopped and the start below is sent.
            if (status == AntivirusServiceStatus.STATUS_RUNNING.getStatus() ||
                status == AntivirusServiceStatus.STATUS_START_PENDING.getStatus()) {
                ret = true;

                int curType = service.getAntivirusType();
                if (type != curType) {
                    ret = false;
                    this.stopAntivirusService(curType);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            if (!ret) {
                // 起動要求が例外なく送れた時点で成功とする
                service.start(type,optJson,property);
                ret = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * アンチウィルスサービスを終了する。
     * @param type アンチウィルスタイプ
     * @return booelan 実行結果
     */
    public boolean stopAntivirusService(int type) {
        IAntivirusService service = mServiceBinder.getAntivirusService();
        if (service != null) {
            try {
                // Returns true whenever the remote calls succeed. That includes a type that is not
                // the current one, where nothing is stopped.
                if (type == service.getAntivirusType()) {
                    service.stop();
                }
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * アンチウィルス設定情報を取得する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    public void getProperties(PropertyInfo[] property) throws RemoteException {
        // Results are written into property in place. With no connection the array is left as
        // passed, and a RemoteException is printed and passed to the caller.
        IAntivirusService service = mServiceBinder.getAntivirusService();
        if (service != null) {
            try {
                service.getProperties(property);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * アンチウィルス設定情報を変更する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    public void setProperties(PropertyInfo[] property) throws RemoteException {
        IAntivirusService service = mServiceBinder.getAntivirusService();
        if (service != null) {
            try {
                service.setProperties(property);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * アンチウィルス認証情報を設定する。
     * @param property アンチウィルスプロパティ
     * @throws RemoteException
     */
    public boolean setAuthProperties(PropertyInfo[] property) throws RemoteException {
        // Returns false when not connected, when the call fails, or when the service itself
        // returns false.
        IAntivirusService service = mServiceBinder.getAntivirusService();
        if (service != null) {
            try {
                return service.setAuthProperties(property);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
