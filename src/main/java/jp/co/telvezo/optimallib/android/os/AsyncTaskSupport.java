package jp.co.telvezo.optimallib.android.os;

import android.os.AsyncTask;

/**
 * Spec example implementation of AsyncTask.
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 *
 */
public abstract class AsyncTaskSupport<Params, Progress, Result>
extends AsyncTask<Params, Progress, Result> {

	/**
	 * AsyncTask事前事後処理オブジェクトインターフェース。<p/>
	 * 本オブジェクトのメソッドは当該タスクの実行スレッドのUIスレッドで実行されるため、
	 * UIに対する処理を行うことができます。
	 *
	 * @param <Progress>
	 * @param <Result>
	 *
	 * @see AsyncTask
	 */
	public interface Callback<Progress, Result> {

		/**
		 * 当該処理実行前に通知される処理。
		 */
		void onPreExecute();

		/**
		 * {@link AsyncTask#publishProgress(Object[])} が実行された際に通知される処理。
		 * @param values パラメータ
		 */
		void onProgressUpdate(Progress... values);

		/**
		 * 当該のタスクが終了した際に通知される処理。
		 * @param result 処理結果
		 */
		void onPostExecute(Result result);

		/**
		 * タスクが中断された場合に通知される処理。<br/>
		 * 中断された場合には{@link #onPostExecute(Object)}は実行されません。
		 *
		 * @see AsyncTask#cancel(boolean)
		 */
		void onCancelled();
	}

	/** 事前事後処理オブジェクト */
	private final Callback<Progress, Result> mCallback;

	/**
	 * 事前事後処理オブジェクトを指定してインスタンスを生成します。
	 * @param callback
	 */
	public AsyncTaskSupport(final Callback<Progress, Result> callback) {
		// define param.
		mCallback = callback;
	}

	/**
	 * 当該処理実行前に通知される処理。
	 */
	@Override
	protected void onPreExecute() {
		// to super
		super.onPreExecute();

		// to callback
		mCallback.onPreExecute();
	}

	/**
	 * AsyncTask calls this instead of onPostExecute when the task was cancelled. The callback
	 * therefore gets exactly one of onCancelled or onPostExecute per run. Every hook calls
	 * mCallback directly, so the constructor argument must be non-null.
	 */
	@Override
	protected void onCancelled() {
		// to super
		super.onCancelled();

		// to callback
		mCallback.onCancelled();
	}

	/**
	 * This runs on the UI thread after doInBackground returns. The callback runs after super, as
	 * in every hook here.
	 */
	@Override
	protected void onPostExecute(Result result) {
		// to super
		super.onPostExecute(result);

		// to callback
		mCallback.onPostExecute(result);
	}

	/**
	 * This is delivered on the UI thread for each publishProgress call, and the same varargs array
	 * is handed to the callback.
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		// to super
		super.onProgressUpdate(values);

		// to callback
		mCallback.onProgressUpdate(values);
	}
}
