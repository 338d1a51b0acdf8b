/*
 * Answers storage state queries by calling the mount service's getVolumeState through reflection.
 * The constructor only keeps the binder. Each fetch first runs loadIMountService, which turns the
 * binder into a service proxy via the Stub's asInterface, finds getVolumeState, and stores both in
 * fields. fetch then invokes that method with the StoragePath's path string. convertState maps the
 * returned state string to a StorageStatus. Every failure inside the try, including unrecognised
 * states, surfaces as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ストレージの状態を取得するためのクラス.<br>
 * 
 *
 */
class StorageStateFetcherImpl implements StorageStateFetcher {

	/** ログ用TAG. */
	private static final String LOG_TAG = StorageStateFetcherImpl.class.getName();

	/** マウントサービス. */
	private Object mObj = null;

	/** 状態取得のメソッド. */
	private Method mVolumeState = null;

	/** IBinderインターフェース. */
	private IBinder mIBinder;

	/**
	 * コンストラクタ.
	 * @param service MountサービスのIBinder.
	 */
	public StorageStateFetcherImpl(IBinder service) {
		SdkLog.i(LOG_TAG, "ENTER StorageStateFetcherImpl");
		// Only stored; nothing is validated until fetch builds the proxy.
		mIBinder = service;
	}

	/**
	 * 指定したパスのストレージの状態を取得する.<br>
	 * @param path {@link StoragePath}.
	 * @return ストレージの状態.
	 */
	public StorageStatus fetch(StoragePath path) {
		SdkLog.i(LOG_TAG, "ENTER fetch");

		try {
			// Runs on every call, so mObj and mVolumeState are rebuilt each time rather than
			// cached. They must be set before the invoke below, which depends on both.
			loadIMountService();
			// Receiver is the proxy from loadIMountService and the argument is the raw path. For
			// example, a mounted volume returns "mounted", which convertState turns into MOUNT.
			String state = (String) mVolumeState.invoke(mObj, path.getStoragePath());
			SdkLog.d(LOG_TAG, "getVolumeState state = " + state);
			return convertState(state);
		} catch (SecurityException e) {
			SdkLog.e(LOG_TAG, "got SecurityException");
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(LOG_TAG, "got IllegalArgumentException");
			throw new OperationException(e);
		} catch (ClassNotFoundException e) {
			SdkLog.e(LOG_TAG, "got ClassNotFoundException");
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(LOG_TAG, "got NoSuchMethodException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			SdkLog.e(LOG_TAG, "got InvocationTargetException");
			throw new OperationException(e);
		} catch (Exception e) {
			SdkLog.e(LOG_TAG, "got Exception");
			throw new OperationException(e);
		}
	}

	/**
	 * stateの文字列を{@link StorageStatus}に変換する.<br>
	 * @param state ストレージの状態を表す文字列.
	 * @return {@link StorageStatus}.
	 */
	private StorageStatus convertState(String state) {

		// Exact, case-sensitive equality, so "mounted_ro" does not match "mounted" and falls
		// through to MOUNTED_READ_ONLY. A null state throws NullPointerException here.
		if (state.equals("mounted")) {
			return StorageStatus.MOUNT;
		} else if (state.equals("unmounted")) {
			return StorageStatus.UNMOUNT;
		} else if (state.equals("bad_removal")) {
			return StorageStatus.BAD_REMOVAL;
		} else if (state.equals("checking")) {
			return StorageStatus.CHECKING;
		} else if (state.equals("mounted_ro")) {
			return StorageStatus.MOUNTED_READ_ONLY;
		} else if (state.equals("nofs")) {
			return StorageStatus.NOFS;
		} else if (state.equals("removed")) {
			return StorageStatus.REMOVED;
		} else if (state.equals("shared")) {
			return StorageStatus.SHARED;
		} else if (state.equals("unmountable")) {
			return StorageStatus.UNMOUNTABLE;
		} else {
			// Any unlisted string is logged and rejected; inside fetch the exception is caught and
			// wrapped in OperationException.
			SdkLog.w(LOG_TAG, "Not support status. status = " + state);
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * MountServiceを読み込む.<br>
	 * @throws ClassNotFoundException クラスが無い場合のエラー.
	 * @throws SecurityException セキュリティエラー.
	 * @throws NoSuchMethodException メソッドが無い場合のエラー.
	 * @throws IllegalArgumentException 引数が不正な場合のエラー.
	 * @throws IllegalAccessException 許可が無い場合のエラー.
	 * @throws InvocationTargetException 呼び出したメソッドが例外をスローした場合の例外.
	 */
	private void loadIMountService() throws ClassNotFoundException, SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		ClassLoader loader = ClassLoader.getSystemClassLoader();

		// IMountService.Stubのクラス情報を取得
		Class<?> mountService = loader.loadClass("android.os.storage.IMountService$Stub");

		Method asInterface = mountService.getMethod("asInterface", IBinder.class);
		// asInterface is static, hence the null receiver; it wraps the raw binder in an object
		// implementing the service interface, stored in mObj for the invoke in fetch.
		mObj = asInterface.invoke(null, mIBinder);

		// ボリュームのstateを取得するメソッドを取得
		mVolumeState = mObj.getClass().getMethod("getVolumeState", String.class);
	}

}
