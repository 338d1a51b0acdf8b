/*
 * Reads and writes the SD card drive permission settings in shared preferences and applies them to
 * the device. startSDCardDriveSetting picks a permit or a clear request from the stored settings
 * and the UMS status. That request then acts through whichever StorageRestrictionConditions report
 * support: a device-lock check, a wipe restriction runner, relative mount/unmount on a background
 * executor, or a broadcast to a separate SD control app. The "sd_mount_setting" preference holds
 * the last requested mount state and decides whether a request counts as a change. mRunner is
 * shared state guarded by mLock. The class also turns stored setting-log rows into an event
 * sequence and marks those rows as uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.facade.sdk.storage.StoragePathFacade;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.storage.StorageManagerCompat;
import jp.co.telvezo.bizagent.storage.StoragePathNotFoundException;
import jp.co.telvezo.bizagent.storage.StorageRestrictionConditions;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner.StorageRestrictionEvent;
import jp.co.telvezo.bizagent.storage.StorageRestrictionRunner.StorageRestrictionType;
import jp.co.telvezo.bizagent.storage.mount.MountCommand;
import jp.co.telvezo.bizagent.storage.mount.MountResult;
import jp.co.telvezo.bizagent.storage.unmount.UnmountCommand;
import jp.co.telvezo.bizagent.storage.unmount.UnmountResult;
import jp.co.telvezo.bizagent.util.ExecutorServiceUtils;
import jp.co.telvezo.bizagent.webapi.SDCardDriveSetting;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.SDCardDriveEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.SDCardDriveEventSequence;

/**
 * Each instance builds its commands, restriction callback and storage helper once in the
 * constructor; after that, only mSDCardDriveSetting and mRunner change.
 */
public class SdCardDriveController {

	private final static String TAG = "SdCardDriveController";

	/**
	 * Pause in milliseconds between two volume-state polls in waitForMountState.
	 */
	private final static int MOUNT_STATE_SLEEP_TIME = 1000;

	/**
	 * Extra pause in milliseconds, taken only after the expected state has been seen.
	 */
	private final static int MOUNT_STATE_SLEEP_TIME_AFTER = 5000;

	/**
	 * Maximum number of polls; at one second each, a state that never arrives blocks
	 * waitForMountState for about 10 seconds.
	 */
	private final static int RETRY_COUNT = 10;

	/***************************************************
	 * SDカード制御Intentのキーです。
	 * 
	 */
	public final static String KEY_MOUNT = "mount";
	/**
	 * Used as a createIntent key; the resulting intent carries the mount value plus this key set
	 * to true.
	 */
	public final static String KEY_GET_STATUS = "require";
	/**
	 * Used as a createIntent key; the resulting intent carries only the action, the category and
	 * the sd_mount_setting extra.
	 */
	public final static String LOCALCOMMANDCLR = "stop watch";

	/***************************************************
	 * SDカード制御Intentのアクションです。
	 * 
	 */
	private static final String SD_APP_ACTION = "jp.co.telvezo.bizagent.sdcardcontroll";

	/**
	 * Resolved once from the context; getSdCardDriveSettingLog uses it for both the query and the
	 * state update.
	 */
	private final Uri SETTING_LOG_URI;

	private Context mContext;

	/**
	 * Replaced by a new object on every getSDCardDriveSetting call.
	 */
	private SDCardDriveSetting mSDCardDriveSetting;
	
	/**
	 * Shared by the relativeMount and relativeUnmount tasks to turn their results into
	 * notifications.
	 */
	private StorageRestrictionEvent mRestrictionEvent;

	/**
	 * Zero-length array used only as the monitor that guards mRunner.
	 */
	private Object[] mLock = new Object[0];

	/**
	 * Non-null only while a restriction runner is active; it is created on a clear request and
	 * stopped and nulled in stopSDCardDriveSetting.
	 */
	private StorageRestrictionRunner mRunner = null;
	
	private MountCommand mMountCommand;
	
	private UnmountCommand mUnmountCommand;
	
	private StorageManagerCompat mCompat;

	public SdCardDriveController(Context context) {

		mContext = context;
		mSDCardDriveSetting = null;
		mUnmountCommand = new UnmountCommand();
		mMountCommand = new MountCommand();
		// Built before mCompat is set; its callbacks use only mContext.
		mRestrictionEvent = getRestrictionEvent();
		mCompat = new StorageManagerCompat(context);

		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(context);
	}

	/*******************************************************************
	 * ＳＤカードドライブ設定の取得をします。
	 * 
	 * @return ＳＤカードドライブ設定
	 */
	public SDCardDriveSetting getSDCardDriveSetting() {

		// Each permit value is null when no explicit setting is stored, so callers get a
		// three-state value (null, true, false) rather than a plain boolean.
		mSDCardDriveSetting = new SDCardDriveSetting();

		mSDCardDriveSetting.setPermitNormal(getPrefPermitNormal());

		mSDCardDriveSetting.setPermitUms(getPrefPermitUms());

		mSDCardDriveSetting.setWipeIfLater42(isWipeIfLater42());

		return mSDCardDriveSetting;
	}

	/*******************************************************************
	 * 通常接続時は許可の取得をします。
	 * 
	 */
	public Boolean getPrefPermitNormal() {

		// The value stays null unless valid_sd_nomal_setting_flg is true; only then is
		// permit_normal read, defaulting to true.
		Boolean result = null;

		if (AgentUtil.readPreferencesBoolean(mContext,
				"valid_sd_nomal_setting_flg", false)) {
			result = AgentUtil.readPreferencesBoolean(mContext,
					"permit_normal", true);
		}

		return result;
	}
	
	/*******************************************************************
	 * UMS接続時に許可です。
	 * 
	 */
	public Boolean getPrefPermitUms() {

		// Same three-state rule as the normal permit, gated by valid_sd_ums_setting_flg.
		Boolean result = null;

		if (AgentUtil.readPreferencesBoolean(mContext,
				"valid_sd_ums_setting_flg", false)) {
			result = AgentUtil.readPreferencesBoolean(mContext,
					"permit_ums", true);
		}

		return result;
	}

	/*******************************************************************
	 * UMS接続状態の取得をします。
	 * 
	 */
	public boolean getPrefUMSStatus() {

		boolean result = false;

		// Defaults to false, so startSDCardDriveSetting takes the normal branch unless a UMS
		// connection has been recorded.
		result = AgentUtil.readPreferencesBoolean(mContext,
				"ums_status", false);

		return result;
	}

	/*******************************************************************
	 * 現在の許可設定を取得します。
	 * 
	 */
	public boolean getPrefPermitStatus() {

		boolean result = true;

		// Defaults to true, meaning the drive counts as permitted until a clear request writes
		// false.
		result = AgentUtil.readPreferencesBoolean(mContext,
				"permit_status", true);

		return result;
	}

	public boolean isWipeIfLater42() {

		boolean result = false;

		// Defaults to false; a clear request only enters its lock and wipe branches when this is
		// true.
		result = AgentUtil.readPreferencesBoolean(mContext,
				"sdcard_wipe_if_later_42", false);

		return result;
	}

	/*******************************************************************
	 * ＳＤカードドライブ設定をします。
	 * 
	 * @return 設定した場合はtrue
	 */
	public boolean setSDCardDriveSetting(SDCardDriveSetting sdCardDriveSetting) {

		// Returns false only for a null argument; otherwise every key is queued for writing and
		// the method returns true.
		boolean result = false;

		if (sdCardDriveSetting != null) {

			Map<String, Object> updateValues = new HashMap<String, Object>();

			Boolean permit = sdCardDriveSetting.getPermitNormal();

			// A null permit is stored as valid flag false with permit true, so getPrefPermitNormal
			// returns null again. Example: permit false stores valid true and permit_normal false.
			if (permit == null) {

				updateValues.put(
						"valid_sd_nomal_setting_flg", false);
				updateValues.put(
						"permit_normal", true);

				sdCardDriveSetting.setPermitNormal(null);

			} else {
				updateValues.put(
						"valid_sd_nomal_setting_flg", true);
				updateValues.put(
						"permit_normal", permit);
			}

			permit = sdCardDriveSetting.getPermitUms();

			// Same mapping for UMS: a null permit is stored as valid_sd_ums_setting_flg false with
			// permit_ums true.
			if (permit == null) {

				updateValues.put(
						"valid_sd_ums_setting_flg", false);
				updateValues.put(
                        "permit_ums", true);

				sdCardDriveSetting.setPermitUms(null);

			} else {
				updateValues.put(
						"valid_sd_ums_setting_flg", true);
				updateValues.put(
				        "permit_ums", permit);
			}
			
			boolean wipe = sdCardDriveSetting.isWipeIfLater42();
			
			// Turning wipe off stops any running restriction runner at once, before the
			// preferences are written. Turning it on starts nothing here; the runner starts on the
			// next clear request.
			if (!wipe){
				
			    stopSDCardDriveSetting();

			}
			
			updateValues.put("sdcard_wipe_if_later_42", wipe);

			// All keys go out together in one write request.
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);

			result = true;
		}
		return result;
	}

	/*******************************************************************
	 * ＳＤカードドライブ設定をします。
	 * 
	 * @return 設定した場合はtrue
	 */
	public boolean applySDCardDriveSetting(SDCardDriveSetting sdCardDriveSetting) {

		boolean result = false;

		if (sdCardDriveSetting != null) {

			// Delegates to setSDCardDriveSetting; a null argument returns false.
			result = this.setSDCardDriveSetting(sdCardDriveSetting);

		}

		return result;
	}

	/*******************************************************************
	 * ＳＤカードドライブ設定をします。
	 * 
	 */
	public void startSDCardDriveSetting(){
	    
	    // Not forced, so only a detected change to the mount setting or the mount state leads to
	    // action.
	    startSDCardDriveSetting(false);
	}

    /***************************************************************************
     * SDカードドライブ設定を開始します。
     * 
     */
    public void startSDCardDriveSetting(boolean flag) {

        // Decision table: the UMS status picks which permit applies, and true or null means permit
        // while false means clear. Example: ums_status false, valid_sd_nomal_setting_flg true,
        // permit_normal false leads to a clear. The flag is passed on as the force flag.
        SDCardDriveSetting setting = getSDCardDriveSetting();

        Boolean permitNormal = setting.getPermitNormal();

        Boolean permitUms = setting.getPermitUms();

        boolean status = getPrefUMSStatus();

        if (status) {
            // ums
            if (permitUms != null) {
                if (permitUms) {
                    reqSDCardDriveSettingPermit(flag);
                } else {
                    reqSDCardDriveSettingPermitClear(flag);
                }
            } else {
                reqSDCardDriveSettingPermit(flag);
            }
        } else {
            // normal
            if (permitNormal != null) {
                if (permitNormal) {
                    reqSDCardDriveSettingPermit(flag);
                } else {
                    reqSDCardDriveSettingPermitClear(flag);
                }
            } else {
                reqSDCardDriveSettingPermit(flag);
            }
        }
    }

    public void stopSDCardDriveSetting() {

        // When the runner is unsupported, mRunner is left as it is.
        if (StorageRestrictionRunner.isSupported()) {

            synchronized (mLock) {

                if (mRunner != null) {

                    Log.v(TAG, "stop storage restriction");

                    // Nulling the field after stop lets the next clear request create a fresh
                    // runner instead of reusing the stopped one.
                    mRunner.stop();
                    mRunner = null;
                }
            }
        }
    }

    /***************************************************************************
     * SDカードドライブ開放要求をします。
     * 
     * @param flag
     *            強制指定
     */
    private void reqSDCardDriveSettingPermit(boolean flag) {

        Log.v(TAG, "reqSDCardDriveSettingPermit()");
        
        // setMountSetting is called again in each supported branch. The first call that flips
        // sd_mount_setting to true returns true, and later calls see no difference and return
        // false. Without the force flag, only the first supported branch therefore acts on a
        // change. An unsupported condition short-circuits and skips the call.
        if (StorageRestrictionConditions.isSupportedSdCardLock() && 
                (setMountSetting(mContext, true) || flag)) {

            Map<String, Object> updateValues = new HashMap<String, Object>();
            updateValues.put("permit_status", true);
            AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);

            // Lock state is re-evaluated after permit_status has been queued as true.
            DeviceLockController ctrl = new DeviceLockController(mContext);
            
            ctrl.checkAllLocks(false, null);

        }
        
		if (StorageRestrictionConditions.isSupportedSdCardWipe() &&
				(setMountSetting(mContext, true) || flag)) {
			
			Map<String, Object> updateValues = new HashMap<String, Object>();
			updateValues.put("permit_status", true);
			AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);

		    // Permitting the drive on a wipe-capable device stops the restriction runner.
		    stopSDCardDriveSetting();
			
		}
		// Relative mount takes priority over the standard broadcast and returns early, so neither
		// the UMS receiver check nor the state wait runs.
		if (StorageRestrictionConditions.isSupportedRelativeUnmount()){
			if (setMountSetting(mContext, true) || flag) {
				Map<String, Object> updateValues = new HashMap<String, Object>();
				updateValues.put("permit_status", true);
				AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);

				relativeMount();
			}
			return;
		} else if (StorageRestrictionConditions.isSupportedStandardUnmount()) {

            // createIntent returns null when checkSdChange finds nothing to do and the request is
            // not forced; then neither permit_status nor the broadcast is sent.
            Intent newintent = createIntent(mContext, KEY_MOUNT, true, flag);

            Log.v(TAG, "reqSDCardDriveSettingPermit() newintent=" + newintent);

            if (newintent != null) {

                Map<String, Object> updateValues = new HashMap<String, Object>();
                updateValues.put("permit_status", true);

                AgentUtil.sendWriteSharedPreferencesIntent(mContext,
                        updateValues);

                mContext.sendBroadcast(newintent);
            }
        }

        // If the UMS receiver flag is set, it is removed and no wait happens. Otherwise the
        // calling thread blocks while polling for MEDIA_MOUNTED.
        if (getPrefUMSReceiver()) { // UMS検知時

            removePrefUMSReceiver();

        } else {
            waitForMountState(Environment.MEDIA_MOUNTED);
        }
    }

    /***************************************************************************
     * SDカードドライブ閉鎖要求をします。
     * 
     * @param flag
     *            強制指定
     */
    private void reqSDCardDriveSettingPermitClear(boolean flag) {

        Log.v(TAG, "reqSDCardDriveSettingPermitClear()");

        // Besides the mount-setting change or force, the lock branch also proceeds while any SD
        // path is still mounted. That check records sd_mount_state as a side effect.
        if (StorageRestrictionConditions.isSupportedSdCardLock()
                && this.isWipeIfLater42()
                && (setMountSetting(mContext, false) || flag
                        || checkSdcardStatusForLock(mContext))) {

            Map<String, Object> updateValues = new HashMap<String, Object>();
            updateValues.put("permit_status", false);
            AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);

            DeviceLockController ctrl = new DeviceLockController(mContext);

            ctrl.checkAllLocks(false, null);

        }
        
        if (StorageRestrictionConditions.isSupportedSdCardWipe()) {

            if (this.isWipeIfLater42()) {

                // Also proceeds while any external storage path reports mounted or read-only, so a
                // close is re-applied to a card that is still mounted.
                if (setMountSetting(mContext, false) || 
                        flag || 
                        checkSdcardStatus(mContext)) {
                
    			    Map<String, Object> updateValues = new HashMap<String, Object>();
    			    updateValues.put("permit_status", false);
    			    AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);
    			
    			    synchronized (mLock) {
    				
    				    // The first clear starts a runner on the legacy SD path, which may be null
    				    // when no card is found, with a fresh callback object. Later clears only
    				    // ask the existing runner to restrict again.
    				    if (mRunner == null) {

    					    mRunner = new StorageRestrictionRunner(
    							    mContext, getSdCardPathLegacy(), getRestrictionEvent());
    					
    					    Log.v(TAG, "start storage restriction");
    				
    					    mRunner.start();
    					
    				    } else {
    					
    					    mRunner.requestRestriction();
    				    }
    			    }
                }

            } else {
                
                // Wipe is turned off, so clearing stops any active runner rather than starting
                // one.
                stopSDCardDriveSetting();
            }
		}
        // Same early return as on the permit side, here unmounting every external storage path.
        if (StorageRestrictionConditions.isSupportedRelativeUnmount()) {
        	if (setMountSetting(mContext, false) || flag || checkSdcardStatus(mContext)) {
        	
        		Map<String, Object> updateValues = new HashMap<String, Object>();
        		updateValues.put("permit_status", false);
        		AgentUtil.sendWriteSharedPreferencesIntent(mContext, updateValues);
        	
        		relativeUnmount();
        	}
        	return;
		} else if (StorageRestrictionConditions.isSupportedStandardUnmount()) {
			
			// The requested value is false, meaning closed; the broadcast is sent only when
			// createIntent does not return null.
			Intent newintent = createIntent(mContext, KEY_MOUNT, false, flag);

			Log.v(TAG, "reqSDCardDriveSettingPermitClear() newintent="
					+ newintent);

			if (newintent != null) {
				
				Map<String, Object> updateValues = new HashMap<String, Object>();
				updateValues.put("permit_status", false);
				
				AgentUtil.sendWriteSharedPreferencesIntent(mContext,
						updateValues);
				
				mContext.sendBroadcast(newintent);
			}
		}
        
        // Same ending as the permit path, except that the wait targets MEDIA_UNMOUNTED.
        if (getPrefUMSReceiver()) {
            
            removePrefUMSReceiver();
            
		} else {
			waitForMountState(Environment.MEDIA_UNMOUNTED);
		}
	}
    
    /**
     * Runs on the shared executor so the caller is not blocked. Only DONE and FAILURE produce a
     * notification; any other result is silent. A missing storage path is only logged.
     */
    private void relativeUnmount() {
		
		Runnable watcher = new Runnable() {

			@Override
			public void run() { 
				
				try {
					
					UnmountResult result = mUnmountCommand.unmountAll(mContext, StoragePathFacade.getAllExternalStoragePath());

					if(result == UnmountResult.DONE){
						mRestrictionEvent.onRestrictSucceded(StorageRestrictionType.UNMOUNT, "");
					}else if(result == UnmountResult.FAILURE){
						mRestrictionEvent.onRestrictFailed(StorageRestrictionType.UNMOUNT, "");
					}
				} catch (StoragePathNotFoundException e) {
					
					Log.i(TAG, "SD card is not detected.");
				}
			}
		};

		ExecutorServiceUtils.execute(watcher);
	}
    
    /**
     * Mirror of relativeUnmount; results are reported as permit events, still with the UNMOUNT
     * type.
     */
    private void relativeMount() {
		
		Runnable watcher = new Runnable() {

			@Override
			public void run() { 
				
				try {
					
					MountResult result = mMountCommand.mountAll(mContext, StoragePathFacade.getAllExternalStoragePath());

					if(result == MountResult.DONE){
						mRestrictionEvent.onPermitSucceded(StorageRestrictionType.UNMOUNT, "");
					}else if(result == MountResult.FAILURE){
						mRestrictionEvent.onPermitFailed(StorageRestrictionType.UNMOUNT, "");
					}
				} catch (StoragePathNotFoundException e) {
					
					Log.i(TAG, "SD card is not detected.");
				}
			}
		};

		ExecutorServiceUtils.execute(watcher);
	}
    
	/**
	 * Each callback maps to notifySdRestrict with a permit flag (false for restrict, true for
	 * permit) and a success flag; the source argument is ignored.
	 */
	private StorageRestrictionEvent getRestrictionEvent() {

		StorageRestrictionEvent event = new StorageRestrictionEvent() {
			
			@Override
			public void onRestrictSucceded(StorageRestrictionType type, String source) {
				
				AgentNotifications.notifySdRestrict(mContext, type, false, true);
			}
			
			@Override
			public void onRestrictFailed(StorageRestrictionType type, String source) {
				
				AgentNotifications.notifySdRestrict(mContext, type, false, false);
			}
			
			@Override
			public void onPermitSucceded(StorageRestrictionType type, String source) {
				
				AgentNotifications.notifySdRestrict(mContext, type, true, true);
			}
			
			@Override
			public void onPermitFailed(StorageRestrictionType type, String source) {
				
				AgentNotifications.notifySdRestrict(mContext, type, true, false);
			}
			
		};
		
		return event;
	}

	/*******************************************************************
	 * 条件に従ってIntentを生成します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param key
	 *            設定＆取得項目名
	 * @param value
	 *            設定値
	 * @param force
	 *            強制指定
	 * @return 生成したIntent
	 */
	private static final Intent createIntent(Context context, String key,
			Boolean value, boolean force) {

		// A mount request without a value yields no intent.
		if (KEY_MOUNT.equals(key) && value == null)
			return null;

		// Read before checkSdChange may queue a new value, so the extra carries the setting as it
		// stood when this line ran.
		boolean flag = AgentUtil.readPreferencesBoolean(context,
				"sd_mount_setting", true);

		Intent newintent = new Intent();
		newintent.addCategory(Intent.CATEGORY_DEFAULT);
		newintent.setAction(SD_APP_ACTION);
		newintent.putExtra("sd_mount_setting", flag);

		if (KEY_MOUNT.equals(key)) {

			// value == true : 許可
			// value == false : 閉鎖
			Log.v(TAG, "createIntent() KEY_MOUNT");

			// Force attaches the value even when nothing changed.
			if (checkSdChange(context, value) || force) {
				newintent.putExtra(KEY_MOUNT, value);
			} else {
				Log.v(TAG, "createIntent() result != true");
				return null;
			}
		} else if (KEY_GET_STATUS.equals(key)) {
			// value == true : 許可済み
			// value == false : 閉鎖済み

			Log.v(TAG, "createIntent() KEY_GET_STATUS");

			newintent.putExtra(KEY_MOUNT, value);
			newintent.putExtra(KEY_GET_STATUS, true);
		} else if (LOCALCOMMANDCLR.equals(key)) {

			Log.v(TAG, "createIntent() LOCALCOMMANDCLR");

			newintent.removeExtra("guid");
		} else {
			// Any other key yields no intent.
			return null;
		}

		return newintent;
	}

	/*******************************************************************
	 * 設定値が変更されているかチェックします。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param value
	 *            設定値
	 * @return ステータス
	 */
	private static final boolean checkSdChange(Context context, Boolean value) {

		// Returns true when the value differs from the stored sd_mount_setting, after queuing the
		// new value. Example: stored true, value false queues false and returns true.
		if (value == null)
			return false;

		boolean current_status = AgentUtil.readPreferencesBoolean(context,
				"sd_mount_setting", true);

		boolean result = value != current_status;

		if (result) {
			Map<String, Object> updateValues = new HashMap<String, Object>();
			updateValues.put("sd_mount_setting", value);
			AgentUtil.sendWriteSharedPreferencesIntent(context, updateValues);

			return true;
		} 

		String status = AgentUtil.readPreferencesString(context,
				"sd_mount_state");

		// Example: stored false, value false, and last recorded sd_mount_state "mounted" returns
		// true, so a close is repeated while the card still appears mounted.
		if (!value && status != null && status.equals(Environment.MEDIA_MOUNTED))
			return true;

		return result;
	}

	/*******************************************************************
	 * 設定値をSharedPreferencesに更新します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param value
	 *            設定値
	 * @return ステータス
	 */
	private static boolean setMountSetting(Context context, boolean value) {

		// Returns true only when the requested value differs from the stored one and the direct
		// write succeeds. Example: stored true (the default), value false writes false; a second
		// call with false returns false.
		boolean current_status = AgentUtil.readPreferencesBoolean(context,
				"sd_mount_setting", true);

		boolean result = value != current_status;

		if (result) {

			result = AgentUtil.writePreferencesBoolean(context,
					"sd_mount_setting", value);
		}

		return result;
	}
	
	/*******************************************************************
	 * 外部ストレージの状態を取得します。
	 * 
	 * @param context
	 * @return いずれかがマウントされていればtrue
	 */
	private static boolean checkSdcardStatus(Context context) {

		// Marks the result true if any external path is mounted or mounted read-only; the loop
		// checks every path without stopping early. If no path is found, the exception leaves
		// sd_mount_state unwritten and false is returned.
		String status = Environment.MEDIA_UNMOUNTED;
		boolean flag = false;

		try {
			StorageStateFetcherFactory factory = new StorageStateFetcherFactory();
			StorageStateFetcher fetcher = factory.create();

			List<StoragePath> paths = StoragePathFacade.getAllExternalStoragePath();
			
			for (StoragePath path : paths) {
				StorageStatus volumeState = fetcher.fetch(path);
				if ((volumeState == StorageStatus.MOUNT) || 
						(volumeState == StorageStatus.MOUNTED_READ_ONLY)) {
					flag = true;
				}
			}
			status = flag ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED;

			AgentUtil.writePreferencesString(context, "sd_mount_state",
					status);
		} catch (StoragePathNotFoundException e) {
			
			Log.i(TAG, "SD card is not detected.");
		}

		return flag;
	}
	
	/**
	 * SDカードの状態を取得します。
	 * 
	 * @param context
	 * @return いずれかがマウントされていればtrue
	 */
	private boolean checkSdcardStatusForLock(Context context) {

		String status = Environment.MEDIA_UNMOUNTED;
		boolean isMountedAll = false;
		
		// Unlike checkSdcardStatus, this method uses the helper's path list, stops at the first
		// mounted path and always writes sd_mount_state.
		for (String path : mCompat.getSdCardPath()) {
			
			String volumeState = mCompat.getExternalStorageState(path);
			boolean isMounted = 
					Environment.MEDIA_MOUNTED.equals(volumeState) ||
					Environment.MEDIA_MOUNTED_READ_ONLY
							.equals(volumeState);
			
			if (isMounted) {
				
				isMountedAll = true;
				break;
			}
		}
		
		status = isMountedAll ? Environment.MEDIA_MOUNTED : Environment.MEDIA_UNMOUNTED;

		AgentUtil.writePreferencesString(context, "sd_mount_state", status);

		return isMountedAll;
	}
	
	/**
	 * 外部ストレージのパス情報を文字列で取得します.
	 * @return 外部ストレージパスの文字列
	 */
	public static String getSdCardPathLegacy() {
		
		// Stays null when no SD card is detected; callers pass it on to the runner and to
		// getVolumeState.
		String path = null;
		
		try {
			path = StoragePathFacade.getExternalStoragePathString();
		} catch (StoragePathNotFoundException e) {
			
			Log.i(TAG, "SD card is not detected.");
		}

		return path;
	}

	/**
	 * 現在のマウント状態を取得します。Environment.MEDIA_* の形式で返ります。
	 */
	public String getSdCardVolumeStateLegacy() {
		
		// Returns the state in the Environment.MEDIA_* form for the legacy path, which is null
		// when no card is found.
		return getVolumeState(getSdCardPathLegacy());
	}
	
	/**
	 * ストレージのパス情報を指定して、そのストレージの状態を取得します.
	 * @param path 指定したストレージのパス 
	 * @return ストレージの現在の状態、Environment.MEDIA_*の形式
	 */
	@SuppressLint("NewApi")
	private String getVolumeState(String path) {
		
		return mCompat.getExternalStorageState(path);
	}

	/*******************************************************************
	 * SD.Appからのステータス設定を待機します。
	 * 
	 * @return ステータス
	 */
	private boolean waitForMountState(String state) {

		// The first check happens before any sleep. Example: a match on the third poll means two
		// 1000 ms sleeps plus the 5000 ms pause, 7 seconds in all. With no match, ten polls, ten
		// sleeps and false.
		if (state == null)
			throw new IllegalArgumentException("state is null.");

		boolean status = false;

		try {
			String sdPath = StoragePathFacade.getExternalStoragePathString();

			// Polls only the primary external storage path, even when several paths exist.
			for (int i = 0; i < RETRY_COUNT; i++) {
				String tempStatus = getVolumeState(sdPath);

				if (state.equals(tempStatus)) {
					status = true;
					break;
				}

				SystemClock.sleep(MOUNT_STATE_SLEEP_TIME);
			}

			if (status) {
				SystemClock.sleep(MOUNT_STATE_SLEEP_TIME_AFTER);
			}

		} catch (StoragePathNotFoundException e) {
			
			Log.i(TAG, "SD card is not detected.");
		}

		return status;
	}

	private boolean getPrefUMSReceiver() {

		// Defaults to false; when true, the permit and clear requests skip their blocking state
		// wait.
		boolean status = AgentUtil.readPreferencesBoolean(mContext,
				"sdcard_ums_receiver", false);

		return status;
	}

	private boolean removePrefUMSReceiver() {

		// Removed once consumed, so the next request waits normally.
		return AgentUtil.removePreferences(mContext,
				"sdcard_ums_receiver");
	}

	/**
	 * 
	 * SDカードドライブの設定ログを取得します.
	 * 
	 * @return SDカードドライブの設定ログ。設定ログがない場合はempty。
	 */
	public EventSequence getSdCardDriveSettingLog() {

		// Queries at most getMaxSize rows for the sequence key. With no cursor or no rows, the
		// empty sequence is returned and nothing is marked.
		SDCardDriveEventSequence eventSequence = new SDCardDriveEventSequence();

		Cursor cursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI,
				null, eventSequence.getMaxSize(), eventSequence.getKey());

		if (null != cursor) {

			if (cursor.moveToFirst()) {

				List<String> idList = new ArrayList<String>(cursor.getCount());

				// Column indexes are looked up once, before the row loop.
				int indexId = cursor.getColumnIndex("_id");
				int indexDate = cursor.getColumnIndex("date");
				int indexApply = cursor
						.getColumnIndex("apply");

				do {
					String id = cursor.getString(indexId);
					// The date column is read as epoch milliseconds.
					Date logDate = new Date(cursor.getLong(indexDate));
					int apply = cursor.getInt(indexApply);

					SDCardDriveEventProperty eventProperty = new SDCardDriveEventProperty();
					eventProperty.setDate(logDate);

					// Only an apply value of 2 counts as a saved setting; every other value is
					// reported as not saved.
					if (apply == 2) {
						eventProperty.setSaveSetting(true);
					} else {
						eventProperty.setCannotSaveSetting(true);
					}

					idList.add(id);
					eventSequence.addEventProperty(eventProperty);

				} while (cursor.moveToNext());

				if (!idList.isEmpty()) {
					// Marks exactly the rows just read as uploaded, so the next call does not
					// return them again as long as the query skips that state.
					AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI,
							idList, AgentLogColumns.State.STATE_UPLOAD);
				}
			}

			// The cursor is closed on both the empty and the non-empty path.
			cursor.close();
		}

		return eventSequence;
	}
}
