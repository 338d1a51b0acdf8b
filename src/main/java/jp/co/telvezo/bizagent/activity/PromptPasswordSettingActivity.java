/*
 * Shows a prompt asking the user to change a device lock password that no longer meets policy, and
 * counts down the deferrals left, keeping the count in the prefs provider. onCreate finishes at
 * once unless "polling" is on and a password change is required. When the count is zero or less
 * (on Nougat and above it is forced to zero), it sets the suspended flag and runs
 * SuspendOrHideAppTask behind a spinner that cannot be cancelled. Leaving the prompt runs
 * doEndProcess. Below Tiramisu the buttons and back key call it, and from Tiramisu on onDestroy
 * does. Other components close the prompt through finishActivity, which reaches a running instance
 * through onNewIntent.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.app.notification.AgentNotifications;
import jp.co.telvezo.bizagent.controller.LocalLockController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentPrefsProviderUtil;
import jp.co.telvezo.bizagent.service.PromptPasswordSettingJobService;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * about new password setting.
 *
 */
public class PromptPasswordSettingActivity extends AppCompatActivity {
    /**
     * Default for the stored count when nothing has been written yet; with 3 the first prompt
     * shows 2 remaining.
     */
    public static final int MAX_REMAINED_VALUE = 3;
    private static final String FINISH_INTENT_KEY = "finish_intent_key";

    /**
     * Holds the stored count as read in onCreate. Each doEndProcess pre-decrements it and writes
     * it back.
     */
    private int remainedCount = MAX_REMAINED_VALUE;

    private ProgressDialog progressDialog;

    private LocalLockController localLockController;

    /**
     * Set only after every early exit in onCreate, so onDestroy skips doEndProcess for instances
     * that closed without showing anything.
     */
    private boolean isPromptShown;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startActivity(Context context) {
        // NEW_TASK lets a non-activity context start the prompt. SINGLE_TOP hands the intent to an
        // instance already on top through onNewIntent instead of stacking another one.
        Intent intent = new Intent(context, PromptPasswordSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void finishActivity(Context context) {
        Intent intent = new Intent(context, PromptPasswordSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra makes a new instance finish in onCreate, and an existing top instance finish
        // in onNewIntent.
        intent.putExtra(FINISH_INTENT_KEY, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume repeats this check, so an open prompt closes once polling is turned off.
        if (!AgentUtil.readPreferencesBoolean(this, "polling", false)) {
            stopLockTaskAndFinish();
            return;
        }
        // An instance created only by finishActivity closes before any layout or count is touched.
        if (getIntent().getBooleanExtra(FINISH_INTENT_KEY, false)) {
            stopLockTaskAndFinish();
            return;
        }
        setContentView(R.layout.activity_prompt_password_setting);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // The decor no longer fits system windows, so padding it by the system bar insets keeps
        // the content clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (view, insets) -> {
            view.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
            return insets;
        });
        setSupportActionBar(findViewById(R.id.prompt_password_setting_toolbar));
        localLockController = new LocalLockController(getApplicationContext());

        remainedCount = AgentPrefsProviderUtil.readPrefsProviderInt(this,
                "prompt_password_setting_count_key",
                MAX_REMAINED_VALUE);
        // From Nougat on, the stored count is ignored and the restricted path runs on the first
        // prompt.
        if (BuildInfomation.isSupportedNougatApi()) {
            remainedCount = 0;
        }
        if (!AgentUtil.isRequiredChangePassword(this)) {
            // Immediately finish if the password meet the requirements for the current policy
            stopLockTaskAndFinish();
            return;
        }
        isPromptShown = true;
        setLayout(remainedCount);
        // Example: a stored 1 shows "0 remaining" and doEndProcess writes 0, so the next prompt
        // reads 0 and enters this branch.
        if (remainedCount <= 0) {
            showProgress();
            // suspend or hide apps forcibly.
            AgentPrefsProviderUtil.writePrefsProviderBoolean(this,
                    "is_suspended_app_for_password_setting_key",
                    true);
            // The flag is written before the task starts. The listener only removes the spinner,
            // whatever the result.
            new SuspendOrHideAppTask(this, new SuspendOrHideAppTask.OnFinishListener() {
                @Override
                public void onFinish(Boolean result) {
                    dismissProgress();
                }
            }).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(FINISH_INTENT_KEY, false)) {
            stopLockTaskAndFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AgentUtil.readPreferencesBoolean(this, "polling", false)) {
            stopLockTaskAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner is dismissed first so it does not outlive the activity.
        dismissProgress();
        // From Tiramisu on, the count, the follow-up job and the notification are handled here on
        // every destroy of a shown prompt. Below Tiramisu the button handlers do it instead.
        if (BuildInfomation.isSupportedTiramisuApi() && isPromptShown) {
            doEndProcess();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            doEndProcess();
        }
        // Below Tiramisu, doEndProcess has already run by this point, before the activity
        // finishes.
        stopLockTaskAndFinish();
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onLaterClick(View view) {
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            doEndProcess();
        }
        stopLockTaskAndFinish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onSetNowClick(View view) {
        if (!BuildInfomation.isSupportedTiramisuApi()) {
            doEndProcess();
        }
        startLockSettingMenuAndFinish();
    }

    /**
     * The parameter shadows the field, so the decrement below changes only the shown number; the
     * field is lowered separately in doEndProcess. Example: stored 3 shows 2. An expired password
     * takes precedence over an insufficient one. If neither applies, the layout's own text stays.
     */
    private void setLayout(int remainedCount) {
        TextView messageText = findViewById(R.id.messageText);

        if (!localLockController.isInPasswordExpiration()) {
            // If the reason for the failure of the policy of the device requires the change, post the appropriate message.
            messageText.setText(getMessage(R.string.local_lock_prompt_expiration_date_expired, remainedCount));
        } else if (!localLockController.isActivePasswordSufficient()) {
            messageText.setText(getMessage(R.string.local_lock_prompt_change_policy_message, remainedCount));
        }
        if (remainedCount > 0) {
            TextView remainedCountText = findViewById(R.id.remainedCountText);
            remainedCountText.setVisibility(View.VISIBLE);
            remainedCount -= 1;
            remainedCountText.setText(getString(R.string.local_lock_remained_count_text, remainedCount));
            // The first occurrence of the number's digits in the formatted text is coloured red.
            setHighlightText(remainedCountText, String.valueOf(remainedCount));
        }
    }

    /**
     * Builds the base message plus a warning sub-message while the count is positive, or the
     * restricted sub-message at zero or below. Both embed the suspend or hide wording for the API
     * level.
     */
    private String getMessage(int type, int remainedCount) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(type));
        if (remainedCount > 0) {
            sb.append(getString(R.string.local_lock_prompt_sub_message, getSubMessageForApiLevel()));
        } else {
            sb.append(getString(R.string.local_lock_prompt_restricted_sub_message, getSubMessageForApiLevel()));
        }
        return sb.toString();
    }

    private String getSubMessageForApiLevel() {
        String string;
        if (BuildInfomation.isSupportedNougatApi()) {
            // >= Nougat
            string = getString(R.string.local_lock_prompt_suspend_app_message);
        } else {
            // <= Marshmallow
            string = getString(R.string.local_lock_prompt_hide_app_message);
        }
        return string;
    }

    private void setHighlightText(final TextView textView, final String hightlightText) {
        String orgText = textView.getText().toString();
        // With no match (-1) the text stays unstyled.
        int index = orgText.indexOf(hightlightText);

        if (index > -1) {
            Spannable span = new SpannableString(orgText);

            span.setSpan(new ForegroundColorSpan(Color.RED),
                    index, index + hightlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(span, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Stores the decremented count and a timestamp from uptimeMillis, which counts from boot
     * rather than wall-clock time, then always posts the notification.
     */
    private void doEndProcess() {
        AgentPrefsProviderUtil.writePrefsProviderInt(this,
                "prompt_password_setting_count_key",
                --remainedCount);

        AgentPrefsProviderUtil.writePrefsProviderLong(this,
                "prompt_password_setting_display_timestamp_key",
                SystemClock.uptimeMillis());

        // The follow-up job is scheduled only while the count is zero or more. Example: a stored 0
        // is written as -1, so no job is scheduled, but the notification still appears.
        if (remainedCount > -1) {
            PromptPasswordSettingJobService.startJob(this);
        }
        String title = getString(R.string.local_lock_notification_message_need_password_change);
        AgentNotifications.notifySuspendOrHideApp(this, title);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopLockTaskAndFinish() {
        finish(); // need not call stopLockTask
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startLockSettingMenuAndFinish() {
        // stopLockTask exists only from Lollipop on. Lock task mode is left before the lock
        // settings menu opens.
        if (AndroidApiVersions.isSupportedLollipopApi()) {
            stopLockTask();
        }
        localLockController.startLockSettingMenu();
        finish();
    }

    private void showProgress() {
        // The dialog is not cancellable, so the user cannot dismiss it before the suspend or hide
        // task reports back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.local_lock_progress_title_disabling));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        // progressDialog exists only on the restricted path, but onDestroy calls this for every
        // instance, so the null check is needed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
