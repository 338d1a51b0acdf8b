/*
 * Shows one dialog listing apps or screens blocked by restriction policies, building its text from
 * intent extras. Each incoming intent, first in onCreate and later in onNewIntent, goes through
 * setParameterFromIntent to one append method chosen by the restrict type. That method records the
 * package in packageNameMap, adds a paragraph to messageBuffer and refreshes the dialog if it is
 * already showing. Closing the dialog by OK, by cancel or by leaving the screen clears both
 * buffers and finishes the activity. On resume, when BuildInfomation.isSupportedTiramisuApi()
 * returns false, the background processes of every recorded package are killed.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * 制限されているアプリ起動時に端末使用を制限する為のActivity
 */
public class ApplicationRestrictActivity extends AppCompatActivity {
    /** 表示するダイアログID */
    private static final int DIALOG_ID = 0;

    public static final String EXTRA_RESTRICT_TYPE = "restrict_name";

    public static final String EXTRA_LABEL_NAME = "label_name";

    public static final String EXTRA_DISPLAY_NAME = "display_name";

    public static final String EXTRA_PACKAGE_NAME = "package_name";

    public static final String EXTRA_ACTIVITY_NAME = "activity_name";

    /**
     * A zero-length array used only as a lock; because it is static, every instance of this
     * activity shares it, so instances also serialize against each other.
     */
    private static Object[] locker = new Object[0];

    /** 表示するメッセージのバッファ */
    private StringBuffer messageBuffer;
    /** 表示されるアプリのパッケージ名一覧 */
    private Map<String, String> packageNameMap;
    /** ダイアログクラス */
    private AlertDialog dialog = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When AgentUtil.isShowedForceScreen returns true, this activity closes at once without
        // building any message.
        if (AgentUtil.isShowedForceScreen(getApplicationContext())) {
            finish();
            return;
        }

        // The buffers must exist before setParameterFromIntent runs, since every append method
        // does nothing while messageBuffer or packageNameMap is null.
        initializeBuffer();

        setParameterFromIntent(getIntent());

        showDialog(DIALOG_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs after onCreate has filled packageNameMap, so on the first resume the packages
        // from the launching intent are already recorded.
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            killProcess();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;

        switch (id) {
        case DIALOG_ID:

            // The message is read under the same lock the append methods use, so it cannot change
            // while the dialog is being built.
            synchronized (locker) {
                final String applicationName = getString(R.string.app_name);
                final String message = getRestrictPackageMessage();

                // With an empty message no dialog is built and null is returned;
                // Activity.showDialog then caches nothing, so the next showDialog call tries to
                // build it again.
                if (!TextUtils.isEmpty(applicationName) && !TextUtils.isEmpty(message)) {
                    dialog = new AlertDialog.Builder(this)
                            .setTitle(applicationName)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok, new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK and cancel both reset the buffers before finishing, so
                                    // both paths leave the same empty state.
                                    initializeBuffer();

                                    finish();
                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    initializeBuffer();

                                    finish();
                                }
                            }).create();

                    // Kept in the field so append methods can update the text of the showing
                    // dialog and onUserLeaveHint can cancel it; the cast holds because
                    // AlertDialog.Builder.create returns an AlertDialog.
                    this.dialog = (AlertDialog) dialog;

                    this.dialog.setCanceledOnTouchOutside(false);
                }

            }

            break;

        default:
            break;
        }

        return dialog;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The buffers are not reset here, so a new intent adds its paragraph to the ones already
        // shown. Once built, the dialog is reused, since showDialog calls onCreateDialog only once
        // per id until removeDialog.
        super.onNewIntent(intent);

        setParameterFromIntent(intent);

        showDialog(DIALOG_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Nulling the buffers under the lock turns any later append into a no-op and makes
        // getRestrictPackageMessage return null; removeDialog drops the cached dialog.
        synchronized (locker) {
            this.packageNameMap = null;
            this.messageBuffer = null;
            removeDialog(DIALOG_ID);
        }

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Leaving through Home cancels the dialog, which runs its cancel listener and so clears
        // the buffers and finishes the activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }
    }

    /**
     * 変数の初期化
     */
    private void initializeBuffer() {
        synchronized (locker) {
            // Existing objects are emptied rather than replaced, so the field references stay the
            // same.
            if (messageBuffer == null) {
                messageBuffer = new StringBuffer();
            } else {
                messageBuffer.setLength(0);
            }

            if (packageNameMap == null) {
                packageNameMap = new HashMap<String, String>();
            } else {
                packageNameMap.clear();
            }
        }
    }

    /**
     * {@link #getIntent()}でアプリケーション名とパッケージ名をや表示するメッセージを追加する。
     * @param intent {@link #getIntent()}
     */
    private void setParameterFromIntent(final Intent intent) {
        if (intent != null) {
            // A missing restrict type reads as -1 and, like any value outside 0 to 5, adds
            // nothing. Types 3 and 5 pass the display name as the application name, and type 2
            // passes the label as the name of the launching app.
            switch (intent.getIntExtra(EXTRA_RESTRICT_TYPE, -1)) {
            case 0:
                appendCameraMessage(intent.getStringExtra(EXTRA_LABEL_NAME), intent.getStringExtra(EXTRA_PACKAGE_NAME));
                break;
            case 1:
                appendPackageMessage(intent.getStringExtra(EXTRA_LABEL_NAME), intent.getStringExtra(EXTRA_PACKAGE_NAME));
                break;
            case 2:
                appendActivityMessage(intent.getStringExtra(EXTRA_LABEL_NAME),
                        intent.getStringExtra(EXTRA_DISPLAY_NAME), intent.getStringExtra(EXTRA_PACKAGE_NAME), intent.getStringExtra(EXTRA_ACTIVITY_NAME));
                break;
            case 3:
                appendCommonActivityMessage(intent.getStringExtra(EXTRA_DISPLAY_NAME),
                        intent.getStringExtra(EXTRA_PACKAGE_NAME), intent.getStringExtra(EXTRA_ACTIVITY_NAME));
                break;
            case 4:
                appendInstallApplicationMessage(intent.getStringExtra(EXTRA_LABEL_NAME), intent.getStringExtra(EXTRA_PACKAGE_NAME));
                break;
            case 5:
                appendInstallActivityMessage(
                        intent.getStringExtra(EXTRA_DISPLAY_NAME), intent.getStringExtra(EXTRA_PACKAGE_NAME), intent.getStringExtra(EXTRA_ACTIVITY_NAME));
                break;
            } /* switch */
        }
    }

    /**
     * {@code 機能制限}-{@code パッケージ名制限}の制限可能アプリを起動した時に表示するメッセージを追加する
     * @param applicationName アプリケーション名
     * @param packageName パッケージ名
     */
    private void appendPackageMessage(final String applicationName, final String packageName) {
        synchronized (locker) {
            // A repeat is skipped only when the package is already recorded with the same name.
            // For example, package p first under label A and then again under A adds one
            // paragraph, but A then B adds a second paragraph and overwrites the map entry with B.
            if (packageNameMap != null
                    && messageBuffer != null
                    && applicationName != null
                    && packageName != null
                    && !applicationName.equals(packageNameMap.get(packageName))) {

                packageNameMap.put(packageName, applicationName);

                // Paragraphs are separated by one blank line, with none before the first.
                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                final String message = String.format(getString(R.string.application_restrict_message), applicationName, packageName);

                messageBuffer.append(message);

                // A dialog already on screen does not reread the buffer by itself, so its text is
                // replaced here with the whole accumulated message.
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * {@code アプリ制限}-{@code 利用禁止アプリによるアプリインストールの禁止}
     * の制限可能アプリを起動した時に表示するメッセージを追加する
     * @param applicationName アプリケーション名
     * @param packageName パッケージ名
     */
    private void appendInstallApplicationMessage(final String applicationName, final String packageName) {
        synchronized (locker) {
            // Uses the same duplicate rule as appendPackageMessage: only an identical package and
            // name pair is skipped.
            if (packageNameMap != null
                    && messageBuffer != null
                    && applicationName != null
                    && packageName != null
                    && !applicationName.equals(packageNameMap.get(packageName))) {

                packageNameMap.put(packageName, applicationName);

                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                final String message = String.format(getString(R.string.application_install_application_restrict_message), applicationName, packageName);

                messageBuffer.append(message);

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * 画面ロック－カメラの無効化時に表示するメッセージを追加する
     * @param applicationName アプリケーション名
     * @param packageName パッケージ名
     */
    private void appendCameraMessage(final String applicationName, final String packageName) {
        synchronized (locker) {
            // Unlike the package and install-application cases, any earlier entry for the package
            // blocks a new paragraph, whatever name it was recorded with.
            if (packageNameMap != null
                    && messageBuffer != null
                    && applicationName != null
                    && packageName != null
                    && !packageNameMap.containsKey(packageName)) {

                packageNameMap.put(packageName, applicationName);

                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                final String message = String.format(getString(R.string.application_camera_restrict_message), applicationName, packageName);

                messageBuffer.append(message);

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * アプリインストールで制限されたActivityに表示するメッセージを追加する
     * @param applicationName アプリケーション名
     * @param packageName パッケージ名
     * @param activityName Activity名
     */
    private void appendInstallActivityMessage(final String applicationName, final String packageName, final String activityName) {
        synchronized (locker) {
            if (packageNameMap != null
                    && messageBuffer != null
                    && applicationName != null
                    && packageName != null
                    && !packageNameMap.containsKey(packageName)) {

                packageNameMap.put(packageName, applicationName);

                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                // Only the application name is formatted into this message; the package name
                // serves the duplicate check and killProcess.
                final String message = String.format(getString(R.string.application_install_activity_restrict_message), applicationName);

                messageBuffer.append(message);

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * アクティビティ制限で共用アカウントで制限されたActivityに表示するメッセージを追加する
     * @param applicationName アプリケーション名
     * @param packageName パッケージ名
     * @param activityName Activity名
     */
    private void appendCommonActivityMessage(final String applicationName, final String packageName, final String activityName) {
        synchronized (locker) {
            if (packageNameMap != null
                    && messageBuffer != null
                    && applicationName != null
                    && packageName != null
                    && !packageNameMap.containsKey(packageName)) {

                packageNameMap.put(packageName, applicationName);

                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                final String message = String.format(getString(R.string.application_common_activity_restrict_message), applicationName);

                messageBuffer.append(message);

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * 機能制限-アクティビティ制限の制限可能アプリを起動した時に表示するメッセージを追加する
     * @param actApplicationName アクティビティを起動したアプリのアプリケーション名
     * @param displayName アプリケーション名
     * @param packageName パッケージ名
     * @param activityName 起動したActivity名
     */
    private void appendActivityMessage(final String actApplicationName, final String displayName, final String packageName, final String activityName) {
        synchronized (locker) {
            // Requires the display, package and activity names but not the launching app's name.
            // The map stores the display name, while the message formats the launching app,
            // package, display name and activity in that order.
            if (packageNameMap != null
                    && messageBuffer != null
                    && displayName != null
                    && packageName != null
                    && activityName != null
                    && !packageNameMap.containsKey(packageName)) {

                packageNameMap.put(packageName, displayName);

                if (messageBuffer.length() > 0) {
                    messageBuffer.append("\n\n");
                }

                final String message = String.format(getString(R.string.application_activity_restrict_message), actApplicationName, packageName, displayName, activityName);

                messageBuffer.append(message);

                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.setMessage(getRestrictPackageMessage());
                }
            }
        }
    }

    /**
     * 表示するメッセージを取得する
     * @return 制限対象アプリ一覧を含むメッセージ
     */
    private String getRestrictPackageMessage() {
        synchronized (locker) {
            // This is null only after onDestroy or before initializeBuffer first runs;
            // onCreateDialog treats null like an empty message.
            if (messageBuffer == null) {
                return null;
            } else {
                return messageBuffer.toString();
            }
        }
    }

    /**
     * 制限対象アプリを強制終了
     */
    private void killProcess() {
        synchronized (locker) {
            if (packageNameMap != null) {
                // Each recorded package name is passed to ActivityManager.killBackgroundProcesses;
                // an empty map kills nothing.
                for (Entry<String, String> entry : packageNameMap.entrySet()) {
                    final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    am.killBackgroundProcesses(entry.getKey());
                }
            }
        }
    }
}
