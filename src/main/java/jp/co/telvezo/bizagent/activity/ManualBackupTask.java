/*
 * Runs a content backup through the agent service on a background thread, then on the main thread
 * logs the result and passes it to the listener. A remote or runtime failure yields a null result,
 * which is still logged and delivered. On cancellation, the listener gets null instead.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.backup.SmartBackupResult;
import jp.co.telvezo.bizagent.controller.SmartBackupController;
import jp.co.telvezo.bizagent.main.IOptimalAgentService;
import jp.co.telvezo.bizagent.webapi.smartbackup.SmartBackupApi;

/**
 * バックアップタスク.
 */
public class ManualBackupTask extends AsyncTask<Void, Void, SmartBackupResult> {

    private Context mContext;
    private IOptimalAgentService mAgentService;
    private SmartBackupApi api;
    private ManualBackupTaskListener listener;

    /**
     * コンストラクタ.
     */
    public ManualBackupTask(final Context mContext, final IOptimalAgentService mAgentService, ManualBackupTaskListener listener) {
        this.mContext = mContext;
        this.mAgentService = mAgentService;
        this.listener = listener;
    }

    @Override
    protected SmartBackupResult doInBackground(Void... voids) {
        try {
            // The call goes across the service binder, which is why RemoteException can occur;
            // both caught failures end with a null result.
            return mAgentService.backupContent();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(SmartBackupResult result) {
        SmartBackupController backupController = new SmartBackupController(mContext);
        // The result is written to the backup log, even when null, before the listener is told.
        backupController.writeBackupLog(result, 2);
        listener.onResult(result);
    }

    @Override
    protected void onCancelled() {
        if (api != null) {
            api.cancel();
        }
        listener.onResult(null);
    }

    /**
     * Receives the backup result, or null after a failure or cancellation, on the main thread.
     */
    public interface ManualBackupTaskListener {
        void onResult(SmartBackupResult result);
    }
}
