/*
 * Runs one attempt to provision a managed Google Play account for a user GUID. It fetches a token
 * from the server, has the dpcsupport library prepare the work environment, and then adds the
 * account with that token. Each outcome goes to the caller's listener, except when polling has
 * stopped; then the listener is skipped and the shared manager's slot is freed directly. Factory
 * reset protection is relaxed before the environment step and restored on every later callback
 * path. The token request blocks on the network, so the task runs on the worker thread that
 * EmmUserProvisioningManager starts.
 */
package jp.co.telvezo.bizagent.controller.emm;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.WifiProxySettingController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.webapi.AgentSetting;
import jp.co.telvezo.bizagent.webapi.emm.EmmUserTokenGenerateApi;
import jp.co.telvezo.bizagent.webapi.emm.EmmUserTokenGenerateParam;
import jp.co.telvezo.bizagent.webapi.emm.EmmUserTokenGenerateResult;
import jp.co.telvezo.bizagent.webapi.proxy.WifiProxySettingStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Android Enterprize アカウント準備・追加クラス
 */
public class EmmProvisioningTask {
	private static final String TAG = EmmProvisioningTask.class.getSimpleName();

	/**
	 * dpcsupport helper bound to AgentAdminReceiver as the admin component; it runs both the
	 * environment and the account steps.
	 */
	private final AndroidForWorkAccountSupport androidForWorkAccountSupport;
	private final DeviceOwnerController deviceOwnerController;

	private final Context context;
	private final EmmUserProvisioningManager.EmmProvisioningManagerListener listener;

	public EmmProvisioningTask(Context context, EmmUserProvisioningManager.EmmProvisioningManagerListener listener) {
		this.context = context;
		this.listener = listener;
		ComponentName admin = new ComponentName(context, AgentAdminReceiver.class);
		androidForWorkAccountSupport = new AndroidForWorkAccountSupport(context, admin);
		deviceOwnerController = new DeviceOwnerController(context);
	}

	/**
	 * The token step runs synchronously on the calling thread, and the later steps continue in
	 * library callbacks.
	 */
	public void provideManagedGooglePlayAccount(String userGUID) {
		this.getToken(userGUID);
	}

	/**
	 * UserGUIDを元にBizAgentよりトークンを取得する.
	 * @param userGUID ユーザGUID
	 */
	private void getToken(final String userGUID) {
		Log.d(TAG, "getToken");

		try {
			// The URL is not checked here; any exception from building the client or from the call
			// lands in the catch below.
			String rpcUrl = AgentUtil.readPreferencesString(context, "rpc_url");
			String emmUserTokenGenerateApiUrl = AgentSetting.toEmmUserTokenGenerateApiUrl(rpcUrl);

			WifiProxySettingStatus.WifiProxy wifiProxy = null;
			if (AndroidApiVersions.isSupportedGingerbreadApi()) {
				WifiProxySettingController filter = new WifiProxySettingController(context);
				wifiProxy = filter.getCurrentWifiProxySetting();
			}

			/* Token取得APIの呼出 */
			EmmUserTokenGenerateApi api;
			// The proxy-aware client is used only when a proxy is reported and enabled; otherwise
			// the request goes direct.
			if (wifiProxy != null && wifiProxy.isProxyEnabled()) {
				api = new EmmUserTokenGenerateApi(emmUserTokenGenerateApiUrl, wifiProxy);
			} else {
				api = new EmmUserTokenGenerateApi(emmUserTokenGenerateApiUrl);
			}

			EmmUserTokenGenerateParam param = new EmmUserTokenGenerateParam(userGUID);
			EmmUserTokenGenerateResult result = api.getToken(AgentUtil.getAgentCredential(context), param);
			// Polling state is checked after the network call. If polling stopped meanwhile, no
			// listener callback is made on any path; only the manager slot is freed.
			if (!AgentStateUtils.getPollingState(context)) {
				EmmUserProvisioningManager.getInstance().doEndProcess();
				return;
			}
			// A missing reply is reported as retryable.
			if (null == result) {
				listener.onGenerateTokenError(true);
				return;
			}

			String token = result.getToken();
			// A reply without a token carries its own retryable flag, which is passed on
			// unchanged.
			if (token == null) {
				boolean retryable = result.retryable();
				listener.onGenerateTokenError(retryable);
				return;
			}

			// 成功された場合
			ensureWorkingEnvironment(token);

		} catch (Exception e) {
			// Any exception is reported as a retryable token error, unless polling has stopped;
			// then only the manager slot is freed.
			if (!AgentStateUtils.getPollingState(context)) {
				EmmUserProvisioningManager.getInstance().doEndProcess();
				return;
			}
			listener.onGenerateTokenError(true);
		}
	}

	private void ensureWorkingEnvironment(final String token) {
		Log.d(TAG, "ensureWorkingEnvironment");

		// Factory reset protection is relaxed before the environment check. Every callback path
		// below ends in doEndProcess to restore it, whether it succeeds, fails or polling has
		// stopped. When polling has stopped, the listener is not called, so the manager slot is
		// freed here instead.
		disableGmsFactoryResetProtection();

		// The library reports its result asynchronously through this callback.
		androidForWorkAccountSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {

			@Override
			public void onSuccess() {
				if (!AgentStateUtils.getPollingState(context)) {
					doEndProcess();
					EmmUserProvisioningManager.getInstance().doEndProcess();
					return;
				}
				// Factory reset protection stays relaxed across the account step, and that step's
				// callbacks restore it.
				addAndroidForWorkAccount(token);
			}

			@Override
			public void onFailure(WorkingEnvironmentCallback.Error error) {
				Log.e(TAG, "error : " + error);
				if (!AgentStateUtils.getPollingState(context)) {
					doEndProcess();
					EmmUserProvisioningManager.getInstance().doEndProcess();
					return;
				}
				// Protection is restored before the listener learns of the failure.
				doEndProcess();
				listener.onEnvironmentFailed(error);
			}
		});
	}

	private void addAndroidForWorkAccount(final String token) {
		Log.d(TAG, "addAndroidForWorkAccount");

		androidForWorkAccountSupport.addAndroidForWorkAccount(token, new WorkAccountAddedCallback() {

			@Override
			public void onAccountReady(Account account, String token) {
				if (!AgentStateUtils.getPollingState(context)) {
					doEndProcess();
					EmmUserProvisioningManager.getInstance().doEndProcess();
					return;
				}
				// Unlike the failure paths, the listener is told of success before protection is
				// restored.
				listener.onSuccess(account, token);
				doEndProcess();
			}

			@Override
			public void onFailure(WorkAccountAddedCallback.Error error) {
				Log.e(TAG, "error : " + error);
				if (!AgentStateUtils.getPollingState(context)) {
					doEndProcess();
					EmmUserProvisioningManager.getInstance().doEndProcess();
					return;
				}
				doEndProcess();
				listener.onAccountAddedFailed(error);
			}
		});
	}

	/**
	 * GMSコアの消去保護設定を一時的に解除する
	 */
	private void disableGmsFactoryResetProtection() {
		// Called before ensureWorkingEnvironment; every callback path then calls doEndProcess to
		// undo it.
		deviceOwnerController.disableGmsFactoryResetProtection(true);
	}

	/**
	 * GMSコアの消去保護設定を復元する
	 */
	private void restoreGmsFactoryResetProtection() {
		// Off the main thread the restore is posted to the main looper; on it, it runs inline.
		if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Restoring protection is posted to the main looper, and the callback returns
					// before it runs.
					deviceOwnerController.restoreFactoryResetProtection();
				}
			});

		} else {
			deviceOwnerController.restoreFactoryResetProtection();
		}
	}

	/**
	 * Only restores factory reset protection; freeing the manager slot is a separate call on
	 * EmmUserProvisioningManager.
	 */
	private void doEndProcess() {
		restoreGmsFactoryResetProtection();
	}

}
