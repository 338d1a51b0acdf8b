/*
 * Listens for the close-system-dialogs broadcast and reports a Home button press to a callback.
 * getIntentFilter names that single action, and handleOnReceive reads the intent's "reason" string
 * extra. It calls onHomeButtonPressed only when that extra equals "homekey", so dialogs closed for
 * any other reason are ignored.
 */
package jp.co.telvezo.bizagent.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

/**
 * Homeボタン押下リスナ<br/>
 */
public class HomeButtonListener extends BroadcastListener {
    /** コールバック */
    private HomeButtonCallback mCallback;

    /** reason */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    /** reason value */
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * コンストラクタ<br/>
     * <p>
     * リスナをインスタンス化します。<br/>
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public HomeButtonListener(Context context, HomeButtonCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        // A null callback is tolerated, so a listener built without one simply stays silent.
        if((intent != null) && (mCallback != null)) {
            String action = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // equals is called on the constant, so an intent without a reason extra yields null
            // here and just fails the match instead of throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(action)) {
                mCallback.onHomeButtonPressed();
            }
        }
    }

    /**
     * Homeボタン押下コールバックインターフェース<br/>
     */
    public interface HomeButtonCallback extends BroadcastListener.BroadcastCallback {
        /**
         * Homeボタンの押下を処理します<br/>
         */
        void onHomeButtonPressed();
    }
}
