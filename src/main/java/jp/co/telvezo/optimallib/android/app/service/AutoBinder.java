/*
 * Keeps a binding to another package's service alive when that package is installed, updated or
 * restarted. The constructor creates the install and restart listeners. start registers them
 * before the first bind, and stop unbinds before stopping them. Every listener callback leads into
 * checkRebound, which binds anew only when the service package is present and no interface is
 * held.
 */
package jp.co.telvezo.optimallib.android.app.service;

import android.content.Context;
import android.os.IInterface;

import jp.co.telvezo.optimallib.android.app.listener.PackageInstallListener;
import jp.co.telvezo.optimallib.android.app.listener.PackageRestartListener;

/**
 * パッケージのインストール、再起動通知を受けて自動的に再Bindを行うAutoBind。
 */
public abstract class AutoBinder<T extends IInterface> extends ServiceBinder<T> {
	private PackageInstallListener mInstallListener;
	private PackageRestartListener mRestartListener;
	private PackageInstallListener.PackageInstallCallback mInstallCallback = new PackageInstallListener.PackageInstallCallback() {
		@Override
		public void onInstalled(String packageName) {
			checkRebound(packageName);
		}
		@Override
		public void onUpdated(String packageName) {
			checkRebound(packageName);
		}
	};
	private PackageRestartListener.PackageRestartCallback mRestartCallback = new PackageRestartListener.PackageRestartCallback() {
		@Override
		public void onRestarted(String packageName) {
			checkRebound(packageName);
		}
	};

	/**
	 * 再Bind処理実装。
	 * @param context
	 * @param packageName サービス提供パッケージ名
	 * @param className サービスクラス名
	 */
	public AutoBinder(Context context, String packageName, String className) {
		super(context, packageName, className);

		mInstallListener = new PackageInstallListener(context, mInstallCallback);
		mRestartListener = new PackageRestartListener(context, mRestartCallback);
	}

	@Override
	public boolean start() {
		mInstallListener.start();
		mRestartListener.start();
		return super.bind();
	}

	@Override
	public void stop() {
		super.unbind();
		mInstallListener.stop();
		mRestartListener.stop();
	}

	/**
	 * The package name from the callback is not compared with mPackageName, so any install, update
	 * or restart notice runs the check against the configured service package.
	 */
	private void checkRebound(String packageName) {
		// サービス提供パッケージがインストールされていて未接続の場合、
		// 一度unbindしてから再Bindを行う。
		if (isInstalledServiceApp() && !isConnected()) {
			// unbind releases a pending or lost binding; bind then makes a fresh connection
			// attempt.
			unbind();
			bind();
		}
	}
}
