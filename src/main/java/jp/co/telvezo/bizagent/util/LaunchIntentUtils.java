/*
 * Reads a launch Intent for an "account" Account extra and an "is_setup_wizard" flag, decides
 * whether managed-device provisioning should start, and builds the provisioning Intent. Both
 * needToStartDeviceOwnerProvisioning and the account part of
 * createStartDeviceOwnerProvisioningIntent require the flag via isSynchronousAuthLaunch, whose
 * test depends on API level. Accounts are passed on only when their name matches MAIL_FORMAT;
 * getAddedAccount returns the extra unfiltered.
 */
package jp.co.telvezo.bizagent.util;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;

import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;

/**
 * 起動インテントを解析するクラス<br>
 * インテントの中からアカウント情報を抜き出したり、
 * コンプライアンス範囲外のアカウント情報を除外したりする
 */
public class LaunchIntentUtils {

    /** アカウント情報を含むExtraの名前 */
    private static final String EXTRA_ACCOUNT = "account";

    /** アカウント名を格納するExtraの名前 */
    private static final String EXTRA_ACCOUNT_NAME = "account_name";

    /** 設定の引き継ぎアクティビティ起動フラグ */
    private static final String EXTRA_IS_SETUP_WIZARD = "is_setup_wizard";

    /**
     * コンプライアンス範囲のメールアドレスかチェックする正規表現
     */
    private static final String MAIL_FORMAT = "^[a-zA-Z0-9!#$%&'_`/=~\\*\\+\\-\\?\\^\\{\\|\\}]+(\\.[a-zA-Z0-9!#$%&'_`/=~\\*\\+\\-\\?\\^\\{\\|\\}]+)*+(.*)"
        + "@[a-zA-Z0-9][a-zA-Z0-9\\-]*(\\.[a-zA-Z0-9\\-]+)+$";

    private static final String TAG = "LaunchIntentUtils";

    private LaunchIntentUtils() {
    }

    /**
     * デバイスオーナープロビジョニングを開始するか否かの判断を行う.
     *
     * <ul>
     * <li>APIレベル別での処理を行う</li>
     * <li>Android 12以降の場合はプロビジョニング処理を行わない</li>
     * </ul>
     *
     * @param context コンテキスト
     * @param intent 開始判定のためのIntent
     * @return 開始可能と判断されればtrue
     */
    @SuppressWarnings("deprecation")
    public static boolean needToStartDeviceOwnerProvisioning(Context context, Intent intent) {
        // Checks run in order: no flag gives false; API 31 and above give false; API 24 to 30 ask
        // DevicePolicyManager whether managed-device provisioning is allowed; API 23 returns true
        // only while Settings.Global.DEVICE_PROVISIONED is 0, and 0 is also used when the setting
        // is absent; anything older gives false. A null intent fails the first check.
        if (!isSynchronousAuthLaunch(intent)) {
            return false;
        }

        // api 31(Android 12)以降の場合は DeviceProvisioning処理を行わない
        if (BuildInfomation.isSupportedSApi()) {
            return false;
        }

        // api24(Android 7.0)以降
        if (BuildInfomation.isSupportedNougatApi()) {
            DevicePolicyManager devicePolicyManager =
                    (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            return devicePolicyManager.isProvisioningAllowed(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
        }

        // api23(Android 6.0)
        if (BuildInfomation.isSupportedMarshmallowApi()) {
            // このデバイスがユーザーセットアップに入っている場合 true を返し、セットアップが完了していると false を返す
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0;
        }

        // api22(Android 5.1.1)以前
        return false;
    }

    /**
     * デバイスオーナープロビジョニング開始用のintentを作成
     *
     * @param context コンテキスト
     * @param intent 起動元のIntent
     * @return Intent
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Intent createStartDeviceOwnerProvisioningIntent(Context context, Intent intent) {
        // Base intent: AgentAdminReceiver as admin component, encryption not skipped, all system
        // apps left enabled. With a null intent or no qualifying account, this is all that is
        // returned.
        Intent startProvisioningIntent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE);
        startProvisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME,
                new ComponentName(context, AgentAdminReceiver.class));
        startProvisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_SKIP_ENCRYPTION, false);
        startProvisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_LEAVE_ALL_SYSTEM_APPS_ENABLED, true);

        Account account = getGSuiteAccount(intent);
        // The account and admin extras are added only when the account name passes MAIL_FORMAT and
        // the launch flag is present.
        if (account != null && isSynchronousAuthLaunch(intent)) {
            // The account-to-migrate extra exists from API 22 (LOLLIPOP_MR1); on API 21 only the
            // admin extras bundle carries the account name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                startProvisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ACCOUNT_TO_MIGRATE, account);
            }
            PersistableBundle adminExtras = new PersistableBundle();
            // Stored as the string "true" or "false"; getBooleanExtra yields true only for a
            // boolean true extra, so an absent or non-boolean flag is written as "false".
            adminExtras.putString(EXTRA_IS_SETUP_WIZARD, Boolean.toString(intent.getBooleanExtra(EXTRA_IS_SETUP_WIZARD, false)));
            adminExtras.putString(EXTRA_ACCOUNT_NAME, account.name);
            startProvisioningIntent.putExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, adminExtras);
        }
        return startProvisioningIntent;
    }

    /**
     * 引数に渡されたインテントからAccount情報を取得する(フィルタリングなし).
     *
     * @param intent Accountを含むIntent or null
     * @return Account or null(intentがnull、またはintentの中にAccountが存在しない場合).
     */
    public static Account getAddedAccount(Intent intent) {
        // Returns the extra as it is, with no MAIL_FORMAT filter.
        return (intent != null) ? (Account) intent.getParcelableExtra(EXTRA_ACCOUNT) : null;
    }

    /**
     * 引数に渡されたインテントからコンプライアンス範囲のAccountを取得する.
     *
     * @param intent Accountを含むIntent or null
     * @return コンプライアンス範囲にあるAccount or null
     */
    public static Account getGSuiteAccount(Intent intent) {
        Account account = (intent != null) ? (Account) intent.getParcelableExtra(EXTRA_ACCOUNT) : null;
        // アドレス未指定、またはコンプライアンス範囲外の場合nullを返す
        return (account != null && !TextUtils.isEmpty(account.name) && account.name.matches(MAIL_FORMAT)) ? account : null;
    }

    /**
     * 自動設定の引き継ぎで起動させる為のフラグがあるかのチェック
     *
     * <ul>
     * <li>Android 13以降の場合はextrasに文字列としてフラグ値が格納されているかどうかで判定</li>
     * </ul>
     *
     * @param intent intent
     * @return true -> フラグを含有している, false -> 含有していない
     */
    private static boolean isSynchronousAuthLaunch(Intent intent) {
        // api 33(Android 13)以降の場合は extras内に文字列のフラグ値を持っているかどうかを判定
        if (BuildInfomation.isSupportedTiramisuApi()) {
            // From API 33 the flag counts only when stored as a String, since Bundle.getString
            // gives null for other types; before that any non-null value, such as a boolean,
            // counts. A null intent or missing extras give false on both paths.
            return intent != null && intent.getExtras() != null
                && intent.getExtras().getString(EXTRA_IS_SETUP_WIZARD) != null;
        }
        // api 33(Android 13)より前の場合は extras内にフラグ値を持っているかどうかを判定
        return intent != null && intent.getExtras() != null && intent.getExtras().get(EXTRA_IS_SETUP_WIZARD) != null;
    }
}
