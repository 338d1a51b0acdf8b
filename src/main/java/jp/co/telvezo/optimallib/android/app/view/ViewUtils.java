package jp.co.telvezo.optimallib.android.app.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Viewに対するユーティリティです。
 */
public class ViewUtils {

	/**
	 * Viewを取得します。
	 *
	 * @param parent 親View
	 * @param resId リソースID
	 * @return Viewが null の場合、null
	 */
	@SuppressWarnings("unchecked")
	public static final <V extends View> V findViewById(final View parent, final int resId) {
		// A null parent gives null rather than an exception, so chained setText/setImage calls on
		// it do nothing.
		if (parent == null) {
			return null;
		}
		// The cast is unchecked here. A wrong V surfaces as a ClassCastException at the caller's
		// assignment.
		return (V)parent.findViewById(resId);
	}

	/**
	 * テキストを取得します。
	 *
	 * @param tv テキストビュー
	 * @return テキストビューが null の場合、空文字
	 */
	public static final String getText(final TextView tv) {
		// A null view or null text both give "", so callers never receive null from this overload.
		String result = (tv == null || tv.getText() == null) ? null : tv.getText().toString();
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * テキストを取得します。
	 *
	 * @param edit EditText
	 * @return EditTextが null の場合、空文字
	 */
	public static final String getText(final EditText edit) {
		String result = (edit == null || edit.getEditableText() == null) ? null : edit.getEditableText().toString();
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * テキストを取得します。
	 *
	 * @param parent 親View
	 * @param viewId ビューID
	 * @return ビューがTextViewではない場合、null
	 */
	public static final String getText(final View parent, final int viewId) {
		// Unlike the single-view overloads, this returns null when the view is missing or not a
		// TextView, which callers can tell apart from "".
		View view = findViewById(parent, viewId);
		if (view instanceof TextView) {
			return getText((TextView)view);
		}
		if (view instanceof EditText) {
			return getText((EditText)view);
		}
		return null;
	}

	/**
	 * テキストを設定します。
	 *
	 * @param <V> ビュー
	 * @param view ビュー
	 * @param text テキスト
	 */
	public static final <V extends TextView> void setText(final V view, final String text) {
		if (view != null) {
			// A null text is shown as empty instead of being passed on.
			view.setText(text == null ? "" : text);
		}
	}

	/**
	 * テキストを設定します。
	 *
	 * @param <V> ビュー
	 * @param view ビュー
	 * @param textId テキストのリソースID
	 */
	public static final <V extends TextView> void setText(final V view, final int textId) {
		if (view != null) {
			view.setText(textId);
		}
	}

	/**
	 * テキストを設定します。
	 *
	 * @param parent 親ビュー
	 * @param viewId ビューID
	 * @param text テキスト
	 */
	public static final void setText(final View parent, final int viewId, final String text) {
		setText(ViewUtils.<TextView> findViewById(parent, viewId), text);
	}

	/**
	 * テキストを設定します。
	 *
	 * @param parent 親ビュー
	 * @param viewId ビューID
	 * @param textId テキストのリソースID
	 */
	public static final void setText(final View parent, final int viewId, final int textId) {
		setText(ViewUtils.<TextView> findViewById(parent, viewId), textId);
	}

	/**
	 * 画像を設定します。
	 *
	 * @param <V> ビュー
	 * @param view ビュー
	 * @param image 画像(nullの場合、画像をクリアします)
	 */
	public static final <V extends ImageView> void setImage(final V view, final Bitmap image) {
		if (view != null) {
			// A null bitmap clears the current image instead of keeping it.
			if (image != null) {
				view.setImageBitmap(image);
			} else {
				view.setImageDrawable(null);
			}
		}
	}

	/**
	 * 画像を設定します。
	 *
	 * @param <V> ビュー
	 * @param view ビュー
	 * @param imageId 画像のリソースID
	 */
	public static final <V extends ImageView> void setImage(final V view, final int imageId) {
		if (view != null) {
			view.setImageResource(imageId);
		}
	}

	/**
	 * 画像を設定します。
	 *
	 * @param parent 親ビュー
	 * @param viewId ビューID
	 * @param image 画像
	 */
	public static final void setImage(final View parent, final int viewId, final Bitmap image) {
		setImage(ViewUtils.<ImageView> findViewById(parent, viewId), image);
	}

	/**
	 * 画像を設定します。
	 *
	 * @param parent 親ビュー
	 * @param viewId ビューID
	 * @param imageId 画像のリソースID
	 */
	public static final void setImage(final View parent, final int viewId, final int imageId) {
		setImage(ViewUtils.<ImageView> findViewById(parent, viewId), imageId);
	}
}
