package jp.co.telvezo.optimallib.android.os;

import android.content.Context;

import jp.co.telvezo.optimallib.android.app.view.SimpleProgressDialog;

/**
 * {@link AsyncTaskSupport} utilities.
 * @param <Progress> progress
 * @param <Result> result
 * @see AsyncTaskSupport
 */
public class AsyncTaskProgresses<Progress, Result> {

	/**
	 * Each call creates a new callback that holds its own dialog. Tasks sharing one callback also
	 * share that dialog field.
	 */
	public AsyncTaskSupport.Callback<Progress, Result>
	createSimpleProgress(final Context context, final String message) {
		return
		new AsyncTaskSupport.Callback<Progress, Result>() {

			/** progress */
			private SimpleProgressDialog mProgress;

			@Override
			public void onPreExecute() {
				// dismiss progress
				if ( mProgress != null ) {
					// A second run of the same callback closes the previous dialog before it is
					// replaced, so two dialogs don't stack.
					mProgress.dismiss();
				}

				// create progress
				mProgress = new SimpleProgressDialog(context, message, false);

				// show progress
				mProgress.show();
			}

			@Override
			public void onPostExecute(Result result) {
				// dismiss progress
				mProgress.dismiss();
			}

			@Override
			public void onCancelled() {
				// cancel progress
				mProgress.cancel();
			}

			@Override
			public void onProgressUpdate(Progress... values) {
				// nop
			}
		};
	}
}
