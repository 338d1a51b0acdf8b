/*
 * Asks the user whether to register the password reset token passed in the launching intent, sets
 * it through the device policy service under the agent's admin component, and, when the keyguard
 * is secure, has the user confirm the device credential so the token becomes active. The screen
 * runs only while the polling state is on, checked again in onCreate and onResume, and shows a
 * single dialog that cannot be cancelled. Each outcome writes a completed, failed or denied entry
 * to the reset token log and ends in finishCompleteMessage. Below Android S a home button listener
 * ends the screen; on S and later, onUserLeaveHint does.
 */
package jp.co.telvezo.bizagent.activity;

import static android.hardware.biometrics.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.PasswordResetTokenController;
import jp.co.telvezo.bizagent.entity.event.LocalLockPasswordResetTokenLogTable;
import jp.co.telvezo.bizagent.listener.HomeButtonListener;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.receiver.AgentAdminReceiver;
import jp.co.telvezo.bizagent.util.AgentStateUtils;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * パスワードリセットトークン設定確認画面
 *
 */
public class SetPasswordResetTokenConfirmActivity extends AppCompatActivity {

    private static final String TAG = "SetPasswordResetTokenConfirmActivity";
    /**
     * Application context used for system services, preferences and log writes; the dialog is
     * built with the activity itself instead.
     */
    private Context mContext = null;
    /**
     * Created only below Android S, so onUserLeaveHint uses null here to tell that it is running
     * on S or later.
     */
    private HomeButtonListener mListener = null;
    /**
     * Read from the "reset_password_token" extra in onCreate and cleared in the positive button's
     * finally block, whatever the outcome.
     */
    private String mPasswordResetToken;
    /**
     * Stays non-null once the dialog is shown, which stops onResume from showing it again.
     */
    private AlertDialog mDialog;

    /** デバイス資格情報を確認値をアクティビティから受け取るためのリクエストコード */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;

    /**
     * Answers whether the token is active and whether credential authentication is possible.
     */
    private PasswordResetTokenController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        if (!BuildInfomation.isSupportedSApi()) {
            mListener = new HomeButtonListener(mContext, mCallback);
        }
        Intent intent = getIntent();
        mPasswordResetToken = intent.getStringExtra("reset_password_token");
        mController = new PasswordResetTokenController(mContext);
        // Checked after the extras and controller are set up, and before the window flags, so a
        // screen opened while polling is off closes at once.
        if (!AgentStateUtils.getPollingState(mContext)) {
            finish();
            return;
        }
        // Must run in onCreate, because requestWindowFeature is accepted only before any content
        // is added.
        disableNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again because polling may have stopped while the screen was in the background.
        if (!AgentStateUtils.getPollingState(mContext)) {
            finish();
            return;
        }
        // Runs on every resume, including the return from the credential screen, but the mDialog
        // guard means the dialog is built only once.
        showCompleteResetPasswordDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the activity.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mListener != null) {
            mListener.stop();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Below S this only stops the home button listener; on S and later, leaving the screen
        // counts as finishing it.
        if (mListener != null) {
            //mListenerがnullの場合はAndroid S 以上
            mListener.stop();
        } else {
            finishCompleteMessage();
        }
    }

    /**
     * 通知の表示設定
     *
     */
    private void disableNotification() {

        // ステータスバーを表示させない
        getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On R and later the status bar is hidden through the insets controller; if that throws
        // NullPointerException, the fullscreen flag used on older versions is set instead.
        if (BuildInfomation.isSupportedRApi()) {
            try {
                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
            } catch (NullPointerException e) {
                e.printStackTrace();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * パスワードリセットトークン設定要求ダイアログを表示する
     *
     */
    private synchronized void showCompleteResetPasswordDialog() {
        // Together with synchronized, this check allows at most one dialog per activity instance.
        if (mDialog != null) {
            return;
        }

        if (mListener != null) {
            // Home button watching starts only when the dialog first appears.
            mListener.start();
        }

        // Not cancelable, so Back cannot close it and only Yes or No moves the flow on.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.set_password_reset_token_dialog_title)
                .setMessage(String.format(getString(R.string.set_password_reset_token_dialog_message), getString(R.string.app_name)))
                .setPositiveButton(R.string.set_password_reset_token_dialog_yes, mSetTokenDialogPositiveClickListener)
                .setNegativeButton(R.string.set_password_reset_token_dialog_no, mSetTokenDialogNegativeClickListener)
                .setCancelable(false)
                .create();
        mDialog.show();
    }

    /**
     * パスワードリセットトークンダイアログはい押下
     *
     */
    private DialogInterface.OnClickListener mSetTokenDialogPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // パスワードリセットトークンを設定
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // The token string is sent as UTF-8 bytes, and the boolean result is saved to
                // preferences even when it is false.
                boolean result = devicePolicyManager.setResetPasswordToken(
                        new ComponentName(mContext, AgentAdminReceiver.class),
                        mPasswordResetToken.getBytes(StandardCharsets.UTF_8));
                AgentUtil.writePreferencesBoolean(mContext, "set_password_reset_token", result);
                if (result) {
                    // デバイス資格情報を確認することでパスワードリセットトークン有効化
                    // ロックがかかっている場合のみ。
                    KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                    // Confirmation is requested only when the keyguard is secure. Otherwise
                    // the token state is logged and the activity is finished here.
                    if (km.isKeyguardSecure()) {
                        // This return skips the failure log below; the outcome is then decided in
                        // onActivityResult or in the biometric callback.
                        showConfirmDeviceCredentialScreen();
                        return;
                    }
                    // With no secure keyguard the token is checked straight away; if it is not
                    // active, control falls through to the failure log.
                    if (mController.isResetPasswordTokenActive()) {
                        LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenCompleted(mContext);
                        AgentUtil.writePreferencesBoolean(mContext, "set_password_reset_token_done", true);
                        finishCompleteMessage();
                        return;
                    }
                }
            } catch (SecurityException e) {
                // Exceptions from the policy call are caught and then reach the failure log below.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                // A finally block runs on every path, including the early returns, so the token
                // string is always dropped.
                mPasswordResetToken = null;
            }
            // Reached when setting the token returned false, when the token is not active without
            // a secure keyguard, or after an exception.
            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
            finishCompleteMessage();
        }
    };

    /**
     * パスワードリセットトークンダイアログいいえ押下
     *
     */
    private DialogInterface.OnClickListener mSetTokenDialogNegativeClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Choosing No logs a denial; no token is set.
            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenDenied(mContext);
            finishCompleteMessage();
        }
    };

    /**
     * パスワードリセットトークン完了メッセージを終了する
     *
     */
    private void finishCompleteMessage() {
        // パスワードリセットトークンの通知要求フラグをリセット
        if (!AgentUtil.isScreenLocked(mContext)) {
            // While the screen is locked, the notify request flag is left set.
            AgentUtil.writePreferencesBoolean(mContext, "require_notify_reset_password", false);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes for this request: OK with an active token logs completed, OK with an
        // inactive token logs failed, and any other result (for example cancelled) logs nothing
        // and just finishes.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == Activity.RESULT_OK && mController.isResetPasswordTokenActive()) {
                LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenCompleted(mContext);
                AgentUtil.writePreferencesBoolean(mContext, "set_password_reset_token_done", true);
            } else if (resultCode == Activity.RESULT_OK) {
                // 設定が完了していないこと、トークンがアクティブになっていないことのログ出力
                LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
            }
        } else {
            // Any other request code is treated as a failure.
            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
        }
        /** パスワードリセットトークン完了メッセージを終了する */
        finishCompleteMessage();
    }

    /**
     * デバイス認証ダイアログ表示呼び出し
     *
     */
    private void showConfirmDeviceCredentialScreen() {
        // Q and later use BiometricPrompt; older versions start the system confirm-credential
        // screen, which is done only when the keyguard returns an intent.
        if (BuildInfomation.isSupportedQApi()) {
            showBiometricPrompt();
        } else {
            KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            Intent createConfirmDeviceCredentialIntent = km.createConfirmDeviceCredentialIntent(null,
                    getString(R.string.set_password_reset_token_authentication_window_message));
            if (createConfirmDeviceCredentialIntent != null) {
                startActivityForResult(createConfirmDeviceCredentialIntent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
            }
        }
    }

    /**
     * 生体認証設定
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void showBiometricPrompt() {
        final String biometricTitle = getString(R.string.set_password_reset_token_authentication_window_title_for_android10plus);
        String biometricMessage = getString(R.string.set_password_reset_token_authentication_window_message_for_android10plus);

        // Created on the calling thread, which is the main thread when reached from the dialog
        // click, so the prompt callbacks are posted back to the UI thread.
        Handler handler = new Handler();
        Executor executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        // 生体認証利用可否判定
        if (!mController.canAuthenticate()) {
            // 生体認証が利用不可能な場合
            LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
            finishCompleteMessage();
            return;
        }

        BiometricPrompt biometricPrompt;

        // On R and later only the device credential is allowed; Q has no authenticator mask, so it
        // uses setDeviceCredentialAllowed instead.
        if (BuildInfomation.isSupportedRApi()) {
            biometricPrompt = new BiometricPrompt.Builder(mContext).setTitle(biometricTitle)
                    .setSubtitle(biometricMessage)
                    .setAllowedAuthenticators(DEVICE_CREDENTIAL)
                    .build();
        } else {
            biometricPrompt = new BiometricPrompt.Builder(mContext).setTitle(biometricTitle)
                    .setSubtitle(biometricMessage)
                    .setDeviceCredentialAllowed(true)
                    .build();
        }

        // If this signal is cancelled, the screen finishes without writing a log entry.
        CancellationSignal cancelSignal = new CancellationSignal();
        cancelSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.w(TAG,"cancelled BiometricPrompt Authentication");
                finishCompleteMessage();
            }
        });

        biometricPrompt.authenticate(cancelSignal, executor, createBiometricAuthenticationCallback());
    }

    /**
     * BiometricPromptの認証結果を処理するためのコールバック
     */
    private BiometricPrompt.AuthenticationCallback createBiometricAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                // ユーザーによるキャンセル以外は失敗ログを出力
                Log.w(TAG,"BiometricPrompt Authentication Error:" + errorCode + " : " + errString);
                // A cancel by the user finishes the screen without a failure entry; every other
                // error code is logged as a failure.
                if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
                }
                finishCompleteMessage();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Log.d(TAG,"BiometricPrompt Authentication Succeeded");
                // Same decision as the RESULT_OK branch of onActivityResult: completion is logged
                // only if the token is now active.
                if (mController.isResetPasswordTokenActive()) {
                    LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenCompleted(mContext);
                    AgentUtil.writePreferencesBoolean(mContext, "set_password_reset_token_done", true);
                } else {
                    // 設定が完了していないこと、トークンがアクティブになっていないことのログ出力
                    LocalLockPasswordResetTokenLogTable.createPasswordResetTokenLogTokenFailed(mContext);
                }
                finishCompleteMessage();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.w(TAG,"BiometricPrompt Authentication Failed");
                // A failed attempt is only logged here; the prompt stays open for further attempts.
            }
        };
    }

    /**
     * ホームボタンが押された場合のコールバッククラス
     */
    private HomeButtonListener.HomeButtonCallback mCallback = new HomeButtonListener.HomeButtonCallback() {
        // A home press ends the screen in the same way as the other exit paths, clearing the
        // notify flag when the screen is unlocked.
        @Override
        public void onHomeButtonPressed() {
            finishCompleteMessage();
        }
    };

}
