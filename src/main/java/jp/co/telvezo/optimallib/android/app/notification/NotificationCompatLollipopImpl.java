/*
 * Builds notifications for Lollipop and later with one Notification.Builder that lives as long as
 * the instance. Color and large icon set before create, and fields from earlier create calls,
 * remain on each later notification. NotificationCompat tries this class first.
 */
package jp.co.telvezo.optimallib.android.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * Lollipop以上Android向けのNotification実装.<br>
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NotificationCompatLollipopImpl implements NotificationCompatImpl {
    private Context mContext;
    private Builder mBuilder;

    /**
     * Constructor.
     * @param context コンテキスト
     */
    public NotificationCompatLollipopImpl(Context context) {
        mContext = context;
        mBuilder = new Builder(mContext);
    }

    public static final boolean isSupported() {
    	return AndroidApiVersions.isSupportedLollipopApi();
    }

    @Override
	public void setLargeIcon(int resId) {
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), resId));
	}

    @Override
    public void setColor(int resId) {
        // The builder takes a color value, not a resource ID, so the resource is resolved to an
        // ARGB int here at call time.
        mBuilder.setColor(mContext.getResources().getColor(resId));
    }

	@Override
    public Notification create(PendingIntent pendingIntent, int smallIconResId, int iconResId, String ticker, String title, String message, boolean autoCancel) {
        mBuilder.setContentIntent(pendingIntent)
        .setSmallIcon(smallIconResId)
        .setTicker(ticker)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(autoCancel)
        .setContentTitle(title)
        .setContentText(message);
        // Each build call yields a new Notification from the builder's current state.
        return mBuilder.build();
    }
}
