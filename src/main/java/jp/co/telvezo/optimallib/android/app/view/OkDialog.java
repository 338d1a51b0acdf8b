/*
 * Wraps a single-button AlertDialog and routes its events to hooks a subclass can override. The
 * button calls onOkClicked. A cancel that does not come from the button calls onCanceled, which by
 * default also calls onOkClicked, and onShowed runs once the dialog is displayed. The six
 * constructors differ only in how the title, body and icon are given (resource IDs, strings or a
 * custom view). Each one attaches the same listeners, stops outside touches from closing the
 * dialog, and attaches the show listener only when Froyo support is reported. Unlike
 * OkCancelDialog, the field is typed as Dialog, so no button lookup is offered here.
 */
package jp.co.telvezo.optimallib.android.app.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * OKボタンのだけの標準Dialogです。
 */
public class OkDialog {

	/**
	 * 内部Dialog
	 */
	private Dialog mDialog;

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageResId メッセージのリソースID
	 * @param okButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final int titleResId, final int messageResId, final int okButtonResId) {
		// The listeners call the hooks only when events fire after construction, so a subclass's
		// fields are initialised by the time its overrides run.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(messageResId) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.create();
			// Only outside touches are blocked; the dialog still closes through the button,
			// cancel(), dismiss() or a cancel that reaches the OnCancelListener.
			this.mDialog.setCanceledOnTouchOutside(false);

		// OnShowListener is available only from Froyo on, so on earlier platforms onShowed never
		// runs.
		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageResId メッセージのリソースID
	 * @param okButtonResId ボタンのテキストのリソースID
	 * @param iconResId アイコンのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final int titleResId, final int messageResId, final int okButtonResId,
			final int iconResId) {
		// Same as the four-argument resource constructor, but with an icon resource shown with the
		// title.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(messageResId) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.setIcon(iconResId) //
					.create();
			this.mDialog.setCanceledOnTouchOutside(false);

		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageBody ボディ
	 * @param okButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final int titleResId, final View messageBody, final int okButtonResId) {
		// The custom view replaces the message area, and no message text is set.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setView(messageBody) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.create();
			this.mDialog.setCanceledOnTouchOutside(false);

		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageBody ボディ
	 * @param okButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final int titleResId, final String messageBody, final int okButtonResId) {
		// Same as the resource-message constructor, except that the body text is passed as a
		// String.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(messageBody) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.create();
			this.mDialog.setCanceledOnTouchOutside(false);

		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param title タイトル
	 * @param messageBody ボディ
	 * @param okButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final String title, final String messageBody, final int okButtonResId) {
		// The only constructor that takes the title as a String; all the others take a title
		// resource ID.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(title) //
					.setMessage(messageBody) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.create();
			this.mDialog.setCanceledOnTouchOutside(false);

		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageBody ボディ
	 * @param okButtonResId ボタンのテキストのリソースID
	 * @param iconResId アイコンのリソースID
	 */
	@SuppressLint("NewApi")
	public OkDialog(final Context context, final int titleResId, final String messageBody, final int okButtonResId,
			final int iconResId) {
		// Combines a String body with an icon resource; otherwise it matches the constructors
		// above.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(messageBody) //
					.setPositiveButton(okButtonResId, createOkListener()) //
					.setOnCancelListener(createCancelListener()) //
					.setIcon(iconResId) //
					.create();
			this.mDialog.setCanceledOnTouchOutside(false);

		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * ダイアログを表示します。
	 */
	public final void show() {
		// Delegates to the inner dialog; onShowed follows only where the show listener was
		// attached.
		this.mDialog.show();
	}

	/**
	 * 表示中かどうかを確認します。
	 *
	 * @return 表示中ならtrue
	 */
	public boolean isShowing() {
		return this.mDialog.isShowing();
	}

	/**
	 * ダイアログをキャンセルして閉じます。
	 */
	public final void cancel() {
		// Fires the cancel listener, so onCanceled runs and, by default, onOkClicked runs as well.
		this.mDialog.cancel();
	}

	/**
	 * ダイアログを閉じます。
	 */
	public final void dismiss() {
		// Closes without calling onCanceled or onOkClicked.
		this.mDialog.dismiss();
	}

	/**
	 * OKボタンクリック時に呼ばれます。
	 */
	protected void onOkClicked() {
	}

	/**
	 * Cancel時に呼ばれます。
	 */
	protected void onCanceled() {
		// With only one button, a cancel counts as acknowledging the dialog. Closing by the button
		// or by a cancel therefore calls onOkClicked once, unless this method is overridden, while
		// dismiss() calls neither.
		onOkClicked();
	}

	/**
	 * dialog が表示された時に呼ばれます。
	 */
	protected void onShowed() {
	}

	/**
	 * OKボタンのリスナーを生成します。
	 *
	 * @return OKボタンのリスナー
	 */
	private DialogInterface.OnClickListener createOkListener() {
		return new DialogInterface.OnClickListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Runs for the positive button; the dialog then closes by dismissal, not
				// cancellation, so onCanceled does not also fire.
				onOkClicked();
			}
		};
	}

	/**
	 * Cancelリスナーを生成します。(クリックではなく)
	 *
	 * @return リスナー
	 */
	private DialogInterface.OnCancelListener createCancelListener() {
		return new DialogInterface.OnCancelListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onCancel(final DialogInterface dialog) {
				// Reached by the back key or by cancel(), and never by the positive button.
				onCanceled();
			}
		};
	}

	/**
	 * 表示リスナーを生成します。
	 *
	 * @return リスナー
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private DialogInterface.OnShowListener createShowListener() {
		return new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				onShowed();
			}
		};
	}
}
