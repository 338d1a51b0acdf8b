/*
 * Wraps a Notification.Builder that is tied to a notification channel id. setColor and
 * setBigTextStyle only change the shared builder, so they must be called before create for their
 * values to appear in the built Notification.
 */
package jp.co.telvezo.bizagent.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.content.ContextCompat;

public class NotificationCompatOreoImpl {
    private Context mContext;
    private Notification.Builder mBuilder;

    public NotificationCompatOreoImpl(Context context, final String channelId) {
        mContext = context;
        mBuilder = new Notification.Builder(
                context, channelId);
    }

    public void setColor(final int color) {
        // The argument is a color resource id, which is resolved to a color value through the
        // context; it is not a packed color value.
        mBuilder.setColor(ContextCompat.getColor(mContext, color));
    }

    public void setBigTextStyle(final String bigText) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(bigText);
        mBuilder.setStyle(bigTextStyle);
    }

    public Notification create(final PendingIntent pendingIntent,
                               final int icon, final String tickerText, final String title,
                               final String text, final boolean isAlert) {
        // Sets the timestamp to the current time. The notification is cancelled automatically when
        // tapped only if isAlert is true.
        mBuilder.setContentIntent(pendingIntent).setSmallIcon(icon).setTicker(tickerText)
                .setWhen(System.currentTimeMillis()).setAutoCancel(isAlert)
                .setContentTitle(title).setContentText(text);
        return mBuilder.build();
    }
}
