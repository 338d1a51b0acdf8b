/*
 * Static helpers that end processes of the running app. killMyBackgroundProcesses gets the
 * ActivityManager through ContextCompat and asks it to kill the package's background processes,
 * reporting failure as false. killMyProcess ends the current process by its own pid.
 */
package jp.co.telvezo.optimallib.android.os;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import jp.co.telvezo.optimallib.android.content.context.ContextCompat;
import jp.co.telvezo.optimallib.android.content.context.ServiceNotFoundException;

public class ProcessCompat {

	/**
	 * インスタンスの外部からの生成・継承を禁止するためのデフォルトコンストラクタ。
	 */
	private ProcessCompat() {}

	//======================================================================
	/**
	 * 当該アプリケーションに属するバックグラウンドプロセスをすべて強制終了します。
	 * @param context 有効なコンテキスト
	 * @return trueは成功、falseは失敗を示します
	 */
	@SuppressLint("NewApi")
	public static boolean killMyBackgroundProcesses(Context context) {
		try {
			// ContextCompat.getSystemService signals a missing service with
			// ServiceNotFoundException, which lands in the first catch below.
			ActivityManager am = (ActivityManager)ContextCompat.getSystemService(context, Context.ACTIVITY_SERVICE);

			// invoke.
			am.killBackgroundProcesses(context.getPackageName());
			return true;
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// killBackgroundProcesses throws SecurityException when the caller lacks the needed
			// permission, and that case returns false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 当該アプリプロセスを強制終了します。
	 */
	public static void killMyProcess() {
		// This kills the calling process itself, so no code after this call is expected to run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
