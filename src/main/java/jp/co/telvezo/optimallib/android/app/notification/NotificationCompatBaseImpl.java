/*
 * Builds notifications with the older pre-builder Notification API. It is the last fallback in
 * NotificationCompat because isSupported returns true unconditionally. Color and large icon calls
 * are accepted but have no effect.
 */
package jp.co.telvezo.optimallib.android.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * IceCreamSandwich未満のAndroid向けのNotification実装.<br>
 * 
 * @see Notification
 */
class NotificationCompatBaseImpl implements NotificationCompatImpl {
    private Context mContext;

    /**
     * Constructor.<br>
     * @param context コンテキスト
     */
    public NotificationCompatBaseImpl(Context context) {
        mContext = context;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Notification create(PendingIntent pendingIntent, int smallIconResId, int iconResId, String ticker, String title, String message, boolean autoCancel) {
        // The constructor and setLatestEventInfo are deprecated pre-builder calls, hence the
        // suppressed warning; iconResId becomes the status bar icon.
        Notification notification = new Notification(iconResId, ticker, System.currentTimeMillis());
        notification.setLatestEventInfo(mContext, title, message, pendingIntent);
        if (autoCancel) {
            // The OR keeps any flags already set; with autoCancel false the flags stay as
            // constructed.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        return notification;
    }

    @Override
    public void setColor(int resId) {
        // 本メソッドサポートはLolipop以上なので、本実装では何もしない。
    }

    @Override
    public void setLargeIcon(int resId) {
        // 本メソッドサポートはIceCreamSandwich以上なので、本実装では何もしない。
    }

    public static final boolean isSupported() {
        return true;
    }
}
