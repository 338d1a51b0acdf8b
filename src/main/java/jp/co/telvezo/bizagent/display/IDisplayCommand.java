package jp.co.telvezo.bizagent.display;

import android.content.Intent;

/**
 * 各コマンドの処理を定義するインターフェース。
 */
public interface IDisplayCommand {

	/**
	 * コマンド名を返却する。
	 * @return コマンド名
	 */
	public String getCommandName();
	
	/**
	 * 画面表示を開始する。
	 */
	public void startDisplay();
	/**
	 * 画面表示を停止する。
	 */
	public void stopDisplay();
	
	/**
	 * コマンドを生成する際のIntent。
	 * @param intent Intent
	 */
	public void setCommandIntent(Intent intent);

	/**
	 * コマンドの優先度を返却する。
	 * <pre>
	 * 整数値一つによる比較結果をコマンドの優先度とする。値が大きい方が優先。
	 * また同値の場合は、先にコマンドを登録したものが優先される。
	 * </pre>
	 * @return コマンドの優先度。
	 */
	public int getPriority();
	
	/**
	 * 現在表示サービスの表示中に強制的に表示するかを指定する。
	 * @return 強制表示の場合はtrue、そうでない場合はfalse。
	 */
	public boolean isForced();
	
	/**
	 * KeyGuard表示中にそれよりも前面に表示するかを指定する。
	 * @return KeyGuard表示中も表示する場合はtrue、そうでない場合はfalse。
	 */
	public boolean isShowOverKeyGuard();
	
	/**
	 * 画面表示状態に応じて、再表示イベントを強制的に与えるかどうかを返す。
	 * @return 再表示イベントが必要な場合はtrue、そうでない場合はfalse。
	 */
	public boolean needActiveReload();
}
