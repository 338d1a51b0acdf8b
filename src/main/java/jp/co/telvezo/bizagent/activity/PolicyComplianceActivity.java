/*
 * Runs the agent's authorization step during device setup. It shows a guide text and an OK button
 * that ends the activity with RESULT_OK, and any resume ends it the same way once AgentStateUtils
 * reports authentication. The first onCreate also prepares the device once: it saves a matching
 * Google account, re-enables system apps missing for this user, applies the add-user restriction
 * and records the provisioning method with the server settings from the provisioning admin extras.
 * The account is saved before the provisioning method is chosen, because that step checks for a
 * saved account.
 */
package jp.co.telvezo.bizagent.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.DeviceOwnerController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.ImportProvider;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.util.DeviceOwnerKittingUtils;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * AgentのAuthorizationに使用するActivity.
 */
public class PolicyComplianceActivity extends AppCompatActivity {
	private static final String TAG = "PolicyComplianceActivity";
	private static final String ACCOUNT_TYPE_GOOGLE = "com.google";
	private static final String MAIL_FORMAT =
		"^[a-zA-Z0-9!#$%&'_`/=~\\*\\+\\-\\?\\^\\{\\|\\}]+(\\.[a-zA-Z0-9!#$%&'_`/=~\\*\\+\\-\\?\\^\\{\\|\\}]+)*+(.*)@[a-zA-Z0-9][a-zA-Z0-9\\-]*(\\.[a-zA-Z0-9\\-]+)+$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_policy_compliance);

		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
			v.setPadding(insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
					insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
			return insets;
		});

		Toolbar mToolbar = (Toolbar) findViewById(R.id.policy_compliance_toolbar);
		setSupportActionBar(mToolbar);

		TextView textView = findViewById(R.id.policyComplianceTextView);

        String navigateText = String.format(getString(R.string.user_navigation_text),
                getString(R.string.app_name),
                getString(R.string.layout_auth_controller_auth));
		textView.setText(navigateText);

		Button buttonView = findViewById(R.id.OK_Button);
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// The flag is written only after every step returns, so later launches and recreations
		// skip this block. An exception thrown inside it leaves the flag unset, so the block runs
		// again on the next launch.
		if (!AgentUtil.readPreferencesBoolean(this, "policy_compliance_initialized", false)) {
			setGsuiteAccount();
			enableSystemApps();
			prohibitAddingUserAccounts();
			setProvisioningMethod();

			// Device Ownerの場合はAndroid Work
			if (DeviceOwnerController.isDeviceOwner(this)) {
				invokeEnsureWorkingEnvironment(this);
			}

			AgentUtil.writePreferencesBoolean(this, "policy_compliance_initialized", true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so the first resume after authentication is recorded closes
		// this step with RESULT_OK. Otherwise, below API S, a device owner gets a short toast each
		// time.
		if (AgentStateUtils.getAuthState(this)) {
			// 認証済みの場合アクティベーションフローを終了する
			finishActivity();
		} else if (!BuildInfomation.isSupportedSApi() &&
				DeviceOwnerController.isDeviceOwner(this)) {
			// Device Ownerメッセージを表示させるメッセージ
			Toast.makeText(this, R.string.device_owner_label, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * アクティベーションフロー用のアクティビティを終了する.
	 */
	private void finishActivity() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void invokeEnsureWorkingEnvironment(Context context) {
		ComponentName componentName = new ComponentName(context, AgentAdminReceiver.class);
		AndroidForWorkAccountSupport afwSupport =
				new AndroidForWorkAccountSupport(context, componentName);
		// Both callbacks only log, so the outcome changes neither this activity's result nor the
		// later steps.
		afwSupport.ensureWorkingEnvironment(new WorkingEnvironmentCallback() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "ensureWorkingEnvironment onSuccess()");
			}

			@Override
			public void onFailure(WorkingEnvironmentCallback.Error error) {
				Log.d(TAG, "ensureWorkingEnvironment onFailure()");
			}
		});
	}

	private void prohibitAddingUserAccounts() {
		DeviceOwnerController deviceOwnerController = new DeviceOwnerController(this);
		// The restriction is applied only when it is not already in force, so repeated runs make
		// no redundant change.
		if (!deviceOwnerController.isDisallowAddUser()) {
			deviceOwnerController.disallowAddUser();
		}
	}

	/**
	 * PersistableBundle を返す.
	 *
	 * @return PersistableBundle 存在しない場合はnull
	 */
	private PersistableBundle getPersistableBundle() {
		Intent intent = getIntent();

		PersistableBundle extraBundle = null;
		if (intent.hasExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE)) {
			// API 33 added the typed getParcelableExtra overload, so older releases use the
			// untyped call with a cast.
			if (BuildInfomation.isSupportedTiramisuApi()) {
				// API33以降
				extraBundle = intent.getParcelableExtra(
						DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE,
						PersistableBundle.class);
			} else {
				extraBundle = (PersistableBundle) intent.getParcelableExtra(
						DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
			}
		}
		return extraBundle;
	}

	/**
	 * GSuiteアカウントの設定値を参照する.
	 *
	 * @param extras EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE
	 * @return 設定値
	 */
	private boolean isGSuiteAccount(PersistableBundle extras) {
		boolean ret = false;

		if (BuildInfomation.isSupportedNougatApi()) {
			//is_g_suite_account　を取得
			Object value = extras.get("is_g_suite_account");
			// A string value is parsed ignoring case, so "TRUE" gives true and "yes" gives false.
			// Otherwise getBoolean yields false when the key is missing, and below Nougat false is
			// returned without reading.
			if (value instanceof String) {
				//文字列で設定されている場合
				ret = Boolean.parseBoolean((String) value);

			} else {
				ret = extras.getBoolean("is_g_suite_account");
			}
		}
		return ret;
	}

	/**
	 * CompanyCredentialをDBに保存する.
	 *
	 * @param companyCredential CompanyCredential
	 */
	private void setCompanyCredential(String companyCredential) {
		if (!TextUtils.isEmpty(companyCredential)) {
			// The zero-touch case stores a null rpcURL and every other case stores an empty
			// string. An empty or null credential stores nothing at all.
			if (AgentUtil.isZeroTouch(this)) {
				//ゼロタッチの場合はrpcURLをnullで保存
				ImportProvider.setCompanyCredential(this, companyCredential, null);
			} else {
				//それ以外はrpcURLを空文字で保存
				ImportProvider.setCompanyCredential(this, companyCredential, "");
			}
		}
	}

	/**
	 * rpcURLをDBに保存する.
	 *
	 * @param rpcURL            rpcURL
	 * @param provisioningMethod provisioningMethod プロビジョニング方法
	 */
	private void setRpcUrl(String rpcURL, String provisioningMethod) {
		if (!TextUtils.isEmpty(rpcURL)) {
			if ("qr-code".equals(provisioningMethod)) {
				// QRコードの場合、https://で始まっていなければrpcURLのテンプレートを生成
				if (!rpcURL.startsWith("https://")) {
					String rpcUrlTemplateStr = getString(
							R.string.xml_rpc_uri_template_for_qrcode, rpcURL);
					ImportProvider.setRpcUrl(this, rpcUrlTemplateStr);
					return;
				}
			}

			ImportProvider.setRpcUrl(this, rpcURL);
		}
	}

	private void setProvisioningMethod() {
		String provisioningMethod;

		PersistableBundle persistableBundle = getPersistableBundle();
		// Without the extras bundle, or below Lollipop, the method is recorded as "afw".
		if (persistableBundle != null && AndroidApiVersions.isSupportedLollipopApi()) {
			String companyCode = persistableBundle.getString("company_code", "");
			String rpcUrl = persistableBundle.getString("rpc_url", "");
			// Missing keys default to empty strings. A bundle without provisioning_method
			// therefore stores an empty method, unless a saved Google account turns it into
			// "g-suite".
			provisioningMethod = persistableBundle.getString("provisioning_method", "");

			setCompanyCredential(companyCode);
			setRpcUrl(rpcUrl, provisioningMethod);

			// Only the zero-touch and knox methods take the is_g_suite_account flag from the
			// extras. Every other method, qr-code included, instead checks for an account saved
			// earlier by setGsuiteAccount.
			if ("zero-touch".equals(provisioningMethod) ||
					"knox".equals(provisioningMethod)) {
				boolean is_g_suite_account = isGSuiteAccount(persistableBundle);
				ImportProvider.setIsGSuiteAccount(this, is_g_suite_account);
			} else {
				if (DeviceOwnerKittingUtils.readGSuiteAccount(this) != null) {
					// アカウントの有無でG Suite経由か否かを判定する。
					provisioningMethod = "g-suite";
				}
			}
		} else {
			provisioningMethod = "afw";
		}

		AgentUtil.writePreferencesString(this, "provisioning_method", provisioningMethod);
	}

	// 非動作アプリの有効化
	private void enableSystemApps() {
		// Re-enabling system apps needs device-owner rights, so other admins return at once. A
		// SecurityException for one package is logged and the loop moves on to the next.
		if (!DeviceOwnerController.isDeviceOwner(this))
			return;

		DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminName = new ComponentName(this, AgentAdminReceiver.class);

		List<String> disabledApps = getDisabledSystemApps();
		for( String pkgName : disabledApps) {
			try {
				dpm.enableSystemApp(adminName, pkgName);
			}catch(SecurityException e) {
				Log.e(TAG, "enableSystemApps: admin is not device owner.", e);
			}
		}
	}

	// 無効化されたシステムアプリ一覧を取得
	private List<String> getDisabledSystemApps() {
		PackageManager pmgr = getPackageManager();
		List<String> disabledApps = new ArrayList<>();

		// The first query also includes packages that are uninstalled for this user but still on
		// the device, and the second query does not. A package found only in the first list and
		// flagged FLAG_SYSTEM counts as disabled.
		List<ApplicationInfo> allFlags = pmgr.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
		List<ApplicationInfo> enableFlags = pmgr.getInstalledApplications(0);

		Set<String> enableAppNames = new HashSet<>();
		for( ApplicationInfo info : enableFlags) {
			enableAppNames.add(info.packageName);
		}

		for( ApplicationInfo info : allFlags) {
			// インストール済みのアプリリストに無いかつシステムアプリである場合
			if( !enableAppNames.contains(info.packageName) && (info.flags & ApplicationInfo.FLAG_SYSTEM)!=0 )
				disabledApps.add(info.packageName);
		}
		return disabledApps;
	}

	/**
	 * Googleアカウントの取得.
	 * @return Account Googleアカウント
	 */
	private Account getGsuiteAccount(){

		AccountManager accountManager =  AccountManager.get(this);
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE_GOOGLE);
		for( Account account : accounts){
		    // The first Google-type account whose name fits MAIL_FORMAT wins. String.matches
		    // requires the whole name to fit, and null is returned when no account does.
		    if( !TextUtils.isEmpty(account.name) && account.name.matches(MAIL_FORMAT) ){
				return account;
			}
		}
		return null;
	}

	/**
	 * Googleアカウントをローカルに保存する.
	 */
	private void setGsuiteAccount(){
		Account account = getGsuiteAccount();
		// When no account matches, nothing is written, and setProvisioningMethod then relies on
		// whatever readGSuiteAccount finds.
		if( account!=null ){
			DeviceOwnerKittingUtils.writeGSuiteAccount(this, account.name);
		}
	}
}
