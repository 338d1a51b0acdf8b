/*
 * Reads and writes clipboard text by delegating each call to one ClipboardCompatImpl picked in the
 * constructor: ClipboardCompatHcbImpl is tried first, then ClipboardCompatBaseImpl, and if neither
 * reports support, construction throws UnsupportedOperationException.
 */
package jp.co.telvezo.optimallib.android.content.clipboard;

import android.content.Context;

public class ClipboardCompat {

	private final ClipboardCompatImpl compat;
	
	public ClipboardCompat(Context context) {
		if (ClipboardCompatHcbImpl.isSupported()) {
			compat = new ClipboardCompatHcbImpl(context);
		} else if (ClipboardCompatBaseImpl.isSupported()) {
			compat = new ClipboardCompatBaseImpl(context);
		} else {
			throw new UnsupportedOperationException("ClipboardCompat is not supported.");
		}
	}
	
	public String getText() {
		return compat.getText();
	}
	
	public boolean setText(String label,String text) {
		return compat.setText(label, text);
	}
	
}
