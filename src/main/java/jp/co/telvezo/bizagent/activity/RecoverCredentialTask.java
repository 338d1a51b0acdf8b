/*
 * Runs the agent service's credential recovery off the main thread and hands the boolean outcome
 * to a listener on the main thread. The service and listener come from the constructor, and the
 * execute parameters are ignored.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.AsyncTask;
import android.os.RemoteException;

import jp.co.telvezo.bizagent.main.IOptimalAgentService;

/**
 * \ru
 * \~japanese
 * ログイン認証情報を復旧させるためのタスク.
 */
public class RecoverCredentialTask extends AsyncTask<Object, Void, Boolean> {

	private IOptimalAgentService agentService;
	private Listener listener;

	public interface Listener {
		/**
		 * \ru
		 * \~japanese
		 * 認証情報の復旧結果を受け取る.
		 * @param result 認証情報の復旧に成功した場合はtrue.
		 */
		void onResult(boolean result);
	}

	/**
	 * \ru
	 * \~japanese
	 * {@link RecoverCredentialTask}を作成する.
	 */
	public RecoverCredentialTask(IOptimalAgentService agentService, Listener listener) {
		this.agentService = agentService;
		this.listener = listener;
	}

	/*
	 *  (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			// A RemoteException is printed and reported as false, so the listener gets false both
			// for a failed recovery and for a broken service call.
			return this.agentService.recoverCredential();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 *  (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread after doInBackground returns.
		this.listener.onResult(result);
	}


}
