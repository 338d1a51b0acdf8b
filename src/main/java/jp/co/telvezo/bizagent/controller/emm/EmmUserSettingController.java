/*
 * Decides whether this device owner needs a managed Google Play account for a user GUID and drives
 * provisioning with retries. setGUID checks device-owner state, any kitting Google Workspace
 * account, and the stored user_guid and managed_account preferences before calling
 * doAccountProvisioning. That method resolves the Android ID and hands off to the shared
 * EmmUserProvisioningManager. On success the listener stores both preferences, enables managed
 * configurations, sends the Android ID event on a background thread and keeps a single row in the
 * EMM device log. Failures go through doErrorProcess, which retries with a growing delay and uses
 * retryCount to count attempts.
 */
package jp.co.telvezo.bizagent.controller.emm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.apps.work.dpcsupport.ManagedConfigurationsSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

import java.util.List;

import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.entity.event.emm.EmmDeviceLogTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.util.GsfUtils;
import jp.co.telvezo.bizagent.webapi.AgentProperty;

/**
 * EMMユーザ設定制御クラス
 */
public class EmmUserSettingController {
	private static final String TAG = EmmUserSettingController.class.getSimpleName();
	/**
	 * The same singleton used by every controller instance, so the one-run-at-a-time slot is
	 * shared across them.
	 */
	private static final EmmUserProvisioningManager manager = EmmUserProvisioningManager.getInstance();

	/**
	 * The retry delay is this base times retryCount: failures on attempts 1, 2 and 3 wait 300, 600
	 * and 900 ms, and a failure on attempt 4 stops the retries.
	 */
	private static final int BASE_RETRY_DELAY_MILLI_SECONDS = 300;
	private static final int MAX_RETRY_COUNT = 3;
	/**
	 * A kitting account with exactly this name is removed and provisioning continues; any other
	 * account name makes setGUID return.
	 */
	private static final String AFW_DEFAULT_ACCOUNT_NAME = "Android Enterprise";

	private final Context context;
	private final DeviceOwnerController deviceOwnerController;
	private final AndroidDoSecuritySettingController androidDoSecuritySettingController;

	/**
	 * Raised once per started attempt and reset to 0 on success or when retries stop; the listener
	 * callbacks read and write it from other threads.
	 */
	private int retryCount = 0;

	public EmmUserSettingController(Context context) {
		this.context = context;
		this.deviceOwnerController = new DeviceOwnerController(context);
		this.androidDoSecuritySettingController = new AndroidDoSecuritySettingController(context);
	}

	/**
	 * GUIDの設定を行う.
	 * 　設定を保存後にEMM連携用のアカウント作成を行う.
	 *
	 * @param userGUID
	 *            ユーザGUID
	 */
	public void setGUID(final String userGUID) {
		if (userGUID == null) {
			return;
		}

		if (!isDeviceOwner()) {
			return;
		}

		String googleWorkspaceAccountName = DeviceOwnerKittingUtils.readGSuiteAccount(context);
		Log.d(TAG, "googleWorkspaceAccountName : " + googleWorkspaceAccountName);
		if (googleWorkspaceAccountName != null) {
			if (!googleWorkspaceAccountName.equals(AFW_DEFAULT_ACCOUNT_NAME)) {
				return;
			}
			DeviceOwnerKittingUtils.removeGSuiteAccount(context);
		}

		String userGUIDPref = AgentUtil.readPreferencesString(context, "user_guid");
		String managedAccountPref = AgentUtil.readPreferencesString(context, "managed_account");

		// A user_guid stored without a managed_account is removed, so provisioning runs again.
		if (!TextUtils.isEmpty(userGUIDPref) && TextUtils.isEmpty(managedAccountPref)) {
			AgentUtil.removePreferences(context, "user_guid");
			userGUIDPref = null;
		}

		// Android端末上にアカウントが削除されていることを検知
		if (isManagedEmmAccountExistOnDevice() == false) {
			userGUIDPref = null;
		}
		// The incoming GUID is not compared with the stored one. The started flag is written even
		// when doAccountProvisioning returns early.
		if (userGUIDPref == null) {
			doAccountProvisioning(userGUID);
			AgentPrefsProviderUtil.writePrefsProviderBoolean(context, "emm_provisioning_started_flg_key", true);
		}
	}

	/**
	 * EMMアカウントが端末に設定されているかを返す.
	 *
	 * @return アカウントの有無
	 */
	boolean isManagedEmmAccountExistOnDevice() {
		String managedAccount = AgentUtil.readPreferencesString(context,
				"managed_account");
		if (TextUtils.isEmpty(managedAccount)) {
			return false;
		}

		// Accounts are matched by name only, and the account type is not checked.
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		if (accountManager != null) {
			Account[] accounts = accountManager.getAccounts();
			for (Account account : accounts) {
				if (managedAccount.equals(account.name)) {
					return true;
				}
			}
		}
		return false;
	}

	private void doAccountProvisioning(final String userGUID) {
		// While a run holds the slot, this returns without touching retryCount.
		if (manager.isUserProvisioning()) {
			return;
		}

		String androidId = null;
		androidId = AgentUtil.readPreferencesString(context, "android_id");
		// The cached Android ID is preferred; the GSF value is the fallback, and a usable result
		// is cached for later sends.
		if (androidId == null) {
			androidId = GsfUtils.getGsfAndroidId(context);
		}

		// Null or the string "0" means no attempt is made and no listener is registered.
		if (androidId == null || androidId.equals("0")) {
			return;
		}
		AgentUtil.writePreferencesString(context, "android_id", androidId);

		// The count is raised before the attempt, so the first failure sees retryCount 1.
		retryCount++;
		manager.provideManagedGooglePlayAccount(context, userGUID,
				new EmmUserProvisioningManager.EmmProvisioningManagerListener() {

					@Override
					public void onSuccess(Account account, String token) {
						doEndProcess();
						retryCount = 0;
						// UserGUID、Google Play管理対象アカウントの保存
						AgentUtil.writePreferencesString(context, "user_guid", userGUID);
						AgentUtil.writePreferencesString(context, "managed_account", account.name);
						enableManagedConfigurationsSupport();
						sendEmmDeviceEventOnlyOnce();
						createEmmDeviceEventLog();
					}

					@Override
					public void onEnvironmentFailed(WorkingEnvironmentCallback.Error error) {
						// With retries left, the enroller-account failure frees the slot but
						// enables account modification rather than restoring it, so the next
						// attempt can try removing the account again. Every other case restores
						// the setting. Either way the error counts as retryable.
						if (error == WorkingEnvironmentCallback.Error.FAILED_TO_REMOVE_ENROLLER_ACCOUNT
								&& retryCount < MAX_RETRY_COUNT) {
							manager.doEndProcess();
							enableModifyAccountsSettingIfNeed();
						} else {
							doEndProcess();
						}
						doErrorProcess(userGUID, true);
					}

					@Override
					public void onGenerateTokenError(boolean retryable) {
						// The server's retryable flag decides whether doErrorProcess may retry.
						doEndProcess();
						doErrorProcess(userGUID, retryable);
					}

					@Override
					public void onAccountAddedFailed(WorkAccountAddedCallback.Error error) {
						doEndProcess();
						doErrorProcess(userGUID, true);
					}
				});
	}

	/*
     * EMMデバイスイベントログの取得
     */
	public AgentProperty[] getEmmDeviceEventLog() {
		return EmmDeviceLogTable.getEmmEventDeviceLog(context);
	}

	/**
	 * エージェントユーザ追加のタイミングで、Android IDをログDBに保存し、ログを生成する
	 */
	public void createEmmDeviceEventLog() {
		String androidId = AgentUtil.readPreferencesString(context, "android_id");
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("android_id", androidId);

		List<String> emmEventDeviceLogIdList = EmmDeviceLogTable.getEmmEventDeviceLogIdList(context);
		// A null id list is treated as empty, which means inserting a new row.
		int logDbSize = (emmEventDeviceLogIdList != null) ? emmEventDeviceLogIdList.size() : 0;

		if (logDbSize == 0) {
			// ログが1件もない場合新規にログを作成する
			AgentLogProvider.insertAgentLog(context, AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context), values);

		} else if (logDbSize == 1) {
			// 生成済ログが1件の場合その1件を更新する
			String emmDeviceLogId = emmEventDeviceLogIdList.get(0);
			AgentLogProvider.updateAgentLog(context, AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context), emmDeviceLogId, values);

		} else if (logDbSize > 1) {
			// ログを1件のみとするため、一旦全消ししてから新規追加する
			int deleteCnt = AgentLogProvider.deleteTargetUriAllAgentLog(context, AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context));
			// A new row is inserted only if the delete removed something, so a failed delete
			// leaves the old rows in place.
			if (deleteCnt > 0) {
				AgentLogProvider.insertAgentLog(context, AgentLogProvider.EMM_DEVICE_EVENT_LOG_URI(context), values);
			}
		}
	}

	private void doErrorProcess(final String userGUID, boolean retryable) {
		// A retry happens only while retryCount is at most 3 and the error is retryable; otherwise
		// the count resets for the next setGUID.
		if (retryCount <= MAX_RETRY_COUNT && retryable) {
			retry(userGUID);
		} else {
			retryCount = 0;
		}
	}

	private void retry(final String userGUID) {
		// On the main thread the retry is scheduled with a delay. On any other thread the callback
		// thread sleeps and then re-runs provisioning inline, and an interrupt cancels the retry
		// and resets the count.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					doAccountProvisioning(userGUID);
				}
			}, (BASE_RETRY_DELAY_MILLI_SECONDS * retryCount));
		} else {
			try {
				Thread.sleep(BASE_RETRY_DELAY_MILLI_SECONDS * retryCount);
				doAccountProvisioning(userGUID);
			} catch (InterruptedException e) {
				retryCount = 0;
			}
		}
	}

	/**
	 * "アプリ設定の管理"を設定する.
	 */
	public void enableManagedConfigurationsSupport() {
		// The dpcsupport helper runs with AgentAdminReceiver as the admin component.
		ComponentName admin = new ComponentName(context, AgentAdminReceiver.class);
		ManagedConfigurationsSupport mcs = new ManagedConfigurationsSupport(context, admin);
		mcs.enableManagedConfigurations();
	}

	private boolean isDeviceOwner() {
		return deviceOwnerController.isDeviceOwner();
	}

	/**
	 * Frees the manager slot and then puts account modification back to its stored setting.
	 */
	private void doEndProcess() {
		manager.doEndProcess();
		restoreModifyAccountsSettingIfNeed();
	}

	private void enableModifyAccountsSettingIfNeed() {
		// Account modification is turned on only if it is currently disabled.
		if (androidDoSecuritySettingController.isDisabledModifyAccounts()) {
			androidDoSecuritySettingController.setModifyAccountsSetting(true);
		}
	}

	private void restoreModifyAccountsSettingIfNeed() {
		// Account modification is disabled again only when it is currently allowed and the stored
		// database value says it should not be.
		if (!androidDoSecuritySettingController.isDisabledModifyAccounts()) {
			if (!androidDoSecuritySettingController.isModifyAccountsEnabledDbValue()) {
				androidDoSecuritySettingController.setModifyAccountsSetting(false);
			}
		}
	}

	private void sendEmmDeviceEventOnlyOnce() {
		try {
			// The send runs on its own thread to keep the network call off the callback thread,
			// and the catch covers only thread creation.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Android Id取得
					String androidId = AgentUtil.readPreferencesString(context, "android_id");
					// Without a cached Android ID nothing is sent. The upload result is not
					// checked.
					if (androidId == null) {
						return;
					}
					// Android Id送信
					EmmDeviceEventTask eventTask = new EmmDeviceEventTask(context);
					eventTask.sendEmmDeviceEvent(androidId);
				}
			}).start();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
