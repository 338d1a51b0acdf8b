/*
 * Stops the agent's background services and polling alarm, resets the agent to an unauthenticated
 * state, and checks whether the foreground activity belongs to a set of screens that must stay
 * displayed. The constructor registers a Context with ContextInitializer, and every method then
 * reads it back through ContextInitializer.getInstance() instead of a field, so an instance must
 * be constructed before any method runs. The force-display check combines three sources of
 * {package, class} pairs: a fixed list of the agent's own screens plus the settings device-admin
 * screen, a list of system and vendor lock-setting screens, and a single lock-screen entry from
 * the package that GuestApplicationPackageNameManager reports. The second list is built once at
 * class load, and the third is looked up again on every check.
 */
package jp.co.telvezo.bizagent.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.OptimalAgentApplication;
import jp.co.telvezo.bizagent.activity.CompleteResetPasswordActivity;
import jp.co.telvezo.bizagent.activity.DeviceAdminDescriptionActivity;
import jp.co.telvezo.bizagent.activity.ForcePasswordSettingActivity;
import jp.co.telvezo.bizagent.activity.LocalLockSettingActivity;
import jp.co.telvezo.bizagent.activity.LockActivity;
import jp.co.telvezo.bizagent.activity.LockActivityOverKeyGuard;
import jp.co.telvezo.bizagent.activity.LockActivitySupportedLockNow;
import jp.co.telvezo.bizagent.antivirusservice.AntivirusService;
import jp.co.telvezo.bizagent.api.GuestApplicationPackageNameManager;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.AccountAuthenticateController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.DevicePolicyController;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.entity.command.CacheClearCommandQueueTable;
import jp.co.telvezo.bizagent.entity.command.CommandSettingCommandQueueTable;
import jp.co.telvezo.bizagent.entity.command.DeviceLockCommandQueueTable;
import jp.co.telvezo.bizagent.entity.command.LocalLockPasswordResetCommandQueueTable;
import jp.co.telvezo.bizagent.entity.setting.cert.CaCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.cert.ClientCertificateTable;
import jp.co.telvezo.bizagent.entity.setting.emm.AndroidDoSecuritySettingEntity;
import jp.co.telvezo.bizagent.entity.setting.factoryresetprotection.FRPTable;
import jp.co.telvezo.bizagent.entity.setting.filedist.DistributionPolicyTable;
import jp.co.telvezo.bizagent.entity.setting.mam.AppClientTable;
import jp.co.telvezo.bizagent.entity.setting.mam.MamApplicationTable;
import jp.co.telvezo.bizagent.entity.setting.mam.MamAuthCookieTable;
import jp.co.telvezo.bizagent.entity.status.packagediff.PackageDifferentTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.main.OptimalAgentReciver;
import jp.co.telvezo.bizagent.main.OptimalAgentService;
import jp.co.telvezo.bizagent.provider.AgentProviderManager;
import jp.co.telvezo.bizagent.securesetting.service.OptimalSecureSettingService;
import jp.co.telvezo.bizagent.service.BatteryStateService;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.service.FilterLogWatchService;
import jp.co.telvezo.bizagent.service.LocationDataService;
import jp.co.telvezo.bizagent.service.RestrictService;
import jp.co.telvezo.bizagent.webapi.setting.SystemUpdatePolicySetting;
import jp.co.telvezo.bizagent.webapi.setting.VpnAlwaysOnSetting;

public class AgentTaskManager {

	/**
	 * Log tag for the debug messages written when stopAllService() and unauthenticate() are
	 * entered.
	 */
	private static final String TAG = AgentTaskManager.class.getSimpleName();

	/**
	 * デバイス管理者追加画面のコンポーネント名<BR>
	 * (0)パッケージ名<BR>
	 * (1)クラス名<BR>
	 */
	private static final String[] COMPONENT_NAME_ADD_DEVICE_ADMIN = {
        "com.android.settings", 
        "com.android.settings.DeviceAdminAdd" };
	/**
	 * Each of these arrays keeps the pair layout described above, with the package name at index 0
	 * and the class name at index 1; containsByComponentNames reads exactly those two indexes and
	 * compares them with a ComponentName.
	 */
	private static final String[] COMPONENT_NAME_CHOOSE_LOCK_GENERIC = {
        "com.android.settings", 
        "com.android.settings.ChooseLockGeneric" };
	private static final String[] COMPONENT_NAME_CHOOSE_LOCK_GENERIC_INTERNAL_ACTIVITY = {
        "com.android.settings", 
        "com.android.settings.ChooseLockGeneric$InternalActivity" };
	private static final String[] COMPONENT_NAME_CONFIRM_LOCK_PATTREN = {
        "com.android.settings", 
        "com.android.settings.ConfirmLockPattern" };
	private static final String[] COMPONENT_NAME_CONFIRM_LOCK_PASSWORD = {
        "com.android.settings", 
        "com.android.settings.ConfirmLockPassword" };
	private static final String[] COMPONENT_NAME_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY = {
        "com.android.settings", 
        "com.android.settings.ConfirmLockPassword$InternalActivity" };
	private static final String[] COMPONENT_NAME_CHOOSE_LOCK_PASSWORD = {
        "com.android.settings", 
        "com.android.settings.ChooseLockPassword" };
	private static final String[] COMPONENT_NAME_ENCRYPTION_INTERSTITIAL = {
        "com.android.settings", 
        "com.android.settings.EncryptionInterstitial" };
	private static final String[] COMPONENT_NAME_SHOW_ADMIN_SUPPORT_DETAILS_DIALOG = {
        "com.android.settings",
        "com.android.settings.ShowAdminSupportDetailsDialog" };
	private static final String[] COMPONENT_NAME_SETUP_FACE_LOCK = {
        "com.android.facelock", 
        "com.android.facelock.SetupFaceLock" };
	private static final String[] COMPONENT_NAME_ARROWS_TAB_OEM_LAP_VERIFY = {
        "com.oem.OEMLapVerify", 
        "com.oem.OEMLapVerify.OEMLapVerify" };
	private static final String[] COMPONENT_NAME_HELP_ACTIVITY = {
        "com.google.android.gms", 
        "com.google.android.gms.googlehelp.helpactivities.HelpActivity" };
	private static final String[] COMPONENT_NAME_REDACTION_INTERSTITIAL = {
        "com.android.settings", 
        "com.android.settings.notification.RedactionInterstitial" };
	private static final String[] COMPONENT_NAME_FINGERPRINT_ENROLL_SUGGESTION_ACTIVITY = {
        "com.android.settings", 
        "com.android.settings.Settings$FingerprintEnrollSuggestionActivity" };
	private static final String[] COMPONENT_NAME_FINGERPRINT_ENROLL_FIND_SENSOR = {
        "com.android.settings", 
        "com.android.settings.fingerprint.FingerprintEnrollFindSensor" };
	private static final String[] COMPONENT_NAME_FINGERPRINT_ENROLL_ENROLLING = {
        "com.android.settings", 
        "com.android.settings.fingerprint.FingerprintEnrollEnrolling" };
	private static final String[] COMPONENT_NAME_FINGERPRINT_ENROLL_FINISH = {
        "com.android.settings", 
        "com.android.settings.fingerprint.FingerprintEnrollFinish" };
	
	/**
	 * The pattern-confirmation InternalActivity is listed under both the top-level settings class
	 * path here and the settings ".password" sub-package below, because a match needs the exact
	 * class string.
	 */
	private static final String[] COMPONENT_NAME_CONFIRM_LOCK_PATTERN_INTERNAL_ACTIVITY = {
        "com.android.settings",
        "com.android.settings.ConfirmLockPattern$InternalActivity" };
	
	/**
	 * These entries repeat lock screens already listed above, but with classes under the
	 * "com.android.settings.password" sub-package, so a screen matches under either class path.
	 */
	private static final String[] COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_GENERIC = {
        "com.android.settings",
        "com.android.settings.password.ChooseLockGeneric" };
	private static final String[] COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_GENERIC_INTERNAL_ACTIVITY = {
        "com.android.settings",
        "com.android.settings.password.ChooseLockGeneric$InternalActivity" };
	private static final String[] COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_PASSWORD = {
        "com.android.settings",
        "com.android.settings.password.ChooseLockPassword" };
	private static final String[] COMPONENT_NAME_PASSWORD_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY = {
        "com.android.settings",
        "com.android.settings.password.ConfirmLockPassword$InternalActivity" };
	
	private static final String[] COMPONENT_NAME_PASSWORD_CONFIRM_LOCK_PATTERN_INTERNAL_ACTIVITY = {
        "com.android.settings",
        "com.android.settings.password.ConfirmLockPattern$InternalActivity" };
	
	/**
	 * These LGV34 entries use the "com.lge.lockscreensettings" package together with classes in
	 * that same package.
	 */
	private static final String[] COMPONENT_NAME_LGV34_CHOSE_LOCK_GENERIC = {
        "com.lge.lockscreensettings",
        "com.lge.lockscreensettings.ChooseLockGeneric" };
	private static final String[] COMPONENT_NAME_LGV34_CHOSE_LOCK_GENERIC_INTERNAL_ACTIVITY = {
        "com.lge.lockscreensettings",
        "com.lge.lockscreensettings.ChooseLockGeneric$InternalActivity" };
	private static final String[] COMPONENT_NAME_LGV34_CHOOSE_LOCK_PASSWORD = {
        "com.lge.lockscreensettings",
        "com.lge.lockscreensettings.ChooseLockPassword" };
	private static final String[] COMPONENT_NAME_LGV34_ENCRYPTION_INTERSTITIAL = {
        "com.lge.lockscreensettings",
        "com.lge.lockscreensettings.EncryptionInterstitial" };
	private static final String[] COMPONENT_NAME_LGV34_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY = {
        "com.lge.lockscreensettings",
        "com.lge.lockscreensettings.ConfirmLockPassword$InternalActivity" };
	
	/**
	 * These LGV35 entries share the package of the LGV34 entries but name classes under
	 * "com.android.settings". Package and class must both match, so these count as distinct
	 * screens from both the LGV34 entries and the plain settings entries.
	 */
	private static final String[] COMPONENT_NAME_LGV35_CHOSE_LOCK_GENERIC = {
        "com.lge.lockscreensettings",
        "com.android.settings.ChooseLockGeneric" };
	private static final String[] COMPONENT_NAME_LGV35_CHOSE_LOCK_GENERIC_INTERNAL_ACTIVITY = {
        "com.lge.lockscreensettings",
        "com.android.settings.ChooseLockGeneric$InternalActivity" };
	private static final String[] COMPONENT_NAME_LGV35_CHOOSE_LOCK_PASSWORD = {
        "com.lge.lockscreensettings",
        "com.android.settings.ChooseLockPassword" };
	private static final String[] COMPONENT_NAME_LGV35_ENCRYPTION_INTERSTITIAL = {
        "com.lge.lockscreensettings",
        "com.android.settings.EncryptionInterstitial" };
	private static final String[] COMPONENT_NAME_LGV35_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY = {
        "com.lge.lockscreensettings",
        "com.android.settings.ConfirmLockPassword$InternalActivity" };
	/**
	 * 画面を強制的に表示させるComponentName
	 */
	private static final String[][] COMPONENT_NAME_LIST_FORCE_DISPLAY = {
				new String[]{OptimalAgentApplication.PACKAGE_NAME(), LockActivity.class.getName()},
        		new String[]{OptimalAgentApplication.PACKAGE_NAME(), LockActivityOverKeyGuard.class.getName()},
        		new String[]{OptimalAgentApplication.PACKAGE_NAME(), LockActivitySupportedLockNow.class.getName()},
        		new String[]{OptimalAgentApplication.PACKAGE_NAME(), LocalLockSettingActivity.class.getName()},
                new String[]{OptimalAgentApplication.PACKAGE_NAME(), ForcePasswordSettingActivity.class.getName()},
                new String[]{OptimalAgentApplication.PACKAGE_NAME(), CompleteResetPasswordActivity.class.getName()},
                new String[]{OptimalAgentApplication.PACKAGE_NAME(), DeviceAdminDescriptionActivity.class.getName()},
                COMPONENT_NAME_ADD_DEVICE_ADMIN
            }; 
	/**
	 * resetPassword()に対応していないデバイス向けの強制表示対象リスト
	 */
	private static String[][] COMPONENT_NAME_LIST_DEVICE_CUSTOM_FORCE_DISPLAY = null;
	static{
		// The static block runs once when the class loads, so the answer from
		// isSupportedResetPassword() at that moment fixes this list for the life of the process.
		if(!LocalLockController.isSupportedResetPassword()){
			// This list applies only when resetPassword() is reported unsupported. It adds the
			// settings, face, fingerprint, help and vendor lock screens, so those count as
			// force-display screens as well.
			COMPONENT_NAME_LIST_DEVICE_CUSTOM_FORCE_DISPLAY = new String[][]{
		            COMPONENT_NAME_CHOOSE_LOCK_GENERIC,
		            COMPONENT_NAME_CHOOSE_LOCK_GENERIC_INTERNAL_ACTIVITY,
		            COMPONENT_NAME_CONFIRM_LOCK_PATTREN,
		            COMPONENT_NAME_CONFIRM_LOCK_PASSWORD,
		            COMPONENT_NAME_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY,
		            COMPONENT_NAME_CHOOSE_LOCK_PASSWORD,
					COMPONENT_NAME_ENCRYPTION_INTERSTITIAL,
					COMPONENT_NAME_SHOW_ADMIN_SUPPORT_DETAILS_DIALOG,
					COMPONENT_NAME_SETUP_FACE_LOCK,
					COMPONENT_NAME_ARROWS_TAB_OEM_LAP_VERIFY,
					COMPONENT_NAME_HELP_ACTIVITY,
					COMPONENT_NAME_REDACTION_INTERSTITIAL,
					COMPONENT_NAME_FINGERPRINT_ENROLL_SUGGESTION_ACTIVITY,
					COMPONENT_NAME_FINGERPRINT_ENROLL_FIND_SENSOR,
					COMPONENT_NAME_FINGERPRINT_ENROLL_ENROLLING,
					COMPONENT_NAME_FINGERPRINT_ENROLL_FINISH,
					COMPONENT_NAME_CONFIRM_LOCK_PATTERN_INTERNAL_ACTIVITY,
					
					COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_GENERIC,
					COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_GENERIC_INTERNAL_ACTIVITY,
					COMPONENT_NAME_PASSWORD_CHOOSE_LOCK_PASSWORD,
					COMPONENT_NAME_PASSWORD_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY,
					COMPONENT_NAME_PASSWORD_CONFIRM_LOCK_PATTERN_INTERNAL_ACTIVITY,
					
					COMPONENT_NAME_LGV34_CHOOSE_LOCK_PASSWORD,
					COMPONENT_NAME_LGV34_CHOSE_LOCK_GENERIC,
					COMPONENT_NAME_LGV34_CHOSE_LOCK_GENERIC_INTERNAL_ACTIVITY,
					COMPONENT_NAME_LGV34_ENCRYPTION_INTERSTITIAL,
					COMPONENT_NAME_LGV34_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY,
					
					COMPONENT_NAME_LGV35_CHOOSE_LOCK_PASSWORD,
					COMPONENT_NAME_LGV35_CHOSE_LOCK_GENERIC,
					COMPONENT_NAME_LGV35_CHOSE_LOCK_GENERIC_INTERNAL_ACTIVITY,
					COMPONENT_NAME_LGV35_ENCRYPTION_INTERSTITIAL,
					COMPONENT_NAME_LGV35_CONFIRM_LOCK_PASSWORD_INTERNAL_ACTIVITY,
					
		            };
		}else{
			// A null list adds no screens, because containsByComponentNames returns false for a
			// null list.
			COMPONENT_NAME_LIST_DEVICE_CUSTOM_FORCE_DISPLAY = null;
		}
	}

	
	
	/**
	 * This is the only place that calls createInstance; every method below obtains its Context
	 * from ContextInitializer.getInstance().
	 */
	public AgentTaskManager(Context context) {
		ContextInitializer.createInstance(context);
	}

	/**
	 * Service停止
	 */
	public void stopAllService() {
		// Every stop request goes through startService with a flag extra instead of stopService,
		// so each service must read the flag in its own start handling to shut itself down.
		Log.d(TAG, "stopAllService()");

		Context context = ContextInitializer.getInstance();
		// Each startService and the alarm cancel catches its own exception, so one failure does not
		// skip later steps, including turning polling off and removing the notification. The
		// exception is only printed and never reaches the caller.
		try {
			// 画面フィルター監視サービス
			Intent filterLogWatchIntent = new Intent(
					context, FilterLogWatchService.class);
			// The filter-log, battery, location, antivirus, display and secure-setting services
			// all receive STOP_REQ=true.
			filterLogWatchIntent.putExtra("STOP_REQ", true);
			startServiceSafely(context, filterLogWatchIntent);

			// コントロール制限サービス
			Intent restrictIntent = new Intent(
					context, RestrictService.class);
			// RestrictService instead receives CHANGE_REQ=false, a different extra from the
			// STOP_REQ used by the other services.
			restrictIntent.putExtra("CHANGE_REQ", false);
			startServiceSafely(context, restrictIntent);

			// バッテリー管理サービス
			Intent batteryStateIntent = new Intent(
					context, BatteryStateService.class);
			batteryStateIntent.putExtra("STOP_REQ", true);
			startServiceSafely(context, batteryStateIntent);

			// GPSデータ取得／送信
			Intent locationDataIntent = new Intent(
					context, LocationDataService.class);
			locationDataIntent.putExtra("STOP_REQ", true);
			startServiceSafely(context, locationDataIntent);
			
			// アラーム解除

			Intent receiverIntent = new Intent(
					context, OptimalAgentReciver.class);
			// AlarmManager.cancel matches pending intents by Intent.filterEquals, which ignores
			// extras. The target receiver class and request code 0 therefore decide which alarm is
			// cancelled, and the "receiven" extra does not.
			receiverIntent.putExtra("receiven", true);

			PendingIntent pintent = null;

			// When BuildInfomation.isSupportedSApi() holds, FLAG_IMMUTABLE is passed, since newer
			// platform levels require a mutability flag when a PendingIntent is created; otherwise
			// the flags are 0.
			if(BuildInfomation.isSupportedSApi()){
			    
			    pintent = PendingIntent.getBroadcast(context, 0,
			        receiverIntent, PendingIntent.FLAG_IMMUTABLE);
				
			}else{
	            pintent = PendingIntent.getBroadcast(context, 0,
	                receiverIntent, 0);
			}

			// A null AlarmManager, or any failure inside cancel, is caught here, so the antivirus,
			// display and secure-setting stop requests still go out.
			try {
				AlarmManager am =
						(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pintent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// アンチウイルス
			Intent antivirusIntent = new Intent(
					context, AntivirusService.class);
			antivirusIntent.putExtra("STOP_REQ", true);
			startServiceSafely(context, antivirusIntent);

			// スクリーンエンハンサー
			Intent displayIntent = new Intent(
					context, DisplayService.class);
			displayIntent.putExtra("STOP_REQ", true);
			startServiceSafely(context, displayIntent);

			// セキュア設定
			Intent secureSettingIntent = new Intent(
					context, OptimalSecureSettingService.class);
			secureSettingIntent.putExtra(
					"STOP_REQ", true);
			startServiceSafely(context, secureSettingIntent);

			// ポーリングスイッチ off
			AgentUtil.writePreferencesBoolean(
					context, "polling", false);
			
			//バックグラウンドでの位置情報アクセスの許可について、通知を削除
			AgentNotifications.removeBackgroundLocationAccess(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Catches any exception from startService, such as the IllegalStateException that newer
	 * platform levels throw when a background app starts a service, prints it and returns. One
	 * service that cannot be started therefore never aborts the caller's sequence.
	 */
	private static void startServiceSafely(Context context, Intent intent) {
		try {
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 未認証状態に変更
	 */
	public void unauthenticate() {
		// The order of steps is fixed. The guid is cleared across processes, then local
		// preferences, provider data and tables are wiped, the service is asked to initialize, and
		// device-admin or device-owner settings are undone last. Any exception here is not caught
		// and reaches the caller.
		Log.d(TAG, "unauthenticate()");

		Context context = ContextInitializer.getInstance();

		Map<String, Object> preferencesMap = new HashMap<String, Object>();
		// HashMap accepts null values, so the map carries an explicit null for "guid" to the other
		// process rather than leaving the key out.
		preferencesMap.put("guid", null);

		//プロセスを跨いだSharedPreferencesの書き込み
		AgentUtil.sendWriteSharedPreferencesIntent(context,preferencesMap);
		
		// settingsはプリファレンスファイルを丸ごと削除
		AgentUtil.removePreferencesAll(context);
		
		// Provider data is removed before the tables; the tables are then cleared one by one.
		AgentProviderManager.removeAllProviderData(context);
		// テーブル全削除
		DeviceLockCommandQueueTable.deleteAll(context);
		LocalLockPasswordResetCommandQueueTable.deleteAll(context);
		DistributionPolicyTable.deleteAll(context);
		CommandSettingCommandQueueTable.deleteAll(context);
		CacheClearCommandQueueTable.deleteAll(context);
		CaCertificateTable.deleteAll(context);
		ClientCertificateTable.deleteAll(context);
		// PackageDifferentTable is the only table bracketed by init() before deleteAll() and
		// finish() after it; the other tables are cleared with a single deleteAll() call.
		PackageDifferentTable.init(context);
		PackageDifferentTable.deleteAll(context);
		PackageDifferentTable.finish(context);
		AppClientTable.deleteAll(context);
		MamApplicationTable.deleteAll(context);
		MamAuthCookieTable.deleteAll(context);
		FRPTable.deleteAll(context);

		// アカウント認証リトライ設定削除
		new AccountAuthenticateController(context).deleteAccountAuthRetrySettingDb();

		// DB保存しているセキュリティ設定を全て削除
		AndroidDoSecuritySettingEntity.removeAllData(context);

        //初期化要求
		Intent intent = new Intent(context, OptimalAgentService.class);
		intent.putExtra("INIT_REQ", true);
		// The INIT_REQ request is sent only after every preference store and table above has been
		// cleared, so anything the service reads while handling it already reflects the wipe.
		context.startService(intent);

		DeviceOwnerController deviceOwnerController = new DeviceOwnerController(context);
		// When the agent is not device owner, only the device-admin grant is removed. When it is
		// device owner, the local lock is cleared, the system update policy and always-on VPN are
		// set from settings built with null, and account handling after factory reset is applied.
		if(!deviceOwnerController.isDeviceOwner()){
			//デバイスオーナー以外の場合の管理者設定
			new DevicePolicyController(context).removeDeviceAdmin();
		}else{
			//デバイスオーナーの場合の管理者設定

			//ローカルロック設定
			new LocalLockController(context).clearLocalLockSetting();

			//OSアップデート設定の削除
			deviceOwnerController.setSystemUpdatePolicy(new SystemUpdatePolicySetting(null));

			//VPN常時接続ONの除去
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The always-on VPN platform API exists from API level 24 (N), so on older devices
                // this step is skipped and the rest still runs.
                deviceOwnerController.setAlwaysOnVpn(new VpnAlwaysOnSetting(null));
            }

			deviceOwnerController.controlAccountOnDeviceProvisioningAfterFactoryReset();
		}
	}

	/**
	 * Returns true only when both names are non-null and equal, case-sensitively, to the current
	 * top activity. For example, ("com.android.settings", "com.android.settings.DeviceAdminAdd")
	 * matches only while exactly that settings class is in front.
	 */
	public boolean isTopActivity(String packageName, String className) {
		if (packageName == null
				|| className == null) {
			return false;
		}

		// No top activity is treated as "not this screen" instead of an error.
		ComponentName component = getTopActivity();
		if (component == null) {
			return false;
		}

		if (!packageName.equals(component.getPackageName())
				|| !className.equals(component.getClassName())) {
			return false;
		}

		return true;
	}

	/**
	 * The lookup is delegated to PackageUtils.getRunningComponentName and can return null, which
	 * both isTopActivity and isForceDisplay turn into false.
	 */
	public ComponentName getTopActivity() {
		Context context = ContextInitializer.getInstance();
		return PackageUtils.getRunningComponentName(context);
	}

	/**
	 * 該当画面を強制的に前面に出す場合にtrueを返す。
	 * @return 該当画面の場合はtrue、そうでない場合はfalse
	 */
	public boolean isShowedForceDisplayActivity() {
		// A null top activity reaches isForceDisplay, and each containsByComponentNames call then
		// returns false for it.
		ComponentName currentActivity = getTopActivity();
		return isForceDisplay(currentActivity);
	}

	/**
	 * 該当画面を強制的に前面に出す場合にtrueを返す。
	 * @param componentName 対象画面のコンポーネント名
	 * @return 該当画面の場合はtrue、そうでない場合はfalse
	 */
	private final boolean isForceDisplay(ComponentName componentName) {
			// The || chain short-circuits, so the guest-package lookup runs only when both static
			// lists miss. For example, a top activity of the agent's own LockActivity matches the
			// first list and no lookup is made. The device-custom list is null when
			// resetPassword() is supported, which skips straight to the third source.
			return containsByComponentNames(COMPONENT_NAME_LIST_FORCE_DISPLAY, componentName)
					|| containsByComponentNames(COMPONENT_NAME_LIST_DEVICE_CUSTOM_FORCE_DISPLAY,
							componentName)
					|| containsByComponentNames(getTmmsComponentName(), componentName);
	}

	/**
	 * コンポーネント名の強制起動対象情報群から該当画面かを判定
	 * @param componentNames 強制起動対象情報群
	 * @param componentName 比較対象
	 * @return 強制起動対象の場合はTRUE、そうでない場合はFALSE
	 */
	private final boolean containsByComponentNames(
			String[][] componentNames, ComponentName componentName) {

		// A null list covers two cases: the device-custom list on devices that support
		// resetPassword(), and a missing guest package. A null ComponentName covers an unknown top
		// activity. All of these give false instead of a NullPointerException.
		if (componentNames == null || componentName == null) {
			return false;
		}

		// This is a linear scan that stops at the first entry whose package and class both equal
		// the component's. An entry with the right class under a different package, such as the
		// LGV35 "com.android.settings.ChooseLockGeneric" compared with the plain settings package,
		// does not match.
		for (String[] comp : componentNames) {
			//パッケージ名と、class名の両方の合致を条件とする
			if (comp[0].equals(componentName.getPackageName())
					&& comp[1].equals(componentName.getClassName())) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Trend Micro Mobile Security コンポーネント名の取得<BR>
	 * Context生成済みの前提にてTMMSの有無のチェックを行い、存在すればコンポーネント名を返す
	 * なければnullが返る
	 * 
	 * @return {パッケージ名, クラス名} の配列、TMMSがなければnull
	 */
	private static String[][] getTmmsComponentName() {
	    // A new GuestApplicationPackageNameManager is created and queried on every call, so the
	    // result follows the current package state rather than a cached value.
	    Context context = ContextInitializer.getInstance();
		GuestApplicationPackageNameManager tmmsPkgMng = new GuestApplicationPackageNameManager(context);
		String packageName = tmmsPkgMng.getTmmsPackageName();

		// Without a package name there is nothing to match, and the null return is read by
		// containsByComponentNames as no match.
		if (packageName == null) {
			return null;
		}
		// Builds a one-entry array in the same {package, class} layout as the static lists. The
		// package comes from the lookup and the class name is fixed.
		final String[][] pkgClassNameArray = {
				new String[]{ packageName, 
				"com.pelsavio.tmmssuite.consumer.antitheft.ui.LockScreenActivity" }
		};

		return pkgClassNameArray;
	}
}
