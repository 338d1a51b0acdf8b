/*
 * Asks the agent service to run a manual update on a background thread and reports success to the
 * listener as a boolean on the main thread. doInBackground returns false when the remote call
 * throws RemoteException or SecurityException, and true otherwise.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.AsyncTask;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.main.IOptimalAgentService;

/**
 * マニュアルアップデート処理を行うタスク
 */
public class ManualUpdateTask extends AsyncTask<Object, Void, Boolean> {

    public interface ManualUpdateTaskListener {
        void onResult(boolean result);
    }

    private ManualUpdateTaskListener listener;
    private IOptimalAgentService agentService;

    public ManualUpdateTask(final IOptimalAgentService agentService, final ManualUpdateTaskListener listener) {
       this.agentService = agentService;
       this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // リモート処理を呼び出す。
        try {
            this.agentService.manualUpdate();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // doInBackground returns true or false on every path that reaches here, so unboxing the
        // result cannot meet null.
        listener.onResult(result);
    }
}
