/*
 * Process-wide singleton that lets only one provisioning run proceed at a time. A non-null
 * userGUID marks a run in progress. provideManagedGooglePlayAccount claims the slot and starts
 * EmmProvisioningTask on a new thread. The slot stays taken until someone calls doEndProcess, and
 * until then later requests are dropped without any callback.
 */
package jp.co.telvezo.bizagent.controller.emm;

import android.accounts.Account;
import android.content.Context;

import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

/**
 * Android Enterprize アカウント準備・追加クラス
 */
public class EmmUserProvisioningManager {
	private String userGUID;
	private static EmmUserProvisioningManager sInstance;

	public interface EmmProvisioningManagerListener {
		void onSuccess(Account account, String token);
		void onEnvironmentFailed(WorkingEnvironmentCallback.Error error);
		void onAccountAddedFailed(WorkAccountAddedCallback.Error error);
		void onGenerateTokenError(boolean retryable);
	}

	public static synchronized EmmUserProvisioningManager getInstance() {
		if (sInstance == null) {
			sInstance = new EmmUserProvisioningManager();
		}
		return sInstance;
	}

	private EmmUserProvisioningManager() {
	}

	public void provideManagedGooglePlayAccount(final Context context, final String userGUID, final EmmProvisioningManagerListener listener) {
		// If another run holds the slot, this call returns silently and the listener never hears
		// back.
		if (!isOwnProcess(userGUID)) {
			return;
		}
		// A new thread is used because the task's token request blocks on the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new EmmProvisioningTask(context, listener).provideManagedGooglePlayAccount(userGUID);
			}
		}).start();
	}

	public synchronized boolean isUserProvisioning() {
		return (this.userGUID != null);
	}

	public synchronized void doEndProcess() {
		this.userGUID = null;
	}

	/**
	 * Checks the slot and claims it under one lock, so two callers cannot both get true.
	 */
	private synchronized boolean isOwnProcess(String userGUID) {
		if (this.userGUID == null) {
			this.userGUID = userGUID;
			return true;
		}
		return false;
	}
}
