/*
 * Handles app-issued SD control requests and the system media broadcasts that follow them, and
 * reports outcomes to OptimalAgentService. A request with the custom action stores the desired
 * mount setting, then formats, mounts or unmounts, and sets the byapp flag so the next media
 * broadcast is attributed to this app. A media broadcast for the SD path compares the volume state
 * with the stored setting and flag, picks a result code, hands it to sendResult and clears the
 * flag. sendResult stores the state and, for successes and some failures, starts the service with
 * a message resource.
 */
package jp.co.telvezo.bizagent.sdcard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.SdCardDriveController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentService;

/**
 * SDカードのマウント/アンマウント要求と状態変化を処理する
 */
public class SdUnmountHandler {

	/**
	 *　結果メッセージを渡すIntentのextraキー
	 */
	public static final String MOUNT_RESAULT = "mount_resault"; // 結果メッセージを渡すIntentのextraキー

	/**
	 *　成功　有効に成功した
	 */
	private static final int RESAULT_MOUNT_OK = 0; // 成功　有効に成功した

	/**
	 *　失敗　有効に失敗した
	 */
	private static final int RESAULT_MOUNT_NG = 1; // 失敗　有効に失敗した

	/**
	 *　成功　無効に成功した
	 */
	private static final int RESAULT_UMOUNT_OK = 2; // 成功　無効に成功した

	/**
	 *　失敗　無効に失敗した
	 */
	private static final int RESAULT_UMOUNT_NG = 3; // 失敗　無効に失敗した

	/**
	 *　無効な結果
	 */
	private static final int RESAULT_INVIALD = -1; // 無効な結果

	/**
	 * 対象デバイス
	 */
	private static final Map<String, String> storagePathMap = new HashMap<String, String>();
	static
	{
		storagePathMap.put("ETBW11AA", "/Removable/MicroSD");
	}
	/**
	 * 外部SDカードのマウント/アンマウントを示すアクション
	 */
	private static final String ARROWS_MOUNT = "android.intent.action.MEDIA_SD_MOUNTED";
	private static final String ARROWS_UNMOUNT = "android.intent.action.MEDIA_SD_UNMOUNTED";

	/**
	 *　アプリ側で要求したマウント設定のキー
	 */
	private static final String MOUNT_SETTING_APP_KEY = "sd_mount_setting_app"; // アプリ側で要求したマウント設定のキー

	/**
	 *　起動中発行されたアプリ側設定かを判断するキー
	 */
	private static final String SETTING_BY_APP_KEY = "byapp"; // 起動中発行されたアプリ側設定かを判断するキー

	/**
	 *　フォーマット要求のextraキー
	 */
	private static final String FORMAT_KEY = "format"; // フォーマット要求のextraキー

	/**
	 *　アプリからのSD制御要求アクション
	 */
	private static final String ACTION = "jp.co.telvezo.bizagent.sdcardcontroll"; // アプリからのSD制御要求アクション

	/**
	 *　メーカー
	 */
	private static final String ARROWS_MANUFACTURER = "FUJITSU"; // メーカー

	private static final String TAG = SdControllApplication.class
			.getSimpleName();

	/**
	 * Created anew for each intent in handleOnReceive; getVolumeState, mountSdCard and
	 * unmountSdCard each check it for null.
	 */
	AbsSdCardDrive mSdCardDrive = null;
	private String mStatus; // 現在のボリューム状態
	private Context mContext = null;
	private static final boolean DEBUG = false;

	/**
	 * SDカードの状態変化および制御要求のIntentを処理する
	 */
	public void handleOnReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Only the two vendor media actions are limited by manufacturer: the upper-cased
		// Build.MANUFACTURER must contain the target string, and any other action passes this
		// check.
		if ((ARROWS_MOUNT.equals(action) || ARROWS_UNMOUNT.equals(action))
				&& Build.MANUFACTURER.toUpperCase().indexOf(ARROWS_MANUFACTURER) == -1) {
			Log.w(TAG, "Manufacturer other than the target");
			return;
		}

		mContext = context;

		// Nothing is handled unless the polling preference is true; it defaults to false when
		// unset.
		boolean enableAgent = AgentUtil.readPreferencesBoolean(context, "polling", false);
		if (!enableAgent) {
			return;
		}

		// A NullPointerException while building the drive is treated as no drive, and the intent
		// is then dropped.
		try {
			mSdCardDrive = new SdCardDrive();
		} catch(NullPointerException e) {
			mSdCardDrive = null;
		}

		if (mSdCardDrive == null) {
			return;
		}

		// A request without the mount extra is treated as a mount request.
		boolean mountSet = intent.getBooleanExtra("mount", true);
		String path = SdCardDriveController.getSdCardPathLegacy();
		String status = null;
		if (path != null) {
			status = getVolumeState(path);
		}
		// Only app requests get a failure reply here. A media broadcast with a null path returns
		// later at the path comparison, and one with a null state goes on and reports an invalid
		// result.
		if (path == null || status == null) {
			if (ACTION.equals(intent.getAction())) {
				sendResult(mContext, null, mountSet ? RESAULT_MOUNT_NG : RESAULT_UMOUNT_NG);
				return;
			}
		}
		mStatus = status;
		if (ACTION.equals(intent.getAction()))
		{
			// The requested setting is stored before branching, so a format request also records
			// it, as true when the mount extra is absent.
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(MOUNT_SETTING_APP_KEY, mountSet));
			if (intent.getBooleanExtra(FORMAT_KEY, false)) {
				//フォーマットの処理
				if (mSdCardDrive == null) {
					Log.w(TAG, "Unable to locate IMountService");
				} else if (Environment.MEDIA_UNMOUNTED.equals(mStatus)) {
					// Formatting happens only on an unmounted volume, and neither case sends a
					// result.
					mSdCardDrive.format(path);
				}
				return;
			} else if (mountSet) {
				//マウント動作
				if (Environment.MEDIA_UNMOUNTED.equals(mStatus)) { //unmountedかどうか
					// The flag is written before mounting so the mounted broadcast that follows is
					// reported as MOUNT_OK; mountSdCard clears it again if the call fails.
					AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, true));
					mountSdCard(path);
				} else {
					sendResult(mContext, mStatus, RESAULT_MOUNT_NG);
					return;
				}
			} else {
				//アンマウント動作
				if (Environment.MEDIA_MOUNTED.equals(mStatus)) {
					unmountSdCard(path);
					// Setting the flag lets the later unmounted broadcast be reported as
					// UMOUNT_OK, since the stored setting is now false.
					AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, true));
				} else {
					Log.e(TAG,"sendResaultBroadCast(context,mStatus,2)--1");
					sendResult(mContext, mStatus, RESAULT_UMOUNT_NG);
					return;
				}
			}
		}
		else {
			// When never written, mounting is assumed allowed and the flag is assumed unset.
			boolean mountSettingApp = AgentUtil.readPreferencesBoolean(context, MOUNT_SETTING_APP_KEY, true);
			boolean setByApp  = AgentUtil.readPreferencesBoolean(context, SETTING_BY_APP_KEY, false);
			Uri uri = intent.getData();
			if (uri == null) {
				return;
			}

			String mediaPath = uri.getPath();
			// Events for any other volume are ignored, as is every event when the SD path is null.
			if (mediaPath == null || !mediaPath.equals(path))
			{
				/**
				 * SDカード以外のイベントの場合	return
				 */
				return;
			} else {
				int resault =   RESAULT_INVIALD;
				// EJECTING matches none of the later checks, so the code chosen here is the one
				// reported.
				if (Environment.MEDIA_EJECTING.equals(mStatus)) //取り出し中
				{
					if (setByApp && !mountSettingApp)
					{
						resault = RESAULT_UMOUNT_OK;

					}
				}
				/**
				 * マウント状態となった場合
				 *（１）本アプリでマウント処理を行った場合は成功とする
				 *（２）本アプリでマウント処理を行なっておらず、マウントが許可されていない場合はアンマウントする
				 */
				if (Environment.MEDIA_MOUNTED.equals(mStatus)) //マウント状態
				{
					if (setByApp && mountSettingApp)
					{
						resault = RESAULT_MOUNT_OK;
					}
					else if (!setByApp && !mountSettingApp)
					{
						// Example: a card inserted while mounting is disallowed arrives with flag
						// false and setting false; the flag is set and the card is unmounted with
						// no result, so the following unmounted broadcast sees flag true and
						// setting false and reports UMOUNT_OK.
						AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, true));
						unmountSdCard(path);
						return;
					}
				}
				/**
				 * アンマウント状態
				 *（１）本アプリでアンマウントを実行し
				 * アンマウントに成功した状態
				 *（２）本アプリでアンマウントを認知していない場合
				 */
				else if (Environment.MEDIA_UNMOUNTED.equals(mStatus)) //アンマウントとなった場合
				{
					if (setByApp && !mountSettingApp)
					{
						resault = RESAULT_UMOUNT_OK;
					}
					else
					{
						resault =   RESAULT_INVIALD;
					}
				}
				else if (Environment.MEDIA_BAD_REMOVAL.equals(mStatus) ||
						Environment.MEDIA_REMOVED.equals(mStatus))// 取り外された場合
				{
					// A removal during an app-initiated change counts as a failure of whichever
					// direction the stored setting asked for.
					if (setByApp)
					{
						if(mountSettingApp)
						{
							resault = RESAULT_MOUNT_NG;
						}
						else
						{
							resault = RESAULT_UMOUNT_NG;
						}
					}
				}
				else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(mStatus) ){
					if (setByApp && !mountSettingApp)
					{
						resault = RESAULT_UMOUNT_NG;
					}

				}
				Log.e(TAG,"sendResaultBroadCast(context,mStatus,3)--2");
                // Every SD broadcast not returned early ends here, even with RESAULT_INVIALD, so
                // the state is stored and the flag reset to false for the next request.
                sendResult(mContext, mStatus, resault);
                AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
			}
		}
	}

	/**
	 * 指定パスのボリューム状態を取得する
	 *
	 */
	private String getVolumeState(String path) {
		// Exceptions from getState are printed and turned into null, which the caller treats like
		// an unknown state.
		if (mSdCardDrive != null && path != null) {
			try {
				return mSdCardDrive.getState(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/*
	 * マウントProcessを実装
	 */
	private void mountSdCard(String path) {
		try {
			if (mSdCardDrive != null) {
				// -1 is what SdCardDrive returns for a skipped call or a null result; any other
				// value is not a failure here, and success is reported only by the later mounted
				// broadcast.
				if (mSdCardDrive.mount(path) == -1) {
					Log.e(TAG, "Mount failed");
					sendResult(mContext, null, RESAULT_MOUNT_NG);
					AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
				}
			} else {
				Log.e(TAG, "Mount service is null, can't unmount");
				Log.e(TAG,"sendResaultBroadCast(context,null,3)--3");
				sendResult(mContext, null, RESAULT_MOUNT_NG);
				AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
			}
		} catch (Exception e) {
			// Any exception clears the flag and reports MOUNT_NG, the same as a -1 return.
			Log.w(TAG, "Failed for some reason, try to update UI to actual state");
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
			Log.e(TAG,"sendResaultBroadCast(context,null,3)--4");
			sendResult(mContext, null, RESAULT_MOUNT_NG);
		}
	}

	/*
	 * アンマウントProcessを実装
	 */
	private void unmountSdCard(String path) {

		try {
				if (mSdCardDrive != null) {
					// Unmount is always forced and returns nothing, so its outcome is judged from
					// the next media broadcast.
					mSdCardDrive.unmount(path, true);
				} else {
					Log.e(TAG, "Mount service is null, can't mount sd card");
					AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
					Log.e(TAG,"sendResaultBroadCast(context,null,3)--5");
					sendResult(mContext, null, RESAULT_UMOUNT_NG);
				}

		} catch (Exception e) {
			Log.w(TAG, "Unable to invoke IMountService.formatMedia()");
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, Collections.<String, Object>singletonMap(SETTING_BY_APP_KEY, false));
			Log.e(TAG,"sendResaultBroadCast(context,null,3)--6");
			sendResult(mContext, null, RESAULT_UMOUNT_NG);
		}
	}

	/**
	 * マウント/アンマウント結果を保存し、サービスにメッセージを送る
	 */
	private void sendResult(Context context, String status, int flag) {
		// The status is stored for every code, and is null when a failure happened before a state
		// was read.
		settingPreference(context, "sd_mount_state", status);

		SdCardDriveController sdController = new SdCardDriveController(context);
		switch (flag) {
			case RESAULT_MOUNT_OK: // 成功
				setPrefPermitStatus(context, true); // マウント有効化
				settingMsg(context, R.string.sd_enable_ok);
				break;

			case RESAULT_MOUNT_NG: // 失敗　メッセージ
				// Failure messages depend on the controller's permit status: a mount failure is
				// shown only when it reports false, an unmount failure only when it reports true;
				// RESAULT_INVIALD shows nothing.
				if (!sdController.getPrefPermitStatus())
				{
					settingMsg(context, R.string.sd_enable_ng);
				}
				break;
			case RESAULT_UMOUNT_OK: // 成功
				setPrefPermitStatus(context, false); // マウント無効化
				settingMsg(context, R.string.sd_disable_ok);
				break;

			case RESAULT_UMOUNT_NG: // 失敗　メッセージ
				if (sdController.getPrefPermitStatus()) {
					settingMsg(context, R.string.sd_disable_ng);
				}
				break;
			default:
				break;
		}

	}

	private void settingMsg(Context context, int msg) {
		// The service receives the string resource id, not the text, under MOUNT_RESAULT.
		Intent intent = new Intent(context, OptimalAgentService.class);
		intent.putExtra(MOUNT_RESAULT, msg);
		context.startService(intent);
	}

	/**
	 * 指定キーの値をPreferenceに書き込む
	 */
	private void settingPreference(Context context, String key, String status) {
		AgentUtil.sendWriteSharedPreferencesIntent(context, Collections.<String, Object>singletonMap(key, status));
	}

	/**
	 * マウント状態を保存する
	 *
	 * @param context
	 *            コンテキスト
	 * @param pollingStatus
	 *            マウント状態
	 */
	private boolean setPrefPermitStatus(Context context, boolean pollingStatus) {
		// Writes under "permit_status"; the method always returns true.
		AgentUtil.sendWriteSharedPreferencesIntent(context, Collections.<String, Object>singletonMap("permit_status", pollingStatus));
		return true;
	}
}
