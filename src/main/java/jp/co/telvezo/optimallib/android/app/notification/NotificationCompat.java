package jp.co.telvezo.optimallib.android.app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * APIレベルの差異を吸収するNotification生成クラス.<br>
 */
public class NotificationCompat {
	/**
	 * 機種別的convert implementation.
	 */
	private final NotificationCompatImpl mCompat;
	
	/**
	 * Constructor.
	 * @param context コンテキスト
	 */
	public NotificationCompat(Context context) {
	// Checks run newest API first so the most capable implementation wins. The Base check always
	// returns true, so the throw is not reached with these implementations.
	if (NotificationCompatLollipopImpl.isSupported()) {
			mCompat = new NotificationCompatLollipopImpl(context);    	
		} else if (NotificationCompatIcsImpl.isSupported()) {
			mCompat = new NotificationCompatIcsImpl(context);
		} else if (NotificationCompatBaseImpl.isSupported()) {
			mCompat = new NotificationCompatBaseImpl(context);
		} else {
			throw new UnsupportedOperationException("NotificationCompat is not supported.");
		}
	}
	
	/**
	 * 指定された色を設定する。<br>
	 * APIの差異を吸収している。<br>
	 * <br>
	 * Lollipop未満では無効。<br>
	 * 
	 * @param resId 色リソースのID
	 */
	public void setColor(int resId) {
		mCompat.setColor(resId);
	}
	
	/**
	 * LargeIconを設定する。<br>
	 * APIの差異を吸収している。<br>
	 * 
	 * @param resId 	リソースID
	 */
	public void setLargeIcon(int resId) {
		mCompat.setLargeIcon(resId);
	}
	
	/**
	 * Notificationを生成する
	 *  
	 * @param pendingIntent 	PendingInent
	 * @param smallIconResId SmallIconリソースID
	 * @param iconResId 		リソースID
	 * @param ticker 			ステータスバーの通知文字列
	 * @param title 			通知のタイトルメッセージ
	 * @param message 			通知本文
	 * @param autoCancel 	Cancelするかどうか
	 * @return Notification オブジェクト
	 */
	public Notification create(PendingIntent pendingIntent, int smallIconResId, int iconResId, String ticker, String title, String message, boolean autoCancel) {
		// On ICS and later one Builder is kept per instance, so a colour or large icon set earlier
		// carries into every later create call on this object.
		return mCompat.create(pendingIntent, smallIconResId, iconResId, ticker, title, message, autoCancel);
	}
}
