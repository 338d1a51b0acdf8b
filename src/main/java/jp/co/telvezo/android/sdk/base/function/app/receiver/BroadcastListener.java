/*
 * Ties one BroadcastReceiver to each instance, so subclasses supply only a filter and a handler.
 * start registers the receiver on the stored context with the subclass's filter, and stop
 * unregisters it. A running flag makes repeated start or stop calls do nothing, which lets them be
 * called from paired lifecycle callbacks.
 */
package jp.co.telvezo.android.sdk.base.function.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
*
* {@link BroadcastReceiver}の登録と解除を抽象化します。このクラスをActivityが所有(HAS-A)して、onResume/onPauseなどでstart/stopを行います。<br>
*
*/
public abstract class BroadcastListener {

    /**
     *
     * このインタフェースを実装したリスナが通知を飛ばします。
     *
     */
    protected static interface BroadcastCallback {

    }

    /**
     * Both registration and unregistration go through this one context.
     */
    protected Context mContext = null;

    /**
     *
     * レシーバの登録に使用するコンテキストを指定して生成します。<br>
     * <br>
     * @param context
     */
    protected BroadcastListener(Context context) {
        mContext = context;
    }

    protected abstract void handleOnReceive(Context context, Intent intent);
    protected abstract IntentFilter getIntentFilter();
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean mRunning = false;
    /**
     * Created once per instance and reused across start/stop cycles, so unregisterReceiver gets
     * the same object that was registered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastListener.this.handleOnReceive(context, intent);
        }
    };

    /**
     *
     * レシーバを登録します。<br>
     * 例えば、{@link android.app.Activity} ではonResume時などが一般的。<br>
     * <br>
     */
    public final void start() {

        if (!mRunning) {
            // getIntentFilter is called on every start, so a subclass may build a fresh filter
            // each time.
            mContext.registerReceiver(mReceiver, getIntentFilter());

            mRunning = true;
        }
    }

    /**
     *
     * start()の対になるメソッド。<br>
     * 例えば、{@link android.app.Activity} でのonPause時など。<br>
     */
    public final void stop() {

        if (mRunning) {
            mContext.unregisterReceiver(mReceiver);

            mRunning = false;
        }
    }

}
