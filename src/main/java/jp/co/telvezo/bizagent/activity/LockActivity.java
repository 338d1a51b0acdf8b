/*
 * Provides the lock screen hooks for AbstractLockActivity. actOnCreate makes the window full
 * screen, untitled and kept on, waits 500 ms and inflates the lock layout into mToastView.
 * actOnUserLeaveHint shows the guard view, unless the device lacks overlay support and the screen
 * is locked. actOnDestroy releases the view unless mReqLockFlg is set, and getObserveAction maps
 * each action type to a broadcast action string.
 */
package jp.co.telvezo.bizagent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

import jp.co.telvezo.bizagent.R;
import jp.co.telvezo.bizagent.controller.DeviceLockController;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * LockActivity<b>
 * lockを画面に表示するためのアクティビティ.
 *
 */
public class LockActivity extends AbstractLockActivity {
    protected View mToastView;

    protected void actOnCreate(Bundle savedInstanceState) {
        // ソフトキーボード表示時は画面をパンする
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (BuildInfomation.isSupportedRApi()) {
            // Android 11以降がインストールされている端末の場合
            try {
                // getInsetsController can return null, in which case the NullPointerException
                // falls back to the full-screen flag.
                this.getWindow().getInsetsController().hide(WindowInsetsCompat.Type.statusBars());
            } catch (NullPointerException e) {
                e.printStackTrace();
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            // Android 10以前の場合
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // Blocks the calling thread for 500 ms before inflating the layout.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // ロック時画面のlayoutを指定する
        mToastView = getLayoutInflater().inflate(R.layout.lock, null);
    }

    protected void actOnUserLeaveHint() {
        if (!DeviceLockController.isOverlaySupportedDevice()) {
            if (AgentUtil.isScreenLocked(this)) {
                // スクリーンロック中はトーストを表示しない
                return;
            }
        }
        // 画面にロック用のトーストを表示する
        showGuardView();
    }

    protected void actOnDestroy() {
        // mToastView is kept while mReqLockFlg is set and released only otherwise.
        if (!AbstractLockActivity.mReqLockFlg) {
            this.mToastView = null;
        }
    }

    @Override
    protected String getObserveAction(ObserveActionTypes actionType) {
        switch (actionType) {
        case OBSERVE_LOCK:
            return "jp.co.telvezo.bizagent.action.OBSERVE_LOCK";
        case SHOW_GUARD_VIEW:
            return "jp.co.telvezo.bizagent.action.OBSERVE_SHOW_TOAST";
        case CANCEL_GUARD_VIEW:
            return "jp.co.telvezo.bizagent.action.OBSERVE_CANCEL_TOAST";
        default:
            //　想定外のアクションが発生すると例外処理が発生する
            throw new IllegalArgumentException();
        }
    }
}
