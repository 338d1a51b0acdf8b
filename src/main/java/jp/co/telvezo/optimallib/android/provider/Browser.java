package jp.co.telvezo.optimallib.android.provider;

import android.net.Uri;

/**
 * 標準ブラウザのコンテントプロバイダの定義。
 * 
 * <p>
 * API 23 で SDK から外された android.provider.Browser の定義を保持します。
 */
public class Browser {

	/** ブックマークと履歴の URI */
	public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

	private Browser() {
		// Do nothing
	}
}
