/*
 * Sends a broadcast meant to start a separate kicker component: once when start is called and
 * again each time the package install listener reports an installed or updated app. The broadcast
 * includes stopped packages, so receivers in apps that are not running can get it.
 */
package jp.co.telvezo.bizagent.main;

import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.optimallib.android.app.listener.PackageInstallListener;

/**
 * キッカー起動クラス
 */
public class KickerBooter {
    private static final String BOOT_KICKER_ACTION = "jp.co.telvezo.bizagent.kicker.action.BOOT_KICKER";
    
    private final PackageInstallListener mListener;
    private Context mContext;
    
    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public KickerBooter(Context context) {
        mContext = context;
        // mCallback is a field initializer, so it is already set when the constructor body runs.
        mListener = new PackageInstallListener(context, mCallback);
    }
    
    /**
     * パッケージインストール検知リスナーの起動
     */
    public void start() {
        mListener.start();
        sendKickerBootBroadcast();
    }
    
    /**
     * パッケージインストール検知リスナーの停止
     */
    public void stop() {
        mListener.stop();
    }
    
    /**
     * キッカー起動ブロードキャスト送信
     */
    public final synchronized void sendKickerBootBroadcast() {
        Intent intent = new Intent(BOOT_KICKER_ACTION);
        // Without this flag, receivers in packages that are in the stopped state would not get the
        // broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(intent);
    }
    
    /**
     * Both callbacks ignore the package name; any install or update sends the broadcast again.
     */
    private final PackageInstallListener.PackageInstallCallback mCallback =
        new PackageInstallListener.PackageInstallCallback() {
            /**
             * アプリケーション更新時の通知
             *
             * @param packageName インストール先パッケージ名
             */
            @Override
            public void onUpdated(String packageName) {
                sendKickerBootBroadcast();
            }
    
            /**
             * アプリケーション追加時の通知
             *
             * @param packageName インストール先パッケージ名
             */
            @Override
            public void onInstalled(String packageName) {
                sendKickerBootBroadcast();
            }
        };
}
