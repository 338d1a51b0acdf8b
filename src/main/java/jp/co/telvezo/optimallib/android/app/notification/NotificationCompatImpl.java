package jp.co.telvezo.optimallib.android.app.notification;

import android.app.Notification;
import android.app.PendingIntent;

/**
 * 機種固有フレームワーク処理を切り替えるためのIF.<br>
 */
interface NotificationCompatImpl {
    /**
     * Notificationの生成
     * @param pendingIntent PendingIntent
     * @param smallIconResId SmallIconリソースID
     * @param iconResId IconリソースID
     * @param ticker ステータスバーの通知文字列
     * @param title 通知のタイトルメッセージ
     * @param message 通知本文
     * @param autoCancel 自動的にキャンセルにするかどうか
     * @return Notification オブジェクト
     */
	public Notification create(PendingIntent pendingIntent, int smallIconResId, int iconResId, String ticker, String title, String message, boolean autoCancel);

	/**
	 * 通知の色を設定する。<br>
	 * 
	 * @param resId 色リソースのID
	 */
	public void setColor(int resId);

	/**
	 * LargeIconを設定する。<br>
	 * 
	 * @param resId 	リソースID
	 */
	public void setLargeIcon(int resId);
}
