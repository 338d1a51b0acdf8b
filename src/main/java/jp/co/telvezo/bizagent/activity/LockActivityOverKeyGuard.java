/*
 * Sets up a full-screen lock activity that keeps the screen on and, on platform levels below Oreo
 * MR1, shows over the keyguard and dismisses it. It then puts the guard view back whenever the
 * user leaves with Home. The base class drives the lifecycle through the act* hooks. actOnCreate
 * prepares the window, actOnUserLeaveHint re-shows the guard, actOnDestroy clears the
 * failed-password lock, and getObserveAction maps each observe type to a broadcast action string.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.util.BuildInfomation;
import jp.co.telvezo.optimallib.android.app.view.OkDialog;

/**
 * シンプルなオーバーレイ画面ロック　なんも使わないパターンもここで。<br>
 * KeyGuard越えてwindow焼いたときにHOMEぬけたらガードの張り直し <br>
 * （画面オフからのパスコードロック復帰等でHOME抜けされた際にガードの張り直しをする機能を有している）。<br>
 */
public class LockActivityOverKeyGuard extends AbstractLockActivity {

    /**
     * Window features must be requested before any content is set, so the no-title request comes
     * first.
     */
    @Override
    protected void actOnCreate(final Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (BuildInfomation.isSupportedRApi()) {
            try {
                // getInsetsController can return null here, and the hide call then throws
                // NullPointerException; the catch falls back to the legacy fullscreen flag so the
                // status bar is still hidden.
                getWindow().getInsetsController().hide(WindowInsetsCompat.Type.statusBars());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                /** 上記処理だけで動作しない場合があるため、以下文を実行 */
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the display awake for as long as this lock window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From Oreo MR1 on, these flags are not set here; the subclass calls setShowWhenLocked
        // instead when it needs the window above the lock screen.
        if (!BuildInfomation.isSupportedOreoMR1Api()) {
            // ロック画面上に表示し、キーガードを解除する
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Translucent navigation is applied only on devices that do not support the system lock.
        if (!DeviceLockController.isSystemLockSupportedDevice()) {
            // ナビゲーションバーを半透明にする
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Pan mode shifts the window so a focused input stays visible, without resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // パスワード連続失敗によるロックの場合はダイアログを表示する
        if (LOCK_TYPE_FAILED_PASSWORDS == mLockType) {
            // A one-button notice tells the user the lock came from repeated password failures.
            new OkDialog(this, R.string.app_name, R.string.local_lock_failed_passwords_for_lock_message, R.string.ok).show();
        }
    }

    /**
     * Leaving through Home or a similar user action would expose the device, so the guard view is
     * shown again right away.
     */
    @Override
    protected void actOnUserLeaveHint() {
        showGuardView();
    }

    @Override
    protected void actOnDestroy() {
        // Clears the failed-password lock state when the activity is destroyed, so a later lock
        // does not inherit it.
        mLockController.resetFailedPasswordsLock();
    }

    /**
     * Each observe type maps to a fixed action string; any other value throws
     * IllegalArgumentException.
     */
    @Override
    protected String getObserveAction(final ObserveActionTypes type) {
        switch (type) {
            case OBSERVE_LOCK:
                return "jp.co.telvezo.bizagent.action.OBSERVE_LOCK_OVER_KEY_GUARD";
            case SHOW_GUARD_VIEW:
                return "jp.co.telvezo.bizagent.action.OBSERVE_SHOW_OVERLAY";
            case CANCEL_GUARD_VIEW:
                return "jp.co.telvezo.bizagent.action.OBSERVE_CANCEL_OVERLAY";
            default:
                throw new IllegalArgumentException();
        }
    }

}
