package jp.co.telvezo.optimallib.android.app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * シンプルなプログレスダイアログのラッパです。
 */
public class SimpleProgressDialog {

	private final ProgressDialog mDialog;

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param message ダイアログ中に表示するメッセージ
	 * @param cancelable キャンセル可否
	 */
	public SimpleProgressDialog(final Context context, final String message, final boolean cancelable) {
		this(context, null, message, cancelable);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param title ダイアログのタイトル
	 * @param message ダイアログ中に表示するメッセージ
	 * @param cancelable キャンセル可否
	 */
	public SimpleProgressDialog(final Context context, final String title, final String message,
			final boolean cancelable) {
		this.mDialog = new ProgressDialog(context);
		// A null or empty title is not set, leaving the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			this.mDialog.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			this.mDialog.setMessage(message);
		}
		this.mDialog.setCancelable(cancelable);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param title ダイアログのタイトルのリソースID
	 * @param message ダイアログ中に表示するメッセージ
	 * @param cancelable キャンセル可否
	 */
	public SimpleProgressDialog(final Context context, final int title, final String message, final boolean cancelable) {
		this.mDialog = new ProgressDialog(context);
		// A resource title is always set; there is no empty check as for the String form.
		this.mDialog.setTitle(title);
		if (!TextUtils.isEmpty(message)) {
			this.mDialog.setMessage(message);
		}
		this.mDialog.setCancelable(cancelable);
	}

	/**
	 * ダイアログを表示します。
	 */
	public void show() {
		// Repeated show() calls are ignored while the dialog is already visible.
		if (!this.mDialog.isShowing()) {
			this.mDialog.show();
		}
	}

	/**
	 * ダイアログを閉じます。
	 */
	public void dismiss() {
		// Calling this on a hidden dialog does nothing, so it can be called more than once.
		if (this.mDialog.isShowing()) {
			this.mDialog.dismiss();
		}
	}

	/**
	 * ダイアログをキャンセルします。
	 */
	public void cancel() {
		if (this.mDialog.isShowing()) {
			this.mDialog.cancel();
		}
	}
}
