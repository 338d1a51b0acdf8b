/*
 * Runs DeviceOwnerController.suspendOrHideApp on a background thread and passes its Boolean result
 * to an optional listener on the UI thread.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;

public class SuspendOrHideAppTask extends AsyncTask<Void, Void, Boolean> {
    public interface OnFinishListener {
        void onFinish(Boolean result);
    }

    private final Context context;
    private final OnFinishListener listener;

    public SuspendOrHideAppTask(final Context context, final OnFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DeviceOwnerController controller = new DeviceOwnerController(context);
        return controller.suspendOrHideApp();
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // With a null listener the result is simply dropped.
        if (listener != null) {
            listener.onFinish(isSuccess);
        }
    }

}
