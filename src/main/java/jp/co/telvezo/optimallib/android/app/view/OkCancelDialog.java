/*
 * Wraps an AlertDialog that has a positive and a negative button, and routes its events to hooks a
 * subclass can override. The button click listeners call onOkClicked and onCancelClicked. The
 * cancel listener calls onCanceled, which by default forwards to onCancelClicked, and the show
 * listener calls onShowed. Each of the three constructors builds the one inner dialog from a title
 * resource, a body (a message resource, a string or a custom view) and two button label resources.
 * Callers then use show, cancel, dismiss and the enable setters, all of which act on that inner
 * dialog.
 */
package jp.co.telvezo.optimallib.android.app.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import jp.co.telvezo.optimallib.android.os.AndroidApiVersions;

/**
 * OKボタンとCancelボタンがある標準Dialogです。
 */
public class OkCancelDialog {

	/**
	 * 内部Dialog
	 */
	private AlertDialog mDialog;

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param messageResId メッセージのリソースID
	 * @param okButtonResId ボタンのテキストのリソースID
	 * @param canelButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkCancelDialog(final Context context, final int titleResId, final int messageResId,
			final int okButtonResId, final int canelButtonResId) {
		// The listeners only call the hooks when an event fires, after construction has finished,
		// so a subclass's own fields are already set when its overrides run.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(messageResId) //
					.setPositiveButton(okButtonResId, createOkClickListener()) //
					.setNegativeButton(canelButtonResId, createCancelClickListener()) //
					.setOnCancelListener(createCancelListener()) //
					.create();
			// Touches outside the dialog are ignored, so it closes through a button, cancel(),
			// dismiss() or a cancel that reaches the OnCancelListener.
			this.mDialog.setCanceledOnTouchOutside(false);

		// OnShowListener exists only from Froyo on, so on older platforms no show listener is
		// attached and onShowed is never called.
		if (AndroidApiVersions.isSupportedFroyoApi()) {
			this.mDialog.setOnShowListener(createShowListener());
		}
	}

	/**
	 * コンストラクタです。
	 *
	 * @param context アプリケーションのコンテキスト
	 * @param titleResId タイトルのリソースID
	 * @param message メッセージ
	 * @param okButtonResId ボタンのテキストのリソースID
	 * @param canelButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkCancelDialog(final Context context, final int titleResId, final String message,
			final int okButtonResId, final int canelButtonResId) {
		// Same as the constructor above, except that the message text is given directly instead of
		// as a resource ID.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setMessage(message) //
					.setPositiveButton(okButtonResId, createOkClickListener()) //
					.setNegativeButton(canelButtonResId, createCancelClickListener()) //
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
	 * @param canelButtonResId ボタンのテキストのリソースID
	 */
	@SuppressLint("NewApi")
	public OkCancelDialog(final Context context, final int titleResId, final View messageBody,
			final int okButtonResId, final int canelButtonResId) {
		// The custom view takes the place of the message area, and no message text is set.
		this.mDialog = new AlertDialog.Builder(context) //
					.setTitle(titleResId) //
					.setView(messageBody) //
					.setPositiveButton(okButtonResId, createOkClickListener()) //
					.setNegativeButton(canelButtonResId, createCancelClickListener()) //
					.setOnCancelListener(createCancelListener()) //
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
		// Where the show listener was attached, onShowed runs after this call.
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
		// Cancelling fires the OnCancelListener, so onCanceled runs and, unless it is overridden,
		// onCancelClicked runs too.
		this.mDialog.cancel();
	}

	/**
	 * ダイアログを閉じます。
	 */
	public final void dismiss() {
		// Closes without calling onCanceled or either button hook.
		this.mDialog.dismiss();
	}

	/**
	 * OKボタンの状態を設定します。
	 *
	 * @param enabled 状態
	 */
	public final void setOkButtonEnabled(final boolean enabled) {
		// Has an effect only if the dialog can already return its positive button; otherwise
		// setButtonEnabled skips the change.
		setButtonEnabled(DialogInterface.BUTTON_POSITIVE, enabled);
	}

	/**
	 * Cancelボタンの状態を設定します。
	 *
	 * @param enabled 状態
	 */
	public final void setCancelButtonEnabled(final boolean enabled) {
		setButtonEnabled(DialogInterface.BUTTON_NEGATIVE, enabled);
	}

	/**
	 * OKボタンクリック時に呼ばれます。
	 */
	protected void onOkClicked() {
	}

	/**
	 * Cancelボタンクリック時に呼ばれます。
	 */
	protected void onCancelClicked() {
	}

	/**
	 * Cancel時に呼ばれます。
	 */
	protected void onCanceled() {
		// By default a cancel without a button, such as the back key or cancel(), is handled like
		// the Cancel button; override this to tell the two apart.
		onCancelClicked();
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
	private DialogInterface.OnClickListener createOkClickListener() {
		return new DialogInterface.OnClickListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				onOkClicked();
			}
		};
	}

	/**
	 * Cancelボタンのリスナーを生成します。
	 *
	 * @return Cancelボタンのリスナー
	 */
	private DialogInterface.OnClickListener createCancelClickListener() {
		return new DialogInterface.OnClickListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				onCancelClicked();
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

	/**
	 * ボタンの状態を設定します。
	 *
	 * @param whichButton ボタン
	 * @param enabled 状態
	 */
	private void setButtonEnabled(final int whichButton, final boolean enabled) {
		// getButton looks the button up by its DialogInterface constant. A null result means there
		// is no button view to change, and the request is dropped silently.
		View view = this.mDialog.getButton(whichButton);
		if (view != null) {
			view.setEnabled(enabled);
		}
	}
}
