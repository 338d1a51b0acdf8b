/*
 * Runs one package uninstallation at a time and reports the outcome through an
 * UninstallerEventHandler. onServiceStart registers a REMOVED and REPLACED receiver and sets
 * STARTED. startUninstall then sets UNINSTALLIING and posts the package name, and onServiceMessage
 * passes it to UninstallTask, which records it and calls the package installer's uninstall. The
 * result comes from one of the two caught installer exceptions (FAILED) or from a broadcast naming
 * that package (UNINSTALLED or UPDATE_UNINSTALLED). Only a reported result returns the state to
 * STARTED, and start and stop are refused while an uninstallation is pending.
 */
package jp.co.telvezo.android.sdk.base.service.system.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInstallerFactory;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public class UninstallerService extends Service {

    private static final String TAG = UninstallerService.class.getSimpleName();

    private static final String SCHEME_PACKAGE = "package";
    private Context mContext = null;
    private UninstallTask mUninstallTask;
    private UninstallerEventHandler mHandler;
    private State mState = State.STOPPED;

    public enum State {
        STOPPED,
        STARTED,
        UNINSTALLIING
    }

    /**
     * The context is needed to register the receiver and to build the package installer, so a null
     * one is rejected.
     */
    public UninstallerService(Context context) {
        super("jp.co.telvezo.android.sdk.base.service.system.apk.uninstall");

        if (null == context) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mUninstallTask = new UninstallTask();
    }

    /**
     * アンインストール要求
     * @param appName パッケージ名
     */
    public synchronized boolean startUninstall(String appName) {
        // Accepts a request only in STARTED; STOPPED and UNINSTALLIING throw, so a request made
        // while another is pending is refused rather than queued.
        if (null == appName) {
            throw new IllegalArgumentException("PackageName is null");
        }
        if (getState() == State.STOPPED) {
            throw new InvalidStateException("Uninstaller is stopped");
        } else if (getState() == State.UNINSTALLIING) {
            throw new InvalidStateException("Uninstaller is uninstalling");
        }

        // onServiceMessage casts msg.obj back to String, so only the package name may be placed
        // here. The state changes before posting, so the next synchronized caller sees the busy
        // state.
        Message msg = Message.obtain();
        msg.obj = appName;
        setState(State.UNINSTALLIING);
        postMessage(msg);
        return true;
    }

    /**
     * サービス開始
     */
    @Override
    protected boolean onServiceStart() {

        // UNINSTALLIING の場合、非対応例外が発生する
        if (getState() == State.UNINSTALLIING) {
            throw new InvalidStateException("Uninstaller is uninstalling");
        }

        // PackageRemoved Broadcast受信開始
        mUninstallTask.registerReceiver();
        // Repeated starts keep one receiver, because registerReceiver returns early when one
        // exists.
        setState(State.STARTED);
        return true;
    }

    /**
     * サービス停止
     */
    @Override
    protected boolean onServiceStop() {

        // UNINSTALLIINGの場合、非対応例外が発生する
        if (getState() == State.UNINSTALLIING) {
            throw new InvalidStateException("Uninstaller is uninstalling");
        }

        // PackageRemoved Broadcast受信停止
        mUninstallTask.unregisterReceiver();

        setState(State.STOPPED);
        return true;
    }

    @Override
    synchronized protected void onServiceMessage(Message msg) {
        // Hands the name to UninstallTask, which both records it for broadcast matching and calls
        // uninstall.
        String app_name = (String) msg.obj;
        mUninstallTask.startUninstall(app_name);
    }


    /***
     * イベントハンドラを設定する
     * @param handler イベントハンドラ(Listener)
     */
    public void setHandler(UninstallerEventHandler handler) {
        mHandler = handler;
    }

    /**
     * アンインストール状態を取得する
     * @return アンインストール状態
     */
    public final State getState() {
        return mState;
    }

    /**
     * アンインストール状態を変更する
     */
    protected void setState(State state) {
        // Setting the same state only logs it; UninstallTask does this when it sets UNINSTALLIING
        // after startUninstall already has.
        if (mState != state) {
            SdkLog.i(TAG, "Uninstall state is changed: [" + mState + "]->[" + state + "]");
            mState = state;
        } else {
            SdkLog.i(TAG, "Uninstall state is not changed: [" + mState + "]");
        }
    }


    /**
     * アンインストール実行、受信処理クラス
     */
    private class UninstallTask {
        /**
         * アンインストール起動処理
         */
        public void startUninstall(String app_name) {
            // The receiver compares each broadcast's package name with this value, so broadcasts
            // about other packages are dropped.
            mPackageName = app_name;

            UninstallerService.this.setState(State.UNINSTALLIING);

            // Marks a result as pending; a successful uninstall call reports nothing here, and the
            // outcome arrives later through UninstallReceiver.
            mRunning = true;
            try {
                new PackageInstallerFactory(
                        UninstallerService.this.mContext).create().uninstall(mPackageName);
            } catch (SystemUnsignedException e) {
                onFailed();
            } catch (OperationException e) {
                onFailed();
            }
        }

        /**
         * 失敗時の処理
         */
        private void onFailed() {
            notifyUninstallFinished(UninstallResult.FAILED, null);
        }

        /**
         * アンインストールされたとき
         *
         * @param app_name パッケージ名
         */
        private void onUninstalled(String app_name) {
            notifyUninstallFinished(UninstallResult.UNINSTALLED, app_name);
        }

        /**
         * アップデートアンインストールされたときの処理
         *
         * @param app_name パッケージ名
         */
        private void onUpdateUninstalled(String app_name) {
            notifyUninstallFinished(UninstallResult.UPDATE_UNINSTALLED, app_name);
        }

        /**
         * アンインストール終了を通知する
         *
         * @param result   結果
         * @param app_name パッケージ名
         */
        private void notifyUninstallFinished(UninstallResult result, String app_name) {
            // Only the first finish while mRunning is set is reported, and the state goes back to
            // STARTED only then. A duplicate broadcast therefore neither calls the handler again
            // nor changes the state.
            if (mRunning) {
                mRunning = false;
                // 登録されたイベントハンドラを呼び出す
                if (null != UninstallerService.this.mHandler) {
                    UninstallerService.this.mHandler.onComplete(result, app_name);
                }

                UninstallerService.this.setState(State.STARTED);
            }
        }

        /**
         * PackageRemoved Broadcast受信開始
         */
        private synchronized void registerReceiver() {
            // The null check keeps one registration; unregisterReceiver clears the field so that a
            // later start can register again.
            if (null == mReceiver) {
                mReceiver = new UninstallReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                // Package broadcasts carry the name as a package: URI, so the filter needs this
                // scheme to match any of them.
                filter.addDataScheme(SCHEME_PACKAGE);
                UninstallerService.this.mContext.registerReceiver(mReceiver, filter);
            }
        }

        /**
         * PackageRemoved Broadcast受信停止
         */
        private synchronized void unregisterReceiver() {
            if (null != mReceiver) {
                UninstallerService.this.mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }

        /**
         * 受信時の処理内容
         */
        private class UninstallReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;
                }

                String action = intent.getAction();
                String app_name = getSchemePackageName(intent);

                if (null == action
                        || null == app_name
                        || !app_name.equals(mPackageName)) {
                    // パッケージ名が異なる場合は終了
                    return;
                }
                // アンインストール
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // A REMOVED with EXTRA_REPLACING set belongs to a replacement, which is
                    // reported only through REPLACED as UPDATE_UNINSTALLED. A plain removal, where
                    // the extra defaults to false, reports UNINSTALLED.
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        // アンインストール完了を通知
                        onUninstalled(app_name);
                    }
                }
                // アップデートアンインストール
                else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    // アップデートアンインストール完了を通知
                    onUpdateUninstalled(app_name);
                }
            }

            /**
             * Intentからパッケージ名を取得
             */
            private String getSchemePackageName(Intent intent) {
                // For data package:com.example.app, this returns com.example.app; missing data or
                // another scheme yields null, which onReceive ignores.
                Uri packageUri = intent.getData();
                String packageName = null;
                if (packageUri != null) {
                    String scheme = packageUri.getScheme();
                    if (scheme.equals(SCHEME_PACKAGE)) {
                        packageName = packageUri.getSchemeSpecificPart();
                    }
                }
                return packageName;
            }
        }

        /**
         * アンインストールしようとしているパッケージ名
         */
        private String mPackageName = null;

        /**
         * PackageRemoved Broadcast受信クラス
         */
        private UninstallReceiver mReceiver;

        /***
         * アンインストール処理実行中かどうか
         */
        private boolean mRunning;
    }
}
