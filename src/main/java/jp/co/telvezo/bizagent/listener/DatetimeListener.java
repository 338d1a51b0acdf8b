package jp.co.telvezo.bizagent.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.telvezo.optimallib.android.app.listener.BroadcastListener;

/**
 * 日時変更リスナ<br/>
 */
public class DatetimeListener extends BroadcastListener {
    /** コールバック */
    private DatetimeCallback mCallback;

    /**
     * コンストラクタ<br/>
     * <p>
     * リスナをインスタンス化します。<br/>
     *
     * @param context コンテキスト
     * @param callback コールバック
     */
    public DatetimeListener(Context context, DatetimeCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected IntentFilter getIntentFilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mFilter.addAction(Intent.ACTION_DATE_CHANGED);
        return mFilter;
    }

    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(Intent.ACTION_TIME_CHANGED.equals(action)) {
                mCallback.onTimeChanged();
            } else if(Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                mCallback.onTimezoneChanged();
            } else if(Intent.ACTION_DATE_CHANGED.equals(action)) {
                mCallback.onDateChanged();
            }
        }
    }

    /**
     * 日時変更コールバックインターフェース<br/>
     */
    public interface DatetimeCallback extends BroadcastListener.BroadcastCallback {
        /**
         * 時刻が変更されたことを処理します<br/>
         */
        void onTimeChanged();

        /**
         * タイムゾーンが変更されたことを処理します<br/>
         */
        void onTimezoneChanged();

        /**
         * 日付が変わったことを処理します<br/>
         */
        void onDateChanged();
    }
}
