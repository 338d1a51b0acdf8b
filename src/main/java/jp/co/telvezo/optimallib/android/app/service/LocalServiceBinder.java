/*
 * Binds to a service inside the caller's own package and holds the resulting interface under one
 * lock. The intent action is the interface class name, and setPackage limits the intent to this
 * package. bind and unbind change the state, while the ServiceConnection callbacks set or clear
 * the interface and forward to onBound and onUnbound. Subclasses supply asServiceIf to turn the
 * IBinder into T.
 */
package jp.co.telvezo.optimallib.android.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

/**
 * ローカルのサービスクラスに対するBind処理定義。<br>
 * 
 * <p>
 * {@link ServiceBinder}とは異なり同一パッケージ内のServiceクラスに対応可能。<br>
 * 内部実装が簡素なので、同一パッケージ限定ならこちらを利用した方がシンプルで良い。
 * </p>
 * 
 */
public abstract class LocalServiceBinder<T extends IInterface> {

	/**
	 * A zero-length array used only as the monitor for mServiceIf and mBound.
	 */
	private final Object[] mLock = new Object[0];
	private T mServiceIf;
	/**
	 * This flag is true from the bindService call until unbind. It stays true after
	 * onServiceDisconnected, so a later unbind still unregisters the connection.
	 */
	private boolean mBound;
	protected final Context mContext;
	protected final String mServiceIfName;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (mLock) {
				mServiceIf = asServiceIf(service);
				// onBound runs while mLock is held, so isConnected and getInterface on other
				// threads wait until it returns.
				onBound(mContext, mServiceIfName);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			synchronized (mLock) {
				mServiceIf = null;
				onUnbound(mContext, mServiceIfName);
			}
		}
	};

	/**
	 * Bind処理実装。<br>
	 * 
	 * @param context 接続を保持するコンテキスト
	 * @param serviceIfClass Bindするクラス。<br>Binder.asInterface内でキャストに使う形式
	 */
	public LocalServiceBinder(Context context, Class<T> serviceIfClass) {
		mContext = context;
		mServiceIfName = serviceIfClass.getName();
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
			// Once an interface is held, the call returns true without binding again.
			if (mServiceIf == null) {
				try {
					Intent bindIntent = new Intent(mServiceIfName);
					bindIntent.setPackage(mContext.getPackageName());
					boolean result = mContext.bindService(bindIntent, mServiceConnection,
							Context.BIND_AUTO_CREATE);
					// mBound is set whatever bindService returns, so unbind still calls
					// unbindService after a false result.
					mBound = true;
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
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
					// Clearing in finally resets the state even when unbindService throws
					// IllegalArgumentException for a connection it does not know.
					mServiceIf = null;
					mBound = false;
				}
			}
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
	 * Bind時の処理。
	 * @param context 保持してるコンテキスト
	 * @param serviceIfName サービスクラス名
	 */
	protected abstract void onBound(Context context, String serviceIfName);

	/**
	 * Unbind時の処理。
	 * @param context 保持してるコンテキスト
	 * @param serviceIfName サービスクラス名
	 */
	protected abstract void onUnbound(Context context, String serviceIfName);
}
