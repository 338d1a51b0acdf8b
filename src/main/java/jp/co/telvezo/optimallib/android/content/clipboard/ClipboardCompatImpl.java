package jp.co.telvezo.optimallib.android.content.clipboard;

/**
 * This is the common contract for the clipboard implementations that ClipboardCompat chooses
 * between.
 */
public interface ClipboardCompatImpl {

	/**
	 * クリップボードのテキスト文字列を取得します。
	 * 
	 * @return クリップボードが持つテキスト文字列。テキストが登録されていない場合は Empty String が返されます。
	 */
	public String getText();

	/**
	 * 渡されたテキストを登録します。
	 * 
	 * @param label テキストのラベル。
	 * @param text 登録するテキスト。null が渡された場合は Empty String が登録されます。
	 * @return テキストの登録が正常に完了した場合は true. なんらかの理由で失敗した場合は false.
	 */
	public boolean setText(String label,String text);
}
