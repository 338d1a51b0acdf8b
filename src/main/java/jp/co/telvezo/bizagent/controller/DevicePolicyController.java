/*
 * Applies and reports device-admin policies for the agent: remote wipe, storage-encryption
 * encouragement, camera disabling and removal of the admin. Calls go through the
 * DevicePolicyManager and the AgentAdminReceiver component captured in the constructor, and the
 * admin-only actions first check isAdminActive or hasGrantedPolicy. wipeAll picks a wipe path by
 * platform support. It then either logs a failed wipe or sets the is_wipe preference, which
 * resetDeviceAdmin later reads to keep the admin in place. Wipe and encryption-setting logs are
 * read from content providers, turned into event sequences and marked as uploaded in the same
 * pass; removeWipeLog then deletes uploaded wipe rows.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.SuppressLint;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvezo.android.sdk.base.function.device.storage.encryption.StorageEncryptionSetting;
import jp.co.telvezo.android.sdk.base.function.device.storage.encryption.StorageEncryptionSettingFactory;
import jp.co.telvezo.android.sdk.base.function.exception.InvalidStateException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.bizagent.activity.EncryptionInstructionActivity;
import jp.co.telvezo.bizagent.controller.emm.AndroidDoSecuritySettingController;
import jp.co.telvezo.bizagent.facade.sdk.DeviceAdminWipeFacade;
import jp.co.telvezo.bizagent.facade.sdk.StorageWipeFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogColumns;
import jp.co.telvezo.bizagent.provider.directboot.DirectBootAgentLogProvider;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.CameraSetting;
import jp.co.telvezo.bizagent.webapi.EncryptionSetting;
import jp.co.telvezo.bizagent.webapi.WipeSetting;
import jp.co.telvezo.bizagent.webapi.setting.EncryptionEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.EncryptionEventSequence;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.WipeEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.WipeEventSequence;
import jp.co.telvezo.bizagent.webapi.status.EncryptionStatus;
import jp.co.telvezo.bizagent.webapi.status.StorageEncryptionStatus;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

@SuppressLint("NewApi")
public class DevicePolicyController implements ICameraSettingController {

	private static final String TAG = "DevicePolicyController";

	/**
	 * Preference key set to true when wipeAll reports success; resetDeviceAdmin reads it and then
	 * refuses to remove the admin.
	 */
	public static final String IS_WIPE_KEY = "is_wipe";

	/**
	 * ワイプ実行干渉エラー
	 */
	public static final int ERROR_CODE_NOT_ACTIVE_WIPEALL_FLAG = 1;
	/**
	 * デバイス管理者未設定エラー
	 */
	public static final int ERROR_CODE_NOT_ADMIN_ACTIVE = 2;
	/**
	 * ワイプ実行エラー
	 */
	public static final int ERROR_CODE_FAILURE_WIPEDATA = 3;

	/**
	 * Resolved once in the constructor; wipeAll returns early if it is null, while
	 * hasGrantedPolicyForCameraDisable throws a RuntimeException instead.
	 */
	DevicePolicyManager mPolicyManager;
	/**
	 * Names AgentAdminReceiver as the admin against which activation and granted policies are
	 * checked in every policy call here.
	 */
	ComponentName mComponentName;
	private Context mContext;

	/**
	 * Setting-log URI read by getEncryptionSettingLog.
	 */
	private final Uri SETTING_LOG_URI;
	/**
	 * Wipe-log URI in the direct-boot provider; createWipeLog inserts into it, getWipeLog reads
	 * and marks rows, and removeWipeLog deletes the uploaded ones.
	 */
	private final Uri WIPE_LOG_URI;

	private DeviceOwnerController mDeviceOwnerController;

	/**
	 * Captures the policy manager, admin component, both log URIs and a device-owner controller up
	 * front, so later calls reuse them instead of looking them up again.
	 */
	public  DevicePolicyController(Context context) {
		mPolicyManager = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentName = new ComponentName(context, AgentAdminReceiver.class);
		mContext = context;
		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);
		WIPE_LOG_URI = DirectBootAgentLogProvider.WIPE_LOG_URI(context);
		mDeviceOwnerController = new DeviceOwnerController(mContext);
	}

	/**
	 * ワイプ設定を適用する
	 *
	 * @param setting
	 *            ワイプ設定
	 */
	public void wipeAll(WipeSetting setting, Handler handler) {
		// A setting without a wipeAll value is not treated as a wipe request, so nothing is done
		// and no log is written.
		if (setting == null || setting.getWipeAll() == null) {
			return;
		}

		// Returns without logging when the policy service is unavailable.
		if (mPolicyManager == null) {
			return;
		}

		boolean result = false;
		// If the agent is not an active admin, result stays false and a failed wipe is logged
		// below.
		if (mPolicyManager.isAdminActive(mComponentName)) {
			// Boolean.TRUE.equals treats a null flag as false.
			boolean wipeStorage = Boolean.TRUE.equals(setting.getWipeSdCard());
			boolean wipeResetProtectionData = Boolean.TRUE.equals(setting
					.getWipeResetProtectionData());
			// The admin wipe facade is used when supported and is split by API 34; otherwise the
			// storage is wiped first and the device second.
			if (DeviceAdminWipeFacade.isSupported()) {
				boolean isFactoryResetEnabled = new AndroidDoSecuritySettingController(
						mContext).isFactoryResetEnabledDbValue();

				// When the stored security setting has factory reset disabled, it is enabled
				// through the device-owner controller before wiping.
				if (!isFactoryResetEnabled) {
					mDeviceOwnerController.enableFactoryResetSetting();
				}

				// On API 34 and above the wipe is only scheduled on a Timer thread, so result
				// reports that scheduling succeeded, not that the wipe finished.
				if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
					result = wipeForApi34Over(wipeStorage, wipeResetProtectionData);
				} else {
					result = new DeviceAdminWipeFacade(mContext, handler).wipe(wipeStorage, wipeResetProtectionData);
				}
			} else {
				// The device is wiped only after the storage wipe returns true; a failed or
				// unsupported storage wipe leaves result false.
				if (wipeStorage(handler, wipeStorage)) {
					// The device wipe is skipped on the K1 model
					if (!"K1".equals(Build.MODEL)) {
						result = wipeDevice();
					}
				} else {
					Log.w(TAG, "storage shared");
				}
			}
		}

		// A failure is logged here; a success sets the is_wipe preference instead of writing a log
		// row.
		if (!result) {
			createWipeLog(false);
		} else {
			AgentUtil.writePreferencesBoolean(mContext, IS_WIPE_KEY, true);
		}
	}

	/**
	 * ワイプログを作成する
	 *
	 * @param result
	 *            ワイプを実行することができたかどうかの結果
	 */
	public void createWipeLog(boolean result) {
		// Each call inserts one row holding the current time and either SUCCEEDED or FAILED.
		ContentValues values = new ContentValues();
		// getWipeLog reads only FAILED (not wiped) as a special case.
		values.put("date", System
				.currentTimeMillis());
		if (result) {
			values.put("wipe", DirectBootAgentLogColumns.WipeEvent.Wipe.SUCCEEDED);
		} else {
			values.put("wipe", DirectBootAgentLogColumns.WipeEvent.Wipe.FAILED);
		}
		DirectBootAgentLogProvider.insertAgentLog(mContext, WIPE_LOG_URI,
				values);
	}

	/**
	 * ワイプログを取得する
	 *
	 * <pre>
	 * WipeEventSequenceのItemで取得可能
	 *
	 * </pre>
	 *
	 * @return ログ
	 */
	public WipeEventSequence getWipeLog() {
		WipeEventSequence sequence = new WipeEventSequence();
		// sequence.getSize() is passed to the provider query along with the wipe-log URI.
		Cursor cursor = DirectBootAgentLogProvider.getAgentLog(mContext,
				WIPE_LOG_URI, null, sequence.getSize());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				final List<String> stateUpdateIds = new ArrayList<String>(cursor
						.getCount());
				int indexOfKey = cursor.getColumnIndex("_id");
				int indexOfState = cursor
						.getColumnIndex("wipe");
				int indexOfDate = cursor
						.getColumnIndex("date");

				do {
					String key = cursor.getString(indexOfKey);
					Date updateDate = new Date(cursor.getLong(indexOfDate));
					int state = cursor.getInt(indexOfState);

					WipeEventProperty property = new WipeEventProperty();
					property.setDate(updateDate);
					// Only FAILED rows set notWiped; any other state leaves the property holding
					// just its date.
					if (state == DirectBootAgentLogColumns.WipeEvent.Wipe.FAILED) {
						property.setNotWiped(true);
					}
					sequence.addEventProperty(property);
					stateUpdateIds.add(key);
				} while (cursor.moveToNext());

				// Every row read is flagged STATE_UPLOAD, which makes it eligible for deletion by
				// removeWipeLog.
				if (!stateUpdateIds.isEmpty()) {
					DirectBootAgentLogProvider.updateAgentLogState(mContext,
							WIPE_LOG_URI, stateUpdateIds,
							DirectBootAgentLogColumns.State.STATE_UPLOAD);
				}
			}

			// Closed whether or not any rows were found.
			cursor.close();

		}
		return sequence;
	}

	/**
	 * ワイプログを削除する
	 */
	public void removeWipeLog() {
		DirectBootAgentLogProvider.deleteUploadAgentLog(mContext, WIPE_LOG_URI);
	}

	/**
	 * ストレージの暗号化状態を格納する
	 */
	public EncryptionStatus getEncryptionStatus() {
		EncryptionStatus encryptionStatus = new EncryptionStatus();
		encryptionStatus.setStorageEncryptionStatus(getStorageEncryptionStatus());
		return encryptionStatus;
	}

	/**
	 * Android 2.2以上でデバイス管理者権限を解除する。
	 */
	public void removeDeviceAdmin() {
		// Below Froyo nothing is removed; a SecurityException from removeActiveAdmin is printed
		// and swallowed.
		if (AndroidApiVersions.isSupportedFroyoApi()) {
			DevicePolicyManager dpm = (DevicePolicyManager) mContext
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName admin = new ComponentName(mContext,
					AgentAdminReceiver.class);
			try {
				dpm.removeActiveAdmin(admin);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暗号化設定を適用する。
	 *
	 * @param setting
	 *            暗号化設定
	 * @return 設定を適用できたか否か(ストレージの暗号化設定を適用)
	 */
	public boolean applyEncryptionSetting(EncryptionSetting setting) {
		if (setting == null) {
			return false;
		}

		if (!isSupportedHoneycombApi()) {
			return false;
		}

		// The encourage flag is not applied directly: it is sent through a shared-preferences
		// write intent under encryption_encourage, which encryptionInstruction later reads.
		Map<String, Object> params = new HashMap<String, Object>();
		if (setting.isEncourage()) {
			params.put("encryption_encourage", Boolean.TRUE);
		} else {
			params.put("encryption_encourage", Boolean.FALSE);
		}
		AgentUtil.sendWriteSharedPreferencesIntent(mContext, params);
		// Returns true for any non-null setting, whatever happens to the intent.
		return true;
	}

	/**
	 * ストレージの暗号化の促し処理を行う。
	 * <p>
	 * 暗号化設定が適用され、かつ暗号化が無効な場合に、暗号化の促しを行う。
	 */
	public void encryptionInstruction() {
		if (isSupportedHoneycombApi()) {
			// Defaults to false, so nothing is shown until a true flag has been stored.
			if (AgentUtil.readPreferencesBoolean(mContext,
					"encryption_encourage", false)) {
				// Only INACTIVE starts the activity; a null status, ACTIVATING, ACTIVE or
				// UNSUPPORTED do not.
				if (isEncryptionInactive()) {
					startEncryptionActivity();
				}
			}
		}
	}

	/**
	 * 暗号化設定のログを取得する。
	 * <p>
	 * 取得したログは同時に、エージェントから既にアップロードされたログに更新される。
	 *
	 * @return Webサーバへアップロードするログ
	 */
	public EventSequence getEncryptionSettingLog() {
		EncryptionEventSequence sequence = new EncryptionEventSequence();

		// The sequence's max size and key are passed to the setting-log query.
		Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI,
				null, sequence.getMaxSize(), sequence.getKey());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				List<String> updateIds = new ArrayList<String>(cursor.getCount());

				int indexID = cursor.getColumnIndex("_id");
				int indexDate = cursor
						.getColumnIndex("date");
				int indexApply = cursor
						.getColumnIndex("apply");

				do {
					String id = cursor.getString(indexID);
					Date date = new Date(cursor.getLong(indexDate));
					int apply = cursor.getInt(indexApply);
					EncryptionEventProperty property = new EncryptionEventProperty();

					property.setDate(date);
					// Each row sets exactly one flag: an apply value of 2 sets saveSetting, and
					// any other value sets cannotSaveSetting.
					if (2 == apply) {
						property.setSaveSetting(true);
					} else {
						property.setCannotSaveSetting(true);
					}
					updateIds.add(id);
					sequence.addEventProperty(property);
				} while (cursor.moveToNext());

				// Rows read here are flagged STATE_UPLOAD in the same pass that builds the
				// sequence.
				if (!updateIds.isEmpty()) {
					AgentLogProvider.updateAgentLogState(mContext,SETTING_LOG_URI,
							updateIds, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
			cursor.close();
		}
		return sequence;
	}

	/**
	 * Calls wipeData with no extra flags; a SecurityException, such as when the caller is not an
	 * admin with the wipe policy, returns false so wipeAll logs a failure.
	 */
	private boolean wipeDevice() {
		try {
			mPolicyManager.wipeData(0);
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns false when the storage wipe facade is unsupported, and in wipeAll that also skips
	 * the device wipe.
	 */
	private boolean wipeStorage(Handler handler, boolean isWipeExternalMemory) {
		if (StorageWipeFacade.isSupported()) {
			StorageWipeFacade facade = new StorageWipeFacade(mContext, handler);
			return facade.wipeStorageBySync(isWipeExternalMemory);
		}

		return false;
	}

	/**
	 * Sets at most one flag; a null status from getEncryptionStatusInfo leaves every flag unset.
	 */
	private StorageEncryptionStatus getStorageEncryptionStatus() {
		StorageEncryptionStatus status = new StorageEncryptionStatus();
		if (isSupportedHoneycombApi()) {
			StorageEncryptionSetting.EncryptionStatus encryptionStatus = getEncryptionStatusInfo();
			if (encryptionStatus != null) {
				if (encryptionStatus.equals(StorageEncryptionSetting.EncryptionStatus.UNSUPPORTED)) {
					status.setUnsupported(true);
				} else if (encryptionStatus.equals(StorageEncryptionSetting.EncryptionStatus.INACTIVE)) {
					status.setInactive(true);
				} else if (encryptionStatus.equals(StorageEncryptionSetting.EncryptionStatus.ACTIVATING)) {
					status.setActivating(true);
				} else if (encryptionStatus.equals(StorageEncryptionSetting.EncryptionStatus.ACTIVE)) {
					status.setActive(true);
				}
			}
		} else {
			status.setUnsupported(true);
		}
		return status;
	}

	private boolean isEncryptionInactive() {
		StorageEncryptionSetting.EncryptionStatus encryptionStatus = getEncryptionStatusInfo();
		return StorageEncryptionSetting.EncryptionStatus.INACTIVE.equals(encryptionStatus);
	}

	/**
	 * Returns null when the factory throws UnavailableException; callers read that as not inactive
	 * and as no known status.
	 */
	private StorageEncryptionSetting.EncryptionStatus getEncryptionStatusInfo() {
		try {
			StorageEncryptionSettingFactory factory = new StorageEncryptionSettingFactory(
					mContext);
			return factory.create().getEncryptionStatus();
		} catch (UnavailableException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void startEncryptionActivity() {
		Intent intent = new Intent(mContext, EncryptionInstructionActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP clears
		// any activities above an existing instance in its task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	/**
	 * カメラ停止を適用する
	 *
	 * @param cameraSetting
	 *            カメラ設定情報クラス
	 * @return カメラ停止処理が行えたか否か
	 */
	@Override
	public boolean applyCameraSetting(CameraSetting cameraSetting) {

		// カメラ設定がない場合はそのまま
		if (cameraSetting == null) {
			return false;
		}

		// The requested lock is saved before any admin checks, so checkCameraDisablePolicy can
		// enforce it once the policy is granted.
		boolean updateCameraLockValue = writeCameraLock(cameraSetting
				.isCameraLock());
		if (!updateCameraLockValue) {
			return false;
		}
		// Below Ice Cream Sandwich this returns false even though the value has already been
		// saved.
		if (!AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
			return false;
		}

		if (!hasGrantedPolicyForCameraDisable()) {
			return false;
		}
		boolean disableValue = cameraSetting.isCameraLock()
				.booleanValue();
		mPolicyManager.setCameraDisabled(mComponentName,
				disableValue);

		return true;
	}

	/**
	 * カメラ停止の設定値を書き込む
	 *
	 * @param value
	 *	カメラ停止の設定値
	 * @return 書き込みに成功した場合true、それ以外はfalse
	 */
	@Override
	public boolean writeCameraLock(boolean value) {
		boolean preLockValue = RestrictProvider.readState(mContext,
				"camera_look");
		// An unchanged value counts as success without writing.
		if (value == preLockValue) {
			return true;
		}
		return RestrictProvider.writeState(mContext,
				"camera_look", value);
	}

	/**
	 * カメラ設定の内容を返す
	 *
	 * @return カメラ設定で保存されている内容
	 */
	@Override
	public CameraSetting getCameraSetting() {
		CameraSetting cameraSetting = new CameraSetting();
		boolean value = RestrictProvider.readState(mContext,
				"camera_look");
		cameraSetting.setCameraLock(Boolean.valueOf(value));
		return cameraSetting;
	}

	/**
	 * Device Policyのカメラ停止が利用可能かどうかを返す。
	 *
	 * @return Device Policyのカメラ停止が利用可能ならtrue、利用不可ならfalse。
	 */
	public boolean hasGrantedPolicyForCameraDisable() {
		if (!AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
			return false;
		}

		// A missing manager or component throws rather than returning false.
		if (mPolicyManager == null || mComponentName == null) {
			throw new RuntimeException();
		}

		try {
			if (mPolicyManager.isAdminActive(mComponentName)
					&& mPolicyManager.hasGrantedPolicy(mComponentName,
							DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA)) {
				return true;
			}

			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * カメラ停止状態のチェックを行う。
	 * </p>
	 * デバイス管理者権限が有効な場合のみ、カメラ停止のチェックを行う。
	 */
	public void checkCameraDisablePolicy() {
		if (!AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
			return;
		}

		if (!hasGrantedPolicyForCameraDisable()) {
			return;
		}

		// The saved camera_look value is the reference, and the live admin state is corrected to
		// match it.
		CameraSetting setting = getCameraSetting();
		boolean expectDisabled = setting.isCameraLock().booleanValue();
		boolean currentDisabled = mPolicyManager.getCameraDisabled(mComponentName);

		// カメラ停止ポリシー設定値と現状のカメラ停止状態が合わない場合のみ停止状態を変更する。
		if (expectDisabled != currentDisabled) {
			mPolicyManager.setCameraDisabled(mComponentName, expectDisabled);
		}
	}

	/**
	 * カメラ停止状態を解除する。
	 * </p>
	 * デバイス管理者権限が有効な場合のみ、カメラ停止状態の解除を行う。
	 */
	public void removeCameraDisablePolicy() {
		if (!AndroidApiVersions.isSupportedIceCreamSandwichApi()) {
			return;
		}

		if (!hasGrantedPolicyForCameraDisable()) {
			return;
		}

		// Clears the camera disable without touching the saved camera_look value, so
		// checkCameraDisablePolicy disables the camera again if that value is true.
		mPolicyManager.setCameraDisabled(mComponentName, false);
	}

	/**
	 * ワイプを実行していない場合、デバイス管理者権限を解除する。
	 *
	 * @return ワイプを実行している場合、false。それ以外、true。
	 */
	public boolean resetDeviceAdmin() {
		// Once a wipe has been reported, the admin is kept and false is returned.
		boolean wipeAll = AgentUtil.readPreferencesBoolean(mContext, IS_WIPE_KEY, false);
		if (wipeAll) {
			return false;
		}

		removeDeviceAdmin();
		return true;
	}

	/**
	 * IllegalArgumentException, InvalidStateException, SecurityException and
	 * UnsupportedOperationException from startWipe are printed and give false; any other exception
	 * propagates.
	 */
	private boolean wipeForApi34Over(boolean wipeExternalStorage, boolean wipeResetProtectionData) {
		boolean result = false;

		try {
			result = startWipe(wipeExternalStorage, wipeResetProtectionData);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvalidStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Schedules the wipe with zero delay on a new Timer thread and returns true at once, so
	 * exceptions thrown inside the task never reach the caller.
	 */
	public boolean startWipe(boolean wipeExternalStorage, boolean wipeResetProtectionData) {
		Timer timer = new Timer();
		timer.schedule(new WipeTask(wipeExternalStorage, wipeResetProtectionData), 0);

		return true;
	}

	/**
	 * Carries the two wipe flags onto the timer thread.
	 */
	private class WipeTask extends TimerTask {
		private final boolean wipeExternalStorage;
		private final boolean wipeResetProtectionData;

		public WipeTask(boolean wipeExternalStorage, boolean wipeResetProtectionData){
			this.wipeExternalStorage = wipeExternalStorage;
			this.wipeResetProtectionData = wipeResetProtectionData;
		}

		@Override
		public void run() {
			wipe();
		}

		/**
		 * The two flags select one of four WipeCommand calls, and internal memory is wiped in
		 * every case; for example, external true with reset-protection false calls
		 * wipeInternalMemoryAndExternal.
		 */
		private void wipe() {
			WipeCommand command = new WipeCommand(mContext);

			if (wipeExternalStorage) {
				if (wipeResetProtectionData) {
					command.wipeInternalMemoryAndExternalAndResetProtectionData();
				} else {
					command.wipeInternalMemoryAndExternal();
				}
			} else {
				if (wipeResetProtectionData) {
					command.wipeInternalMemoryAndResetProtectionData();
				} else {
					command.wipeInternalMemory();
				}
			}
		}
	}

	/**
	 * Returns true unconditionally, so every Honeycomb check in this class passes.
	 */
	private boolean isSupportedHoneycombApi() {
		return true;
	}
}
