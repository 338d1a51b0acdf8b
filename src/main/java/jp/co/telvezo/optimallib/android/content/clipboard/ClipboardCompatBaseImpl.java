/*
 * Clipboard text access through the older android.text.ClipboardManager, which has no notion of a
 * label, so the label argument of setText is ignored and setText reports success unconditionally.
 */
package jp.co.telvezo.optimallib.android.content.clipboard;

import android.content.Context;
import android.text.ClipboardManager;

import jp.co.telvezo.optimallib.common.base.Texts;

class ClipboardCompatBaseImpl implements ClipboardCompatImpl {

	@SuppressWarnings("deprecation")
	private android.text.ClipboardManager mClipboardManager;
	
	@SuppressWarnings("deprecation")
	public ClipboardCompatBaseImpl(Context context) {
		mClipboardManager = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * （非 Javadoc）
	 * <p/> 
	 * このクラスでは、ラベルに対応しないため、ラベル文字列は遠くされません。
	 * 
	 * @see jp.co.telvezo.optimallib.android.content.clipboard.ClipboardCompatImpl#getText()
	 */
	@Override
	public String getText() {
		CharSequence text = mClipboardManager.getText();
		// A null clipboard value stays null here and is then handed to convertIfEmpty with "" as
		// the fallback, in line with the interface contract of an empty string when no text is
		// stored.
		return Texts.convertIfEmpty(text != null ? text.toString() : null, "");
	}

	/**
	 * （非 Javadoc）
	 * <p/> 
	 * このクラスでは、ラベルに対応しないため、ラベル文字列は遠くされません。
	 * 
	 * @see jp.co.telvezo.optimallib.android.content.clipboard.ClipboardCompatImpl#setText(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean setText(String label, String text) {
		mClipboardManager.setText(Texts.convertIfEmpty(text, ""));
		return true;
	}

	public static boolean isSupported() {
		return true;
	}

}
