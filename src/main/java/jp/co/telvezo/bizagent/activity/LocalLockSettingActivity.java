/*
 * Forces the user to set a local lock password that meets the device policy, and keeps the screen
 * up until the policy is met. onCreate stops at once unless the "polling" preference is set.
 * Otherwise it builds the controllers and derives a PasswordCondition from the lock status. It
 * then starts a single-thread scheduler that checks enforcement every 500 ms, calls startMonitor
 * or stopMonitor, and hands fresh guide text to a main-looper Handler. onResume recomputes the
 * condition and installs input filters and a watcher that enable the OK button only for conforming
 * input, and onResetPassword applies the password. The scheduler, a screen-off receiver, onStop
 * and the security dialog can each close the screen, and the running flag tells onUserLeaveHint
 * whether to shut the scheduler down.
 */
package jp.co.telvezo.bizagent.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.controller.LocalLockController.ResetPasswordResult;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.AgentTaskManager;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.bizagent.webapi.status.locallock.LocalLockStatus;
import jp.co.telvezo.bizagent.webapi.status.locallock.PasswordQuality;
import jp.co.telvezo.optimallib.android.app.view.OkDialog;
import jp.co.telvezo.optimallib.android.app.view.ViewUtils;

/**
 *
 * ローカルロックパスワード設定のためのアクティビティ.
 *
 */
public class LocalLockSettingActivity extends ForceDisplayActivity {
    private final static String TAG = LocalLockSettingActivity.class.getSimpleName();
    /**
     * Intent extra keys under which createMonitorIntent stores the typed text, so that onCreate
     * can put it back when the screen is relaunched.
     */
    private final static String INPUT_PASSWORD = "INPUT_PASSWORD";
    private final static String CONFIRM_PASSWORD = "CONFIRM_PASSWORD";
    private Context context = null;
    private LocalLockController lockController = null;
    private AgentTaskManager taskManager = null;
    private PasswordCondition passwordCondition;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private Handler handler = null;
    private ScheduledExecutorService service = null; // マルチタスク処理が可能な制御オブジェクト
    /**
     * Set true once onCreate finishes setup, and set false when the monitor task finds the policy
     * met or the security dialog sends the user to settings; onUserLeaveHint shuts the scheduler
     * down only while it is false.
     */
    private boolean running = false;

    /**
     * Localized format strings shared by all instances and reloaded in each onCreate; they must be
     * loaded before updatePasswordCondition runs, because String.format throws on a null format.
     */
    private static String messageMinimumLength;
    private static String messageNumericOrLetters;
    private static String messageNumeric;
    private static String messageLetters;
    private static String messagePasswordExpiration;
    private static String messageChangePolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.local_lock_setting);

        // ステータスバー透過化
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // The decor no longer fits system windows, so it is padded by the system bar insets to
        // keep content from being drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(this.getWindow().getDecorView(), (v, windowInsets) -> {
            v.setPadding(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return windowInsets;
        });

        // アクションバーを表示
        Toolbar actionBar = (Toolbar) findViewById(R.id.local_lock_setting_toolbar);
        this.setSupportActionBar(actionBar);

        messageMinimumLength = this.getString(R.string.local_lock_message_minimum_length);
        messageNumericOrLetters = this.getString(R.string.local_lock_message_numeric_or_letters);
        messageNumeric = this.getString(R.string.local_lock_message_numeric);
        messageLetters = this.getString(R.string.local_lock_message_letters);
        messagePasswordExpiration = this.getString(R.string.local_lock_expiration_date_expired);
        messageChangePolicy = this.getString(R.string.local_lock_change_policy_message);

        this.context = getApplicationContext();
        boolean isPolling = AgentUtil.readPreferencesBoolean(context, "polling", false); // 取得
        // When polling is off, the activity finishes before any controller, receiver or scheduler
        // exists, which is why onDestroy tolerates a failed unregister.
        if (!isPolling) {
            // ポーリング中ではない場合、画面の実行を終了する
            this.finish();
            return;
        }

        this.lockController = new LocalLockController(context);
        this.taskManager = new AgentTaskManager(context);
        this.passwordCondition = new PasswordCondition();
        // Computes the limits and guide text now, so that the condition exists before the monitor
        // task or onResume reads it.
        this.updatePasswordCondition();

        this.passwordEdit = (EditText) this.findViewById(R.id.PasswordEdit);
        // Restores the text carried by the relaunch intent that createMonitorIntent builds.
        if (this.getIntent() != null && this.getIntent().hasExtra(INPUT_PASSWORD)) {
            this.passwordEdit.setText(this.getIntent().getStringExtra(INPUT_PASSWORD));
        }
        this.confirmEdit = (EditText) this.findViewById(R.id.PasswordConfirmationEdit);
        if (this.getIntent() != null && this.getIntent().hasExtra(CONFIRM_PASSWORD)) {
            this.confirmEdit.setText(this.getIntent().getStringExtra(CONFIRM_PASSWORD));
        }

        // SCREEN_OFFを受信するようBroadcastReceiverを登録する
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Unregistered in onDestroy.
        registerReceiver(this.mReceiver, filter);

        this.running = true;

        if (this.handler == null) {
            // Bound to the main looper so that the monitor task, which runs on a background
            // thread, can pass refreshed conditions to code that touches views.
            this.handler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) {
                        return;
                    }
                    // Only PasswordCondition payloads sent by reloadMessage are handled; an empty
                    // guide leaves the current message in place, while both fields always get the
                    // new maximum length.
                    if (msg.obj instanceof PasswordCondition) {
                        PasswordCondition requestPass = (PasswordCondition) msg.obj;

                        String guide = requestPass.guide;
                        if (guide != null && guide.length() > 0) {
                            TextView errmsg = (TextView) findViewById(R.id.ErrorMessage);
                            errmsg.setText(guide);
                        }

                        setPasswordFilter(passwordEdit, requestPass.maxLength);
                        setPasswordFilter(confirmEdit, requestPass.maxLength);
                    }
                }
            };
        }

        if (this.service == null) { // ExecutorServiceがnullの場合
            // ExecutorServiceをインスタンス化する
            this.service = Executors.newSingleThreadScheduledExecutor();
            // 画面監視のためのタスクを登録する
            this.service.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Monitoring goes on while the lock is enforced and the active password is not
                    // both sufficient and within isInPasswordExpiration; for example, an enforced,
                    // sufficient password with isInPasswordExpiration false keeps monitoring. Any
                    // other state means the policy is met, so the screen closes itself.
                    if (lockController.isEnforced() && !(lockController.isActivePasswordSufficient() && lockController.isInPasswordExpiration())) {
                        // パスワード強度が不十分の場合、画面監視を開始する
                        if (!taskManager.isShowedForceDisplayActivity() && !AgentUtil.isEmergencyCalling(context) && !AgentUtil.isScreenLocked(context)) {
                            startMonitor(); // 監視開始
                        } else { // isShowedActivity
                            stopMonitor();
                        }
                        reloadMessage();
                    } else {
                        // running is cleared before finish so that a following onUserLeaveHint
                        // shuts the scheduler down.
                        running = false;
                        stopMonitor(); // 監視停止
                        LocalLockSettingActivity.this.finish();
                    }
                }
            }, 0L, 500L, TimeUnit.MILLISECONDS);
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isPolling = AgentUtil.readPreferencesBoolean(context, "polling", false); // 取得
        if (!isPolling) {
            // ポーリング中ではない場合、画面の実行を終了する
            this.stopMonitor();
            this.finish();
            return;
        }

        // Monitoring stops while this screen is in front; the next scheduler tick decides again
        // whether to start it.
        this.stopMonitor();

        this.updatePasswordCondition();

        TextView errmsg = (TextView) findViewById(R.id.ErrorMessage);
        errmsg.setText(this.passwordCondition.guide);

        // One watcher serves both fields, and the filters are reapplied with the maximum length
        // just computed.
        TextWatcher watcher = new PasswordEditWatcher();
        this.setPasswordFilter(this.passwordEdit, this.passwordCondition.maxLength);
        this.passwordEdit.addTextChangedListener(watcher);
        this.setPasswordFilter(this.confirmEdit, this.passwordCondition.maxLength);
        this.confirmEdit.addTextChangedListener(watcher);

        // Sets the OK button state for text that is already present, such as text restored from
        // intent extras.
        this.notifyChangePassword();
    }

    @Override
    protected void onStop() {
        // While isNecLockking reports true, the scheduler and the monitor are stopped and this
        // screen finishes instead of staying behind.
        if (this.lockController != null && this.lockController.isNecLockking()) {
            // 本端末のNEC拡張ロック設定画面を実行中の場合
            if (!this.service.isShutdown()) {
                this.service.shutdown();
            }
            this.stopMonitor();
            finish();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.context = null;
        this.taskManager = null;
        this.passwordCondition = null;
        this.passwordEdit = null;
        this.confirmEdit = null;

        // shutdown lets a tick that is already running complete but schedules no further periodic
        // runs.
        if (this.service != null && !this.service.isShutdown()) {
            this.service.shutdown();
        }
        this.handler = null;
        try {
            // Throws IllegalArgumentException when onCreate returned early before
            // registerReceiver, which is why that exception is swallowed.
            unregisterReceiver(this.mReceiver);
        } catch (IllegalArgumentException e) {
            // このタイミングでは無視しても問題無し
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        // Only once running is false (policy met or dialog confirmed) does leaving the screen stop
        // monitoring and the scheduler; otherwise nothing happens.
        if (!this.running) {
            this.stopMonitor();
            if (!this.service.isShutdown()) {
                this.service.shutdown();
            }
            return;
        }
    }

    /**
     * パスワード初期化ボタン押下時のイベントを処理する
     *
     * @param view
     */
    public void onResetPassword(final View view) {
        if (this.validatePassword()) {
            String newPassword = ViewUtils.getText(passwordEdit);
            ResetPasswordResult result = lockController.resetPassword(newPassword, false);
            // Success shows a toast and closes the screen. A security error opens the dialog. A
            // password-history error or any other failure shows its own toast and clears both
            // fields.
            if (result == ResetPasswordResult.SUCCESS) {
                // 設定変更に成功した場合
                this.showLongLengthToast(R.string.local_lock_password_setting_success);
                this.finish();
            } else if (result == ResetPasswordResult.ERROR_SECURITY) {
                // 設定変更に失敗した場合(SecurityExcetion発生)
                this.showSecurityErrorDialog();
            } else {
                // 設定変更に失敗した場合
                this.showLongLengthToast(result == ResetPasswordResult.ERROR_HISTORY
                        ? R.string.local_lock_password_setting_history_error
                        : R.string.local_lock_password_setting_error);
                this.resetInputForm();
            }
            // finish only schedules the close, so the log entry is written for every attempt that
            // passed validation, successful or not.
            lockController.createLocalLockLog(result.isSucceed());
        }
    }

    private boolean validatePassword() {
        String password = ViewUtils.getText(this.passwordEdit);
        String passwordConfirmation = ViewUtils.getText(this.confirmEdit);
        // Empty fields clear the form with only a log warning and no toast.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirmation)) {
            // パラメータエラーの場合
            Log.w(TAG, "validate error: empty password");
            this.resetInputForm();
            return false;
        }
        // Equality of the two fields is checked only here; the OK button logic looks at the first
        // field alone.
        if (!password.equals(passwordConfirmation)) {
            // パスワード確認エラーの場合
            this.showLongLengthToast(R.string.local_lock_password_confirm_error);
            this.resetInputForm();
            return false;
        }
        return true;
    }

    private void showLongLengthToast(final int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    private void resetInputForm() {
        if (this.passwordEdit != null) {
            this.passwordEdit.setText("");
        }
        if (this.confirmEdit != null) {
            this.confirmEdit.setText("");
        }
    }

    /**
     * Dialog shown when resetPassword reports ERROR_SECURITY: OK opens the lock settings menu and
     * ends this screen, while cancel leaves everything as is.
     */
    private class SecurityErrorDialog extends OkDialog {

        public SecurityErrorDialog(final Context context) {
            super(context, R.string.local_lock_password_error_title, R.string.local_lock_password_error_message,
                    R.string.ok);
        }

        @Override
        protected void onOkClicked() {
            // ロック設定画面を開く
            lockController.startLockSettingMenu();
            running = false;
            LocalLockSettingActivity.this.finish();
        }

        @Override
        protected void onCanceled() {
        }
    }

    private void showSecurityErrorDialog() {
        SecurityErrorDialog dialog = new SecurityErrorDialog(this);
        dialog.show();
    }

    private void setPasswordFilter(final EditText password, final int maxlength) {
        if (password != null) {
            InputFilter[] filters = null;
            // A maxlength of 0 or less means no length filter, and the character filter always
            // applies; setFilters replaces earlier filters, so repeated calls do not stack.
            if (maxlength > 0) {
                filters = new InputFilter[2];
                filters[0] = new GraphicCharacterFilter();
                filters[1] = new InputFilter.LengthFilter(maxlength);
            } else {
                filters = new InputFilter[1];
                filters[0] = new GraphicCharacterFilter();
            }
            password.setFilters(filters);
        }
    }

    private class GraphicCharacterFilter implements InputFilter {

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end,
                final Spanned dest, final int dstart, final int dend) {
            // The change is accepted only if every inserted character is printable ASCII from '!'
            // to '~', so spaces and non-ASCII characters are refused. One bad character rejects
            // the whole insertion: pasting "ab c" inserts nothing. The check covers the whole
            // source, not just start to end.
            if (source.toString().matches("^[!-~]+$")) {
                return source;
            } else {
                return "";
            }
        }

    }

    private void notifyChangePassword() {
        String password = ViewUtils.getText(this.passwordEdit);
        String passwordConfirmation = ViewUtils.getText(this.confirmEdit);

        // For example, with a minimum length of 6 and an alphanumeric rule, "abc123" enables OK,
        // while "abcdef" does not because it has no digit.
        boolean isSatisfiedPassword = !TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirmation);
        isSatisfiedPassword = isSatisfiedPassword && this.passwordCondition.isSatisfiedAll(password);

        Button ok = (Button) this.findViewById(R.id.OkButton);

        ok.setEnabled(isSatisfiedPassword);
    }

    private class PasswordEditWatcher implements TextWatcher {

        public PasswordEditWatcher() {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            notifyChangePassword();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            // DO nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // DO nothing
        }

    }

    /**
     * Policy limits in which 0 disables a check; updatePasswordCondition fills them, and
     * reloadMessage passes the same object to the handler.
     */
    private class PasswordCondition {
        // 条件説明
        String guide = null;

        // 最小文字数
        int minLength = 0;

        // 最大文字数
        int maxLength = 0;

        // 最低数字または英字文字数
        int minNumericOrLetters = 0;

        // 最低数字文字数
        int minNumeric = 0;

        // 最低英字文字数
        int minLetters = 0;

        /**
         * Every check must pass; a null value fails any check whose limit is positive, and with
         * all limits at 0 any value, null included, passes.
         */
        public boolean isSatisfiedAll(final String value) {
            return (this.isSatisfiedMinimumLength(value)
                    && this.isSatisfiedMaximumLength(value)
                    && this.isSatisfiedMinimumNumericOrLetters(value)
                    && this.isSatisfiedMinimumNumeric(value)
                    && this.isSatisfiedMinimumLetters(value));
        }

        public boolean isSatisfiedMinimumLength(final String value) {
            if (this.minLength > 0) {
                if (value == null) {
                    return false;
                }
                if (value.length() < this.minLength) {
                    return false;
                }
            }
            return true;
        }

        public boolean isSatisfiedMaximumLength(final String value) {
            if (this.maxLength > 0) {
                if (value == null) {
                    return false;
                }
                if (value.length() > this.maxLength) {
                    return false;
                }
            }
            return true;
        }

        public boolean isSatisfiedMinimumNumericOrLetters(final String value) {
            if (this.minNumericOrLetters > 0) {
                if (value == null) {
                    return false;
                }
                // Counts digits and ASCII letters together, so "ab!1" gives 3.
                if (this.getCount(value, "[0-9a-zA-Z]") < this.minNumericOrLetters) {
                    return false;
                }
            }
            return true;
        }

        public boolean isSatisfiedMinimumNumeric(final String value) {
            if (this.minNumeric > 0) {
                if (value == null) {
                    return false;
                }
                if (this.getCount(value, "[0-9]") < this.minNumeric) {
                    return false;
                }
            }
            return true;
        }

        public boolean isSatisfiedMinimumLetters(final String value) {
            if (this.minLetters > 0) {
                if (value == null) {
                    return false;
                }
                if (this.getCount(value, "[a-zA-Z]") < this.minLetters) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Each pattern matches a single character, so the result is the number of characters in
         * the class; restarting at m.end() keeps the matches from overlapping. For example, "a1b2"
         * with [0-9] gives 2.
         */
        private int getCount(final String value, final String pattern) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(value);
            int count = 0;
            int pos = 0;
            while (m.find(pos)) {
                count++;
                pos = m.end();
            }
            return count;
        }
    }

    private void updatePasswordCondition() {
        int minPasswordLength = 0;
        int minPasswordNumericOrLetters = 0;
        int minPasswordLetters = 0;
        int minPasswordNumeric = 0;

        // A missing status or quality leaves every minimum at 0, so only the maximum length
        // applies.
        LocalLockStatus status = this.lockController.getLocalLockStatus();
        if (status != null) {
            PasswordQuality quality = status.getPasswordQuality();
            if (quality != null) {
                Integer min = quality.getMinimumLength();
                minPasswordLength = min != null ? min.intValue() : 0;
                // Numeric quality requires one digit or letter and alphabetic quality one letter,
                // while alphanumeric requires one digit and one letter, overriding the letter
                // value set before.
                minPasswordNumericOrLetters = quality.isNumeric() ? 1 : 0;
                minPasswordLetters = quality.isAlphabetic() ? 1 : 0;
                if (quality.isAlphanumeric()) {
                    minPasswordNumeric = 1;
                    minPasswordLetters = 1;
                }
            }
        }
        // Taken from the controller whether or not a status exists.
        int maxPasswordLength = this.lockController.getPasswordMaximumLength();

        StringBuffer sb = new StringBuffer();

        // The first guide line is the change-policy message when isInPasswordExpiration is true or
        // the active password is insufficient, and the expiration message otherwise.
        if (this.lockController.isInPasswordExpiration() || !this.lockController.isActivePasswordSufficient()) {
            sb.append(String.format(messageChangePolicy));
            sb.append("\n");
        } else {
            sb.append(String.format(messagePasswordExpiration));
            sb.append("\n");
        }

        if (minPasswordLength > 0) {
            // Only the length is substituted; the other messages are always formatted with 1,
            // because each of those minimums is at most 1.
            sb.append(String.format(messageMinimumLength, minPasswordLength));
            sb.append("\n");
        }
        if (minPasswordNumericOrLetters > 0) {
            sb.append(String.format(messageNumericOrLetters, 1));
            sb.append("\n");
        }
        if (minPasswordNumeric > 0) {
            sb.append(String.format(messageNumeric, 1));
            sb.append("\n");
        }
        if (minPasswordLetters > 0) {
            sb.append(String.format(messageLetters, 1));
            sb.append("\n");
        }
        // Drops the final newline. For example, a minimum length of 6 with alphanumeric quality
        // yields four lines: the header, length 6, one digit and one letter.
        this.passwordCondition.guide = sb.toString().replaceAll("\\n$", "");
        this.passwordCondition.maxLength = maxPasswordLength;
        this.passwordCondition.minLength = minPasswordLength;
        this.passwordCondition.minNumericOrLetters = minPasswordNumericOrLetters;
        this.passwordCondition.minNumeric = minPasswordNumeric;
        this.passwordCondition.minLetters = minPasswordLetters;

    }

    private void reloadMessage() {
        // Called from the scheduler thread; it skips the refresh when another screen is on top.
        if (!this.isTopActivity()) {
            return;
        }

        // The runnable runs on the main thread. It recomputes the condition and sends that same
        // object as a message for handleMessage to apply. The null check covers onDestroy having
        // already cleared the field.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (passwordCondition == null) {
                    return;
                }
                updatePasswordCondition();

                Message msg = new Message();
                msg.obj = passwordCondition;
                handler.sendMessage(msg);
            }
        });
    }

    private boolean isTopActivity() {
        String packageName = this.getComponentName().getPackageName();
        String className = this.getComponentName().getClassName();

        return this.taskManager.isTopActivity(packageName, className);
    }

    /**
     * サービス停止監視用のインテントを生成する
     *
     * @return PendingIntent
     */
    @Override
    protected PendingIntent createMonitorIntent() {
        // Reuses the launching intent, so a relaunch returns to this screen with the typed text in
        // its extras.
        Intent monitorIntent = this.getIntent();
        monitorIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        monitorIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        monitorIntent.putExtra(INPUT_PASSWORD, this.passwordEdit.getText().toString());
        monitorIntent.putExtra(CONFIRM_PASSWORD, this.confirmEdit.getText().toString());

        PendingIntent pendingIntent;
        // When isSupportedSApi is true, FLAG_IMMUTABLE is added, since Android 12 and later
        // require an explicit mutability flag. Request code 0 with FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing matching pending intent.
        if (BuildInfomation.isSupportedSApi()) {
            pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, monitorIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, monitorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * 端末モデルのlock対応可否を判定する
     *
     * @return lock可能かどうか boolean
     */
    private boolean entrustModelslock() {
        // The model "N-01D" returns true without reading the setting; otherwise the system setting
        // "nec_screen_lock_security" must equal 1, and a missing setting gives false.
        if (Build.MODEL.equals("N-01D")) {
            return true;
        }
        int isLock;
        try {
            isLock = Settings.System.getInt(getContentResolver(), "nec_screen_lock_security");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return isLock == 1;
    }

    // スクリーンオフを判定するBroadCastReceiver
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // On screen off, the scheduler stops and the screen closes only when
                    // entrustModelslock is true; otherwise the screen stays as it is.
                    if (entrustModelslock()) {
                        if (!service.isShutdown()) {
                            service.shutdown();
                        }
                        LocalLockSettingActivity.this.finish();
                    }
                }
            }
        }
    };

    @Override
    protected int getHomeKeyToastType() {
        return ShowHomeKeyToast.TOAST_TYPE_LOCAL_LOCK_SETTING;
    }
}
