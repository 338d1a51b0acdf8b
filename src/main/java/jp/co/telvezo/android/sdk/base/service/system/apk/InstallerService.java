/*
 * Runs one APK installation at a time and reports how it ended through an InstallerEventHandler.
 * onServiceStart registers a package broadcast receiver and sets STARTED. startInstall then sets
 * INSTALLIING and posts the File, and onServiceMessage passes it to InstallTask, which reads the
 * package name from the APK and calls the package installer. The result comes from one of the two
 * caught installer exceptions (FAILED) or from an ADDED or REPLACED broadcast for that package
 * (INSTALLED or UPDATED), after which the state returns to STARTED. Start and stop are refused
 * while an installation is pending.
 */
package jp.co.telvezo.android.sdk.base.service.system.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;

import java.io.File;

import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageInstallerFactory;
import jp.co.telvezo.android.sdk.base.function.system.apk.PackageParserFactory;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;
import jp.co.telvezo.android.sdk.base.service.Service;

public class InstallerService extends Service {

    private static final String TAG = InstallerService.class.getSimpleName();

    private static final String SCHEME_PACKAGE = "package";
    private Context mContext = null;
    private InstallTask mInstallTask;
    private InstallerEventHandler mHandler;
    private State mState = State.STOPPED;

    public enum State {
        STOPPED,
        STARTED,
        INSTALLIING
    }

    /**
     * The context is needed later, both to register the receiver and to build the package
     * installer, so a null one is rejected here.
     */
    public InstallerService(Context context) {
        super("jp.co.telvezo.android.sdk.base.service.system.apk.install");

        if (null == context) {
            throw new IllegalArgumentException();
        }
        mContext = context;
        mInstallTask = new InstallTask();
    }

    /**
     * インストール要求
     * @param path apkファイルパス
     */
    public synchronized boolean startInstall(File path) {
        // Accepts a request only in STARTED; STOPPED and INSTALLIING both throw
        // InvalidStateException, so a second request while one is pending fails instead of
        // queuing. The state is switched before posting, so a caller waiting on this synchronized
        // method then sees the busy state.
        if (null == path) {
            throw new IllegalArgumentException("path is null");
        }
        if (getState() == State.STOPPED) {
            throw new InvalidStateException("Installer is stopped");
        } else if (getState() == State.INSTALLIING) {
            throw new InvalidStateException("Installer is installing");
        }

        // onServiceMessage casts msg.obj back to File, so only a File may be placed here.
        Message msg = Message.obtain();
        msg.obj = path;
        setState(State.INSTALLIING);
        postMessage(msg);
        return true;
    }

    /**
     * サービス開始
     */
    @Override
    protected boolean onServiceStart() {

        // INSTALLIING の場合、非対応例外が発生する
        if (getState() == State.INSTALLIING) {
            throw new InvalidStateException("Installer is installing");
        }

        // PackageAdd Broadcast受信開始
        mInstallTask.registerReceiver();
        // Repeated starts keep one receiver, because registerReceiver returns early when one
        // already exists.
        setState(State.STARTED);
        return true;
    }

    /**
     * サービス停止
     */
    @Override
    protected boolean onServiceStop() {

        // INSTALLIINGの場合、非対応例外が発生する
        if (getState() == State.INSTALLIING) {
            throw new InvalidStateException("Installer is installing");
        }

        // PackageAdd Broadcast受信停止
        mInstallTask.unregisterReceiver();

        setState(State.STOPPED);
        return true;
    }

    /**
     * Passes the File set by startInstall, unchanged, to InstallTask, which does the parsing and
     * the install call.
     */
    @Override
    protected void onServiceMessage(Message msg) {
        // メッセージからファイルパスを取得する
        File path = (File) msg.obj;
        // インストール起動関数呼び出し
        mInstallTask.startInstall(path);
    }

    /***
     * イベントハンドラを設定する
     * @param handler イベントハンドラ(Listener)
     */
    public void setHandler(InstallerEventHandler handler) {
        mHandler = handler;
    }

    /**
     * インストール状態を取得する
     */
    public final State getState() {
        return mState;
    }

    /**
     * インストール状態を変更する
     */
    private final void setState(State state) {
        // Setting the current state again only logs it; InstallTask does this when it sets
        // INSTALLIING after startInstall already has.
        if (mState != state) {
            SdkLog.i(TAG, "Install state is changed: [" + mState + "]->[" + state + "]");
            mState = state;
        } else {
            SdkLog.i(TAG, "Install state is not changed: [" + mState + "]");
        }
    }


    /**
     * インストール実行、受信処理クラス
     */
    private class InstallTask {
        /**
         * Install処理
         */
        public void startInstall(File path) {
            mPath = path;
            // Broadcasts are matched against this package name. For example, an APK declaring
            // com.example.app completes only on a package:com.example.app broadcast, and
            // broadcasts for other packages are ignored.
            mPackageName = new PackageParserFactory().create().parsePackage(mPath).packageName;

            InstallerService.this.setState(State.INSTALLIING);

            // Marks a result as pending so that notifyInstallFinished reports at most once per
            // request. A successful install call reports nothing here; the result arrives later
            // through InstallReceiver.
            mRunning = true;
            try {
                new PackageInstallerFactory(
                        InstallerService.this.mContext).create().install(mPath);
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
            notifyInstallFinished(InstallResult.FAILED, null);
        }

        /**
         * 新規インストールされたとき
         * @param app_name パッケージ名
         */
        private void onInstalled(String app_name) {
            notifyInstallFinished(InstallResult.INSTALLED, app_name);
        }

        /**
         * アップデートされたとき
         * @param app_name パッケージ名
         */
        private void onUpdated(String app_name) {
            notifyInstallFinished(InstallResult.UPDATED, app_name);
        }

        /**
         * インストール終了を通知する
         * @param result   結果
         * @param app_name パッケージ名
         */
        private void notifyInstallFinished(InstallResult result, String app_name) {
            // Only the first finish while mRunning is set reaches the handler; a later matching
            // broadcast still resets the state but is not reported. FAILED passes a null package
            // name together with the APK File.
            if (mRunning) {
                mRunning = false;
                // 登録されたイベントハンドラを呼び出す
                if (null != InstallerService.this.mHandler) {
                    InstallerService.this.mHandler.onComplete(result, app_name, mPath);
                }
            }

            InstallerService.this.setState(State.STARTED);
        }

        /**
         * PackageAdd Broadcast受信開始
         */
        private synchronized void registerReceiver() {
            // The null check keeps a single registration, and unregisterReceiver clears the field
            // so that a later start registers again.
            if (null == mReceiver) {
                mReceiver = new InstallReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                // Package broadcasts carry the name as a package: URI, so without this data scheme
                // the filter would match none of them.
                filter.addDataScheme(SCHEME_PACKAGE);
                InstallerService.this.mContext.registerReceiver(mReceiver, filter);
            }
        }

        /**
         * PackageAdd Broadcast受信停止
         */
        private synchronized void unregisterReceiver() {
            if (null != mReceiver) {
                InstallerService.this.mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }

        /**
         * 受信時の処理内容
         */
        private class InstallReceiver extends BroadcastReceiver {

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
                // 新規インストール
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // An update also arrives as ADDED with EXTRA_REPLACING set, alongside
                    // REPLACED. Skipping that ADDED reports an update once, as UPDATED, while a
                    // fresh install, where the extra defaults to false, reports INSTALLED.
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        // インストール完了を通知
                        onInstalled(app_name);
                    }
                }
                // アップデート
                else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    // アップデート完了を通知
                    onUpdated(app_name);
                }
            }

            /**
             * Intentからパッケージ名を取得
             */
            private String getSchemePackageName(Intent intent) {
                // For data package:com.example.app, the scheme is package and com.example.app is
                // returned; missing data or another scheme yields null, which onReceive ignores.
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
         * インストールしようとしているパッケージ名
         */
        private String mPackageName = null;

        /***
         * インストールしようとしているファイルパス
         */
        private File mPath;

        /**
         * PackageAdd Broadcast受信クラス
         */
        private InstallReceiver mReceiver;

        /***
         * インストール処理実行中かどうか
         */
        private boolean mRunning;
    }
}
