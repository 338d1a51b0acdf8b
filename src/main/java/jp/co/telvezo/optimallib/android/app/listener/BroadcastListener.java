/*
 * Wraps an Android BroadcastReceiver so that subclasses only supply an IntentFilter and a handler.
 * start registers the inner receiver on mContext with the subclass's filter, and stop unregisters
 * it. The mRunning flag turns repeated calls to either method into no-ops, so each registration is
 * matched by exactly one unregistration. Broadcasts reach handleOnReceive through the inner
 * receiver.
 */
package jp.co.telvezo.optimallib.android.app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Broadcastをフックするためのリスナ
 * 
 */
public abstract class BroadcastListener {
    
    /**
     * Empty marker type that the subclasses' callback interfaces extend.
     */
    public interface BroadcastCallback {
    }
    
    public static final String SCHEME_PACKAGE = "package";
    
    private boolean mRunning = false;
    
    /**
     * One receiver instance is kept for the object's whole life, since unregisterReceiver must be
     * given the same instance that was registered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOnReceive(context, intent);
        }
    };
    
    protected final Context mContext;
    
    /**
     * コンストラクタ
     * 
     * @param context
     *         Context
     */
    protected BroadcastListener(Context context) {
        mContext = context;
    }
    
    /**
     * リスナの動作を開始
     */
    public final void start() {
        if (mRunning == false) {
            
            // getIntentFilter is called again on each start, so a subclass may build a fresh
            // filter every time.
            final IntentFilter intentFilter = getIntentFilter();
            if (intentFilter != null) {
                mContext.registerReceiver(mReceiver, intentFilter);
            } else {
                // フィルタ未指定時は空の IntentFilter で登録
                mContext.registerReceiver(mReceiver, new IntentFilter());
            }
            mRunning = true;
        }
    }
    
    /**
     * リスナの動作を停止
     */
    public final void stop() {
        if (mRunning == true) {
            mContext.unregisterReceiver(mReceiver);
            mRunning = false;
        }
    }
    
    /**
     * Broadcast イベント受信時の処理
     * 
     * @param context
     *            Context
     * @param intent
     *            Intent
     */
    protected abstract void handleOnReceive(Context context, Intent intent);
    
    /**
     * フックする IntentFilter を取得するための抽象メソッド
     * 
     * null の場合は空の IntentFilter で登録される
     * 
     * @return IntentFilter
     */
    protected abstract IntentFilter getIntentFilter();
    
    /**
     * package スキームの URI からスキーム固有部分(パッケージ名)を取得
     * 
     * @param intent
     *         Intent
     * @return スキームパッケージ名
     */
    protected final String getSchemePackageName(Intent intent) {
        // For data such as "package:com.example.app" this returns "com.example.app"; it returns
        // null when there is no data or when the scheme is different.
        final Uri data = intent.getData();
        if (data != null && SCHEME_PACKAGE.equals(data.getScheme())) {
            return data.getSchemeSpecificPart();
        }
        return null;
    }
}
