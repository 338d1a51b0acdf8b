package jp.co.telvezo.optimallib.android.content.context;

/**
 * {@link ContextCompat} クラスにおいて、要求するシステムサービスが見つからない場合にスローされる例外です。
 * 
 * <p>
 * 通常と異なり、Runtime Exception ではないので、照会されるシステムサービスが存在しない可能性がある場合は、
 * このクラスを使用するようにします。
 * <br>
 * 開発者は、この例外が CheckedException であることに注意してください。
 *
 * @see jp.co.telvezo.optimallib.android.content.context.ContextCompat
 */
public class ServiceNotFoundException extends Exception {
	
	/**
	 * Extends Exception, so every caller of ContextCompat.getSystemService must catch or declare
	 * it.
	 */
	public ServiceNotFoundException() {
		super();
	}

	public ServiceNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ServiceNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public ServiceNotFoundException(Throwable throwable) {
		super(throwable);
	}
	
}
