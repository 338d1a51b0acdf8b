/*
 * Shows a subclass-built view as a window overlay that removes itself ten seconds after the last
 * show. The constructor builds the view once through createView. show adds the view with the
 * subclass's layout parameters and starts a countdown whose finish calls cancel, which removes the
 * view. Both public methods are synchronized and guarded by mIsShowing, so each display adds the
 * view once and removes it once.
 */
package jp.co.telvezo.bizagent.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

/**
 * オーバーレイ表示の共通実装を行う
 */
public abstract class AbsOptimalOverlay {
    private static final String TAG = "AbsOptimalOverlay";
    private Context mContext;
    private boolean mIsShowing = false;
    private View mDisplayView;
    private WindowManager mWindowManager;

    /** イベントを発行するまでのタイマー */
    private CountDownTimer mTimer = new CountDownTimer(10000, 1000) {
        /** {@inheritDoc} */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        /** {@inheritDoc} */
        @Override
        public void onFinish() {
            AbsOptimalOverlay.this.cancel();
        }
    };

    /**
     * コンストラクタ
     * @param context このクラスを呼び出すContext
     */
    public AbsOptimalOverlay(Context context) {
        // createView runs inside this base constructor, before a subclass's own fields are
        // assigned; with no window manager the view stays null and show and cancel return at once.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager != null) {
            mDisplayView = createView();
        }
    }

    /**
     * アプリケーションのContextを取得
     * @return Context
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * 表示内容のView作成
     * @return 表示内容のView
     */
    protected abstract View createView();

    /**
     * 表示するためのレイアウトパラメータ取得
     * @return 表示パラメータ
     */
    protected abstract WindowManager.LayoutParams getLayoutParams();

    /**
     * オーバーレイ表示
     */
    public synchronized void show() {
        if (mDisplayView == null) {
            return;
        }

        // Showing again while visible does not add the view a second time; it only restarts the
        // ten-second countdown.
        if (mIsShowing) {
            mTimer.cancel();
        } else {
            try {
                mWindowManager.addView(mDisplayView, getLayoutParams());
            } catch (SecurityException e) {
                // A SecurityException is printed. The timer does not start and the overlay is
                // not marked as showing.
                e.printStackTrace();
                return;
            }
        }

        // Reached after a fresh add or a restart; mIsShowing becomes true only once the view is on
        // screen.
        mTimer.start();
        mIsShowing = true;
    }

    /**
     * オーバーレイ表示のキャンセル
     */
    public synchronized void cancel() {
        if (mDisplayView == null) {
            return;
        }

        if (mIsShowing) {
            mWindowManager.removeView(mDisplayView);
            mTimer.cancel();
            mIsShowing = false;
        }
    }
}
