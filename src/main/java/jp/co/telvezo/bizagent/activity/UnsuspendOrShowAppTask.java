/*
 * Builds a DeviceOwnerController on a worker thread. It yields true only when the app is device
 * owner and unsuspendOrShowApp succeeds, and false in every other case. onPostExecute delivers the
 * result to the OnFinishListener on the main thread, if a listener was given.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;

public class UnsuspendOrShowAppTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final OnFinishListener listener;

    public UnsuspendOrShowAppTask(Context context, OnFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        DeviceOwnerController controller = new DeviceOwnerController(context);
        if (controller.isDeviceOwner()) {
            if (controller.unsuspendOrShowApp()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            listener.onFinish(success);
        }
    }

    public interface OnFinishListener {
        void onFinish(Boolean success);
    }
}
