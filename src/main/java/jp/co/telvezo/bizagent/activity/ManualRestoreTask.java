/*
 * Runs one restore request against the agent service off the main thread and passes the outcome
 * back on the main thread. doInBackground takes the restore code as its first parameter and calls
 * restoreContent on the binder, turning remote or runtime failures into a null result.
 * onPostExecute writes a backup log entry for the result, null included, and then hands it to the
 * listener. A cancelled task reports null to the listener without writing a log entry.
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
 * マニュアルリストア処理を行うタスク
 */
public class ManualRestoreTask extends AsyncTask<Object, Void, SmartBackupResult> {

	private Context mContext;
	private SmartBackupApi api;

	public interface ManualRestoreTaskListener {
		void onResult(SmartBackupResult result);
	}

	/** OptimalAgentServiceのBinder */
	private IOptimalAgentService mAgentService;

	private ManualRestoreTaskListener listener;

	public ManualRestoreTask(Context context, IOptimalAgentService agentService, ManualRestoreTaskListener listener) {
		mContext = context;
		mAgentService = agentService;
		this.listener = listener;
	}

	@Override
	protected SmartBackupResult doInBackground(Object... params) {
		SmartBackupResult result = null;

		if (params == null) {
			return result;
		}

		// The first parameter must be a String; this cast and the index sit outside the try.
		final String restoreCode = (String) params[0];
		try {
			result = mAgentService.restoreContent(restoreCode);
		} catch (RemoteException | RuntimeException e) {
			// 例外時はnullを返す
		}

		return result;
	}

	@Override
	protected void onPostExecute(SmartBackupResult result) {
		// 履歴書き込み
		final SmartBackupController controller = new SmartBackupController(mContext);
		controller.writeBackupLog(result, 3);

		listener.onResult(result);
	}

	@Override
	protected void onCancelled() {
		if (api != null) {
			api.cancel();
		}
		listener.onResult(null);
	}
}
