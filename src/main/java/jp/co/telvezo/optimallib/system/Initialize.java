package jp.co.telvezo.optimallib.system;

import android.content.Context;

/**
 * システム機能 (機内モードの参照など) を使うための初期化を行うクラス。
 * 
 * <p>
 * システム機能を使う前に {@link #initialize(Context)} を呼び出してください。
 */
public final class Initialize {

	/** システム機能が参照する Context */
	private static Context sContext;

	private Initialize() {
		// Do nothing
	}

	/**
	 * 初期化を行います。
	 * 
	 * @param context Context
	 * @throws InitializeException Context が指定されていない場合
	 */
	public static synchronized void initialize(Context context) throws InitializeException {
		if (context == null) {
			throw new InitializeException("context is null");
		}
		// The application context is kept so a finishing activity is not held.
		sContext = context.getApplicationContext();
	}

	/**
	 * 初期化時に指定された Context を返します。
	 * 
	 * @return Context。初期化されていない場合は null
	 */
	public static synchronized Context getContext() {
		return sContext;
	}
}
