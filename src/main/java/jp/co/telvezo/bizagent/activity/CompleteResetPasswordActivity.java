/*
 * Shows a one-time OK dialog reporting that the device password reset finished, drawn over the
 * lock screen with the status bar hidden. Both onCreate and onResume finish the activity at once
 * when AgentStateUtils reports polling off; otherwise onResume shows the dialog. OK, cancel, the
 * home-button callback, and onUserLeaveHint when no listener exists all go through
 * finishCompleteMessage. That method clears the pending-notice preference unless the screen is
 * locked, sends an unregister request to DisplayService, stops the listener and finishes. The home
 * listener exists only when isSupportedSApi is false, and it is started once the dialog is shown.
 */
package jp.co.telvezo.bizagent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.listener.HomeButtonListener;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.service.DisplayService;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.app.view.OkDialog;

/**
 * 端末パスワードの再設定完了メッセージの表示
 */
public class CompleteResetPasswordActivity extends AppCompatActivity {

    /**
     * Application context, set in onCreate and reused for the polling check, preferences, the
     * listener and the service intent.
     */
    private Context mContext = null;

    /**
     * Stays null when isSupportedSApi is true, and every use checks for null first.
     */
    private HomeButtonListener mListener;

    /**
     * Assigned only in showCompleteResetPasswordDialog and never reset, so the dialog is created
     * at most once per activity instance.
     */
    private CompleteResetPasswordDialog mDialog;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getApplicationContext();
        if (!BuildInfomation.isSupportedSApi()) {
            mListener = new HomeButtonListener(mContext, mCallback);
        }

        // The polling check runs before any window setup, so a disabled agent never changes the
        // window flags.
        if (!AgentStateUtils.getPollingState(mContext)) {
            finish();
            return;
        }

        disableNotification();

        // On Oreo MR1 and above, lock-screen display is set once here through activity methods;
        // older versions use window flags in onResume instead.
        if (BuildInfomation.isSupportedOreoMR1Api()) {
            setShowOverKeyGuardOverOreoMr1Api();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, so a message left in the background is dropped if polling
        // has since been turned off.
        if (!AgentStateUtils.getPollingState(mContext)) {
            finish();
            return;
        }

        // addFlags ORs the bits in, so repeating this on each resume leaves the same flags set.
        if (!BuildInfomation.isSupportedOreoMR1Api()) {
            setShowOverKeyGuard();
        }

        // Repeated resumes do not stack dialogs, because the method returns early once mDialog
        // exists.
        showCompleteResetPasswordDialog();
    }

    /**
     * ホームボタンが押されたとき
     */
    private HomeButtonListener.HomeButtonCallback mCallback = new HomeButtonListener.HomeButtonCallback() {
        @Override
        public void onHomeButtonPressed() {
            finishCompleteMessage();
        }
    };

    /* (非 Javadoc)
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        // With a listener, leaving only stops it and the message stays open; without one (S and
        // above), leaving counts as acknowledging the message.
        if (mListener != null) {
            // ホーム・アプリケーションキーイベントリスナー
            mListener.stop();
        } else {
            finishCompleteMessage();
        }
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mListener != null) {
            // ホーム・アプリケーションキーイベントリスナー
            mListener.stop();
        }
        // Dismissing here keeps the dialog window from outliving its activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 通知の無効化
     */
    @SuppressLint("NewApi")
    private void disableNotification() {
        Window window = getWindow();
        // requestWindowFeature has to precede any content; this class never calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (BuildInfomation.isSupportedRApi()) {
            try {
                // getInsetsController can return null before the decor view exists, which is why
                // the fallback below is needed.
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } catch (NullPointerException e) {
                // WindowInsetsControllerが取得できない場合はフラグで全画面化
                e.printStackTrace();
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 初回ロック画面のオープン要求
     */
    private void setShowOverKeyGuard() {
        Window window = getWindow();
        @SuppressWarnings("deprecation")
        int flag =
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

        window.addFlags(flag);
    }

    /**
     * 端末パスワードの再設定完了メッセージのオープン
     */
    private synchronized void showCompleteResetPasswordDialog() {
        // synchronized plus the null check means a second resume reuses the existing dialog
        // instead of showing another.
        if (mDialog == null) {
            mDialog = new CompleteResetPasswordDialog(CompleteResetPasswordActivity.this);
            mDialog.show();
        }
    }

    /**
     * 初回ロック画面のオープン要求(Android8対応)
     */
    @SuppressLint("NewApi")
    private void setShowOverKeyGuardOverOreoMr1Api() {
        setShowWhenLocked(true);
        setTurnScreenOn(true);
    }

    /**
     * 端末パスワードの再設定完了確認処理
     */
    private void finishCompleteMessage() {
        // スクリーンロックでなければ書き込む
        if(!AgentUtil.isScreenLocked(mContext)) {
            AgentUtil.writePreferencesBoolean(mContext, "require_notify_reset_password", false);
        }
        // 端末パスワードの再設定完了通知
        notifyFinished();

        // The listener may already be stopped by onUserLeaveHint, and onDestroy stops it again.
        if (mListener != null) {
            // ホーム・アプリケーションキーイベントリスナー
            mListener.stop();
        }
        finish();
    }

    /**
     * 端末パスワードの再設定完了通知
     */
    private void notifyFinished() {
        // Sends an unregister request tagged CompleteResetPassword, with is_closed false, to
        // DisplayService.
        Intent intent = new Intent(mContext, DisplayService.class);
        intent.putExtra("request", "unregister");
        intent.putExtra("command_name", "CompleteResetPassword");
        intent.putExtra("is_closed", false);
        startService(intent);
    }

    /**
     * 端末パスワードの再設定完了ダイアログ
     */
    private class CompleteResetPasswordDialog extends OkDialog {
        /**
         * Constructor
         * @param context Application context
         */
        public CompleteResetPasswordDialog(Context context) {
            // The message string is formatted with the app name; the activity itself is passed as
            // the context.
            super(context,
                    R.string.complete_password_reset_title,
                    CompleteResetPasswordActivity.this.getString(R.string.complete_password_reset_message,
                            CompleteResetPasswordActivity.this.getString(R.string.app_name)),
                    R.string.ok,
                    android.R.drawable.ic_menu_info_details);
        }

        /* (非 Javadoc)
         * @see jp.co.telvezo.optimallib.android.app.view.OkDialog#onShowed()
         */
        @Override
        protected void onShowed() {
            // Home-button monitoring begins only after the dialog is visible.
            if (mListener != null) {
                mListener.start();
            }
        }

        /* (非 Javadoc)
         * @see jp.co.telvezo.optimallib.android.app.view.OkDialog#onOkClicked()
         */
        @Override
        protected void onOkClicked() {
            finishCompleteMessage();
        }

        /* (非 Javadoc)
         * @see jp.co.telvezo.optimallib.android.app.view.OkDialog#onCanceled()
         */
        @Override
        protected void onCanceled() {
            // Cancelling the dialog is handled exactly like pressing OK.
            finishCompleteMessage();
        }
    }
}
