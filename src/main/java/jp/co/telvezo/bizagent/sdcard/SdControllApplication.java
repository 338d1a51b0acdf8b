/*
 * Broadcast receiver that first caches the SD mount path from the intent, then picks exactly one
 * handling strategy in fixed priority: relative unmount via SdCardDriveController, forced lock
 * checks via DeviceLockController, nothing when StorageRestrictionRunner is supported, or else the
 * legacy SdUnmountHandler. A device that supports several strategies uses only the first one that
 * matches.
 */
package jp.co.telvezo.bizagent.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.controller.SdCardDriveController;
import jp.co.telvezo.bizagent.storage.StorageRestrictionConditions;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner;
import jp.co.telvezo.bizagent.util.AgentStateUtils;

public class SdControllApplication extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context,final Intent intent) {
		// SDカードマウントパスを事前に取得する
		StorageRestrictionConditions.addMountableCachePath(context, intent);

		if (StorageRestrictionConditions.isSupportedRelativeUnmount()) {
			// Relative unmount runs only while the polling state is on; otherwise the intent is
			// dropped after the path has been cached.
			if (!AgentStateUtils.getPollingState(context)) {
				return;
			}
			// 規制が有効の場合後続処理でアンマウントを実行する
			SdCardDriveController  sdCardDrive = new SdCardDriveController(context);
			sdCardDrive.startSDCardDriveSetting();
		} else if (StorageRestrictionConditions.isSupportedSdCardLock()) {
			// SDカードの強制ロック併用時は全てのロックを強制有効にする
			DeviceLockController lockController = new DeviceLockController(context);
			lockController.checkAllLocks(true, null);
		} else if (StorageRestrictionRunner.isSupported()) {
			// ストレージ規制がサポートされている場合はこのメソッドを利用しない
			return;
		} else {
			new SdUnmountHandler().handleOnReceive(context, intent);
		}
	}

}
