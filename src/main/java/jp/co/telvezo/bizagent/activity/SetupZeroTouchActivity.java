/*
 * Drives the zero-touch setup screen: it shows the imported company code, and when OK is pressed
 * it runs an import task and then decides how to reach company authentication. If no account name
 * has been imported yet, it grants phone-state permissions and asks the RPC server for the
 * zero-touch user account, using the company code and the device ID. It then stores the returned
 * name. Both paths go through the EULA or privacy-policy screen, the required-permission screen
 * and, for G Suite accounts, a Google-account login screen. Each screen is started for a result
 * and resumed in onActivityResult. A successful company authentication stops lock task mode and
 * finishes with RESULT_OK, while mDownload stays set from the OK press until a path ends, so
 * repeated presses do nothing.
 */
package jp.co.telvezo.bizagent.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;
import java.util.Map;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.activity.permission.PermissionActivity;
import jp.co.telvezo.bizagent.controller.AndroidDeviceStatusController;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.controller.permission.AgentPermissionController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.bizagent.util.EulaManager;
import jp.co.telvezo.bizagent.util.PrivacyPolicyManager;
import jp.co.telvezo.bizagent.webapi.AndroidDeviceStatus;
import jp.co.telvezo.bizagent.webapi.DataMapUtil;
import jp.co.telvezo.bizagent.webapi.GetZeroTouchUserAccountParam;
import jp.co.telvezo.bizagent.webapi.ZeroTouchUserAccount;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * 初期設定でゼロタッチの時に表示するアクティビティークラス
 */
public class SetupZeroTouchActivity extends AppCompatActivity {

    /** EULA確認画面からの戻り */
    private final int REQUEST_CODE_EULA = 0;

    /** 権限画面からの戻り */
    private static final int REQUEST_CODE_PERMISSION_CHECK = 1;

    /** 会社認証画面からの戻り */
    private static final int REQUEST_CODE_SETUP_COMPANY_AUTH = 2;

    /** G suiteアカウント入力画面からの戻り */
    private static final int REQUEST_CODE_LOGIN_G_SUITE_ACCOUNT = 3;

    /**
     * Account type passed to AccountManager when looking for Google accounts on the device.
     */
    private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
	/** 連続してデータダウンロードさせないためのフラグ */
	private boolean mDownload = false;
	
	/**
	 * Import task started by onOk; the listener clears it when the import ends.
	 */
	private ImportAsyncTask mImportTask = null;
	/** EULAの管理クラス */
	private EulaManager mEulaManager = null;
	/** プライバシーポリシーの管理クラス */
	private PrivacyPolicyManager mPrivacyPolicyManager = null;
	/** 権限管理 */
	private AgentPermissionController mPermissionController = null;

	/**
	 * Created in onCreate and released in onDestroy; used for the dialog shown when a G Suite
	 * account lookup fails.
	 */
	private ToastWrapper mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_setup);
		// Lays the content out edge to edge; the insets listener pads the decor view by the system
		// bar sizes so content stays clear of the status and navigation bars.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
			v.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
			return windowInsets;
		});
		setSupportActionBar((Toolbar) findViewById(R.id.setup_zerotouch_toolbar));

		// The company code is shown only if a company_credential entry exists; otherwise the text
		// view keeps its layout default.
		Map<String, Object> data =
				jp.co.telvezo.bizagent.provider.ImportProvider.getImportData(
						SetupZeroTouchActivity.this, "company_credential");
		if (data != null) {
			TextView companyCodeText = findViewById(R.id.CompanyCode);
			companyCodeText.setText((String)data.get("company_code"));
		}

		mToast = new ToastWrapper(getApplicationContext());
		// startAuthenticate queries these two managers to decide whether the EULA screen must come
		// first.
		mEulaManager = new EulaManager(this, null);
		mPrivacyPolicyManager = new PrivacyPolicyManager(this, mToast, null);
		mPermissionController = new AgentPermissionController(this);
	}

	@Override
	protected void onDestroy() {
		if(mToast != null){
			mToast.cleanUp();
			mToast = null;
		}
		super.onDestroy();
	}

	/**
	 * OKボタン押下時の処理
	 * @param view OKボタンのView
	 */
	public void onOk(View view) {
		// Guards against repeated taps: the flag is cleared only when the account lookup or the
		// hand-off to authentication finishes, so a press while work is running does nothing.
		if(! mDownload) {
			mDownload = true;
			mImportTask = new ImportAsyncTask(this, mImportListener);
			String [] keys = new String[1];
			// Only the wifi_proxy_setting_status entry is imported here; the account check runs in
			// the listener after the import completes.
			keys[0] = "wifi_proxy_setting_status";
			mImportTask.execute(keys);
		}
	}

	private ImportAsyncTask.OnImportEndListener mImportListener =
			new ImportAsyncTask.OnImportEndListener() {
		@Override
		public void onImportEnd(Boolean result) {
			mImportTask = null;
			// アカウント名が設定されているか
			Map<String, Object> accountName =
					jp.co.telvezo.bizagent.provider.ImportProvider.getImportData(
							getApplicationContext(), "account_name");
			// With no imported account name, the device looks up its zero-touch account on the
			// server; with one, it goes straight to authentication.
			if (accountName == null) {
				//アカウント名が存在しない場合はゼロタッチアカウントを取得する
				//電話番号取得権限を付与する
				ComponentName mDeviceAdminSample = new ComponentName(getApplicationContext(),
						AgentAdminReceiver.class);
				DeviceOwnerController deviceOwnerController =
						new DeviceOwnerController(getApplicationContext());
				// Grants READ_PHONE_STATE to this package through the admin receiver component,
				// and on Oreo and later the phone-number permission as well, before the device
				// status below is read.
				deviceOwnerController.setPermissionGrantState(mDeviceAdminSample,
						getPackageName(), "android.permission.READ_PHONE_STATE",
						DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
				if (BuildInfomation.isSupportedOreoApi()) {
					deviceOwnerController.grantPermissionReadPhoneNumbers();
				}

				AndroidDeviceStatus androidDeviceStatus =
						(new AndroidDeviceStatusController(getApplicationContext())).getAndroidDeviceStatus();
				// Without device status or company credentials no request can be built, so the
				// flag is reset and the user can press OK again.
				if (androidDeviceStatus == null) {
					mDownload = false;
					return;
				}
				String imei = androidDeviceStatus.getDeviceId();

				// Import.datからCompanyCodeの取得
				Map<String, Object> data =
						jp.co.telvezo.bizagent.provider.ImportProvider.getImportData(
								getApplicationContext(), "company_credential");
				if (data == null) {
					mDownload = false;
					return;
				}
				String companyCode = (String) data.get("company_code");

				// The hash parameter is the Base64 encoding of companyCode, a comma and the device
				// ID; for example, company code ABC and device ID 123 encode the text ABC,123.
				String str = companyCode + "," + imei;
				String md5 = Base64.encodeToString(
						str.getBytes(), Base64.DEFAULT);

				HashMap<String, Object> params = new HashMap<>();
				DataMapUtil.putString(params, "company_code", companyCode);
				DataMapUtil.putString(params, "imei", imei);
				DataMapUtil.putString(params, "hash", md5);
				GetZeroTouchUserAccountParam param = new GetZeroTouchUserAccountParam(params);
				// Import.datからRPCの取得
				String rpcUrl;
				// Uses the imported rpc_url when it exists and is non-empty, otherwise the URL
				// from string resources.
				if ((data = ImportProvider.getImportData(getApplicationContext(), "rpc_url"))
						!= null && !TextUtils.isEmpty((String) data.get("rpc_url"))) {
					rpcUrl = (String) data.get("rpc_url");
				} else {
					rpcUrl = getString(R.string.xml_rpc_uri);
				}

				//asyncTaskを実行
				new GetZeroTouchUserAccountTask(
						getApplicationContext(),
						rpcUrl,
						param,
						zeroTouchListener).execute();
			} else {
				//アカウント名が存在している場合
				//会社認証画面を表示
				if (DeviceOwnerKittingUtils.isGSuiteAccount(getApplicationContext())) {
					startAuthenticateForGSuite();
				} else {
					startAuthenticate();
				}
				// Reset here because this branch has no asynchronous step; in the other branch
				// checkGetResult resets the flag.
				mDownload = false;
			}
		}
	};

	/**
	 * Runs when the account task ends and forwards its success flag and account to checkGetResult.
	 */
	private GetZeroTouchUserAccountTask.GetZeroTouchUserAccountTaskListener zeroTouchListener =
			(result, Account) ->
			checkGetResult(result, Account);

	/**
	 * 物理番号からアカウントが取得できたかのチェック
	 * @param result Rpc通信の結果
	 * @param account アカウントオブジェクト
	 */
	private void checkGetResult(boolean result, ZeroTouchUserAccount account) {
		// The account name is read only when result is true; success also requires that name to be
		// non-empty.
		if (result && !TextUtils.isEmpty(account.getUserAccountName())) {
			//ゼロタッチ端末の場合、アカウントの取得に成功した時のみ証明書登録処理を開始
			String userAccountName = account.getUserAccountName();
			// インポートファイルにアカウント名を格納
			ImportProvider.setAccountName(this, userAccountName);
			// On a G Suite device the name is also written as the G Suite account before the
			// Google-account check.
			if (DeviceOwnerKittingUtils.isGSuiteAccount(this)) {
				// keyにG Suiteアカウント名を書き込む
				DeviceOwnerKittingUtils.writeGSuiteAccount(this, userAccountName);
				// インポートファイルにG Suiteアカウント名を格納
				ImportProvider.setGSuiteAccountName(this, userAccountName);
				// G Suite用の証明書登録開始
				startAuthenticateForGSuite();
			} else {
				startAuthenticate();
			}
		}else if(DeviceOwnerKittingUtils.isGSuiteAccount(this)) {
			//ゼロタッチ端末でGsuite端末の場合、アカウントの取得に失敗した場合は証明書登録処理に進ませず
			//アカウント取得失敗のメッセージを表示
			String msg = getString(R.string.toast_message_get_g_suite_account_ng);
			// A failed lookup on a G Suite device shows a dialog whose next button continues with
			// plain startAuthenticate, skipping the Google-account check; other devices continue
			// at once.
			ToastWrapper.DialogParam param = new ToastWrapper.DialogParam(this,
					msg,
					getString(R.string.layout_setup_title),
					false,
					getString(R.string.provisioning_next_button_label));
			ToastWrapper.NextActionListener listener = () -> startAuthenticate();
			mToast.showLongLengthToast(msg, listener, param);
		}else{
			startAuthenticate();
		}
		// Reached on every outcome, so OK works again afterwards.
		mDownload = false;
	}

	/**
	 * G Suiteアカウントの認証情報を取得している場合は証明書登録画面に遷移する
	 */
	private void startAuthenticateForGSuite() {
		// G Suiteアカウントを取得する
		AccountManager accountManager = AccountManager.get(this);
		Map<String, Object> gSuiteAccountNameObj =
				jp.co.telvezo.bizagent.provider.ImportProvider.getImportData(
						this, "g_suite_account_name_key");
		// If no G Suite account name is imported, or it is empty, nothing is started and the
		// screen stays as it is.
		if (gSuiteAccountNameObj != null) {
			String gSuiteAccountName = (String)
					gSuiteAccountNameObj.get("g_suite_account_name_key");
			if (!TextUtils.isEmpty(gSuiteAccountName)) {
				Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE_GOOGLE);
				// Any Google account that DeviceOwnerKittingUtils reports as authenticated is
				// enough to proceed. Only when none qualifies is the login screen shown, and its
				// OK result calls this method again.
				for (Account account : accounts) {
					// アカウントの認証情報を取得する
					if (DeviceOwnerKittingUtils.isAuthenticateAccountGSuite(
							this, account.name)) {
						// 証明書登録画面に遷移する
						startAuthenticate();
						return;
					}
				}
				// G Suite認証用のアカウントを取得してない場合、アカウントを登録させる
				startLoginGSuiteAccountActivity();
			}
		}
	}

	/**
	 * Eulaの確認をし、確認してあれば証明書登録画面に遷移します．
	 */
	private void startAuthenticate() {
		// The order is EULA or privacy policy first, then required permissions, then company
		// authentication; each earlier screen resumes the chain in onActivityResult.
		if(mEulaManager.isNeedShowEula() || mPrivacyPolicyManager.isNeedShowPrivacyPolicy()) {
			// EULAかプライバシーポリシーの表示が必要な場合はEULA画面を表示する。
			startEulaZeroTouchActivity();
		}else{
			if(! mPermissionController.checkRequiredPermission()){
				showPermissionSetting();
			} else {
				startCompanyAuthActivity();
			}
		}
	}

	/**
	 * キャンセルボタン押下時の処理
	 * @param view キャンセルボタンのView
	 */
	public void onCancel(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_EULA) {
			// A cancelled EULA screen leaves this activity waiting, with nothing further started.
			if (resultCode != RESULT_OK) {
				return;
			}
			if (mPermissionController.checkRequiredPermission()) {
				startCompanyAuthActivity();
			} else {
				showPermissionSetting();
			}
		} else if (requestCode == REQUEST_CODE_PERMISSION_CHECK) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// If permissions are still missing after the permission screen returns OK, nothing
			// else is started.
			if (mPermissionController.checkRequiredPermission()) {
				startCompanyAuthActivity();
			}
		} else if (requestCode == REQUEST_CODE_SETUP_COMPANY_AUTH) {
			// Only a successful company authentication closes the setup flow; other results leave
			// this screen open.
			if (resultCode == RESULT_OK) {
				stopLockTaskAndFinish();
			}
		} else if (requestCode == REQUEST_CODE_LOGIN_G_SUITE_ACCOUNT) {
			// G Suiteアカウント認証情報の入力、登録作業が完了
			if (resultCode == RESULT_OK) {
				startAuthenticateForGSuite();
			}
		}
	}

	/**
	 * EULA画面を表示する。
	 */
	private void startEulaZeroTouchActivity(){
		AgentUtil.setComponentEnabled(this, new ComponentName(this, EulaZeroTouchActivity.class));
		startActivityForResult(new Intent(this, EulaZeroTouchActivity.class), REQUEST_CODE_EULA);
	}

	/**
	 * 設定権限画面を表示する。
	 */
	private void showPermissionSetting() {
		startActivityForResult(
				new Intent(this, PermissionActivity.class),
				REQUEST_CODE_PERMISSION_CHECK);
	}

	/**
	 * 会社認証画面へ移動します。
	 */
	private void startCompanyAuthActivity() {
		AgentUtil.setComponentEnabled(this, new ComponentName(this, CompanyAuthActivity.class));
		startActivityForResult(
				new Intent(this, CompanyAuthActivity.class), REQUEST_CODE_SETUP_COMPANY_AUTH);
	}

	/**
	 * G Suiteアカウントを登録する画面へ遷移します。
	 */
	private void startLoginGSuiteAccountActivity() {
		AgentUtil.setComponentEnabled(
				this, new ComponentName(this, LoginGSuiteAccountActivity.class));
		startActivityForResult(new Intent(this, LoginGSuiteAccountActivity.class),
				REQUEST_CODE_LOGIN_G_SUITE_ACCOUNT);
	}

	/**
	 * stopLockTask exists only from Lollipop on; RESULT_OK tells the caller that setup completed.
	 */
	private void stopLockTaskAndFinish(){
		if (AndroidApiVersions.isSupportedLollipopApi()) {
			stopLockTask();
		}
		setResult(RESULT_OK);
		finish();
	}
}
