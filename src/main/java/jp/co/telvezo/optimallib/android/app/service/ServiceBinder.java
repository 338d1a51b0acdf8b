/*
 * Binds to a named service class in a named package, which may belong to another app, and holds
 * the interface the service returns. A bind first asks the subclass hook verifyPackage, then calls
 * bindService with an explicit component. The connection callbacks set or clear the interface
 * under the same lock and call onBound or onUnbound. unbind reverses bind and resets the state,
 * and isInstalledServiceApp lets subclasses such as AutoBinder check whether the target package
 * exists.
 */
package jp.co.telvezo.optimallib.android.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

/**
 * Bind処理定義。<br>
 * 抽象指定されている各メソッドに対して、各Service専用の処理を実装することで実現する。<br>
 */
public abstract class ServiceBinder<T extends IInterface> {

	/**
	 * A zero-length array used only as the lock for mServiceIf and mBound, which both the
	 * connection callbacks and bind/unbind touch.
	 */
	private final Object[] mLock = new Object[0];
	private T mServiceIf;
	/**
	 * Records that bindService was called, so unbind knows whether there is a registration to
	 * release; onServiceDisconnected leaves it set.
	 */
	private boolean mBound;
	protected final Context mContext;
	protected final String mPackageName;
	protected final String mServiceName;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (mLock) {
				mServiceIf = asServiceIf(service);
				onBound(mContext, mPackageName, mServiceName);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			synchronized (mLock) {
				mServiceIf = null;
				onUnbound(mContext, mPackageName, mServiceName);
			}
		}
	};

	/**
	 * Bind処理実装。<br>
	 * 
	 * @param context 接続を保持するコンテキスト
	 * @param packageName Bindするパッケージ名
	 * @param className BindするServiceのクラス名
	 */
	public ServiceBinder(Context context, String packageName, String className) {
		mContext = context;
		mPackageName = packageName;
		mServiceName = className;
	}

	/**
	 * Bindを開始する。<br>
	 */
	public boolean start() {
		return bind();
	}

	/**
	 * Bind済みのコンテキストを廃棄する。
	 */
	public void stop() {
		unbind();
	}

	/**
	 * インターフェースが取得できているか否かを取得する。
	 * 
	 * @see #getInterface()
	 * @return インターフェースが取得できていたらtrue
	 */
	public boolean isConnected() {
		synchronized (mLock) {
			return mServiceIf != null;
		}
	}

	/**
	 * Bind済みのServiceのAIDLを取得する。
	 * 
	 * <p>
	 * AIDL経由で各Serviceの処理を呼び出す場合はこのメソッドで取得すること。
	 * </p>
	 * @see #isConnected()
	 * @return nullなら未Bind
	 */
	public T getInterface() {
		synchronized (mLock) {
			return mServiceIf;
		}
	}

	protected final boolean bind() {
		synchronized (mLock) {
			// If an interface is already held, the method returns true without touching the
			// binding.
			if (mServiceIf == null) {
				try {
					// If verifyPackage returns false, or it or bindService throws, nothing is
					// bound and the method returns false.
					if (verifyPackage(mContext, mPackageName, mServiceName)) {
						Intent bindIntent = new Intent();
						bindIntent.setClassName(mPackageName, mServiceName);
						boolean result = mContext.bindService(bindIntent, mServiceConnection,
								Context.BIND_AUTO_CREATE);
						// Set regardless of bindService's result, so a later unbind still calls
						// unbindService.
						mBound = true;
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			return true;
		}
	}

	protected final void unbind() {
		synchronized (mLock) {
			if (mBound) {
				try {
					mContext.unbindService(mServiceConnection);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} finally {
					// The finally block clears the interface and the flag even when unbindService
					// throws IllegalArgumentException for an unknown connection.
					mServiceIf = null;
					mBound = false;
				}
			}
		}
	}

	protected boolean isInstalledServiceApp() {
		// A null or empty package name counts as not installed, without querying the package
		// manager.
		if (TextUtils.isEmpty(mPackageName)) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		try {
			return pm.getPackageInfo(mPackageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * インターフェースのキャスト。<br>
	 * Binderクラスのasインターフェース内でキャストして下さい。
	 * 
	 * @param service IBinder
	 * @return キャストしたIF
	 */
	protected abstract T asServiceIf(IBinder service);

	/**
	 * Bind実施前チェック処理。<br>
	 * <p>
	 * パッケージ名やクラス名など対象となるServiceが動作可能か否かの判別処理を行う。<br>
	 * </p>
	 * @param context
	 * @param packageName サービス提供パッケージ名
	 * @param className サービスクラス名
	 * @return 動作可能ならtrue
	 */
	protected abstract boolean verifyPackage(Context context, String packageName, String className);

	/**
	 * Bind時の処理。
	 * @param context 保持してるコンテキスト
	 * @param packageName パッケージ名
	 * @param className サービスクラス名
	 */
	protected abstract void onBound(Context context, String packageName, String className);

	/**
	 * Unbind時の処理。
	 * @param context 保持してるコンテキスト
	 * @param packageName パッケージ名
	 * @param className サービスクラス名
	 */
	protected abstract void onUnbound(Context context, String packageName, String className);
}
