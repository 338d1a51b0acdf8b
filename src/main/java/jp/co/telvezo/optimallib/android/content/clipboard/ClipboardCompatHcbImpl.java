/*
 * Clipboard text access through android.content.ClipboardManager and ClipData; setText writes a
 * plain-text clip and then checks it by reading back through getText, so its result reflects what
 * the clipboard actually holds afterwards.
 */
package jp.co.telvezo.optimallib.android.content.clipboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import jp.co.telvezo.optimallib.common.base.Texts;

@SuppressLint("NewApi")
public class ClipboardCompatHcbImpl implements ClipboardCompatImpl {

	private ClipboardManager mClipboardManager;

	public ClipboardCompatHcbImpl(Context context) {
		mClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	/**
	 * （非 Javadoc）
	 * @see jp.co.telvezo.optimallib.android.content.clipboard.ClipboardCompatImpl#getText()
	 */
	@Override
	public String getText() {
		ClipData clip = mClipboardManager.getPrimaryClip();
		String text = null;
		// Only the first item of the primary clip is read; an item without text, such as a
		// URI-only item, yields null and ends at the "" fallback.
		if(clip != null && clip.getItemCount() > 0){
			CharSequence textCs = clip.getItemAt(0).getText();
			text = textCs != null ? textCs.toString() : null;
		}
		return Texts.convertIfEmpty(text, "");
	}

	/**
	 * （非 Javadoc）
	 * @see jp.co.telvezo.optimallib.android.content.clipboard.ClipboardCompatImpl#setText(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean setText(String label, String text) {
		try {
			mClipboardManager.setPrimaryClip(ClipData.newPlainText(Texts.convertIfEmpty(label, "text_data"), Texts.convertIfEmpty(text, "")));			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// When setPrimaryClip threw, the readback normally differs and false is returned, but the
		// result is still true if the clipboard already held the same text.
		return TextUtils.equals(Texts.convertIfEmpty(text, ""), getText());
	}
	
	public static boolean isSupported() {
		return true;
	}

}
