package jp.co.telvezo.optimallib.system;

/**
 * {@link Initialize} による初期化に失敗した場合にスローされる例外です。
 */
public class InitializeException extends Exception {

	public InitializeException(String detailMessage) {
		super(detailMessage);
	}
}
