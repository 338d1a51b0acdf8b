/*
 * Adapts AsyncTask to a callback object so callers can observe the task without subclassing it for
 * the UI hooks. The subclass supplies only the no-argument doInBackground, and each framework hook
 * is forwarded to the matching callback method after the superclass call. Progress is reported as
 * a single int.
 */
package jp.co.telvezo.bizagent.app;

import android.os.AsyncTask;

/**
 * 
 * 非同期処理実行のためのクラス
 */
public abstract class AsyncTaskForProgress<T> extends AsyncTask<Void, Integer, T> {
    public interface AsyncTaskCallback<T> {
        void onPreExecute();
        void onPostExecute(T result);
        void onProgressUpdate(int value);
        void onCancelled();
    }
    /**
     * Dereferenced in every UI hook with no null check, so the constructor must receive a non-null
     * callback.
     */
    private AsyncTaskCallback<T> mCallback;

    /**
     * コンストラクタ
     * @param callback 非同期処理の各段階で呼ばれるコールバック
     */
    public AsyncTaskForProgress(AsyncTaskCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.onPreExecute();
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        mCallback.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first published value reaches the callback; publishProgress(30, 60) reports 30,
        // and publishProgress() with no values would throw here.
        mCallback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.onCancelled();
    }

    @Override
    protected T doInBackground(Void... params) {
        // Bridges the framework's varargs entry point to the parameterless abstract method; the
        // Void params are ignored.
        return doInBackground();
    }

    /**
     * 非同期処理の実体
     * @return 処理結果
     */
    protected abstract T doInBackground();
}
