/*
 * Builds notifications with one Notification.Builder that is created per instance and reused on
 * every call. A large icon set beforehand, and every field set by an earlier create, carries into
 * later notifications from the same instance. NotificationCompat picks this class when the Ice
 * Cream Sandwich API is supported but Lollipop is not.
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
 * IceCreamSandwich以上Android向けのNotification実装.<br>
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class NotificationCompatIcsImpl implements NotificationCompatImpl {
    private Context mContext;
    private Builder mBuilder;

    /**
     * Constructor.
     * @param context コンテキスト
     */
    public NotificationCompatIcsImpl(Context context) {
        mContext = context;
        mBuilder = new Builder(mContext);
    }

    public static final boolean isSupported() {
    	return AndroidApiVersions.isSupportedIceCreamSandwichApi();
    }

    @Override
	public void setLargeIcon(int resId) {
		// The resource is decoded into a Bitmap at once, and the builder keeps it for every
		// following create.
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), resId));
	}

    @Override
	public void setColor(int resId) {
		// 本実装でサポートされていないので、何もしない。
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
        // getNotification is used because build only exists from API 16.
        return mBuilder.getNotification();
    }
}
