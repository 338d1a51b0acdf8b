/*
 * Turns the system's once-a-minute time-tick broadcast into onTimeTick calls on a callback.
 * getIntentFilter lists only Intent.ACTION_TIME_TICK, and handleOnReceive repeats that check on
 * the received action before calling back.
 */
package jp.co.telvezo.bizagent.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

/**
 * 時間経過リスナ<br/>
 */
public class TimeTickListener extends BroadcastListener {
    /** コールバック */
    private TimeTickCallback mCallback;

    /**
     * コンストラクタ<br/>
     * <p>
     * リスナをインスタンス化します。<br/>
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public TimeTickListener(Context context, TimeTickCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_TICK);
        return mFilter;
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            // The null check is needed because equals is called on the action itself here.
            if((action != null) && action.equals(Intent.ACTION_TIME_TICK)) {
                // The callback is used without a null check, so a non-null callback must be passed
                // to the constructor.
                mCallback.onTimeTick();
            }
        }
    }

    /**
     * 時間経過コールバックインターフェース<br/>
     */
    public interface TimeTickCallback extends BroadcastListener.BroadcastCallback {
        /**
         * 一分経過したことを処理します<br/>
         */
        void onTimeTick();
    }
}
