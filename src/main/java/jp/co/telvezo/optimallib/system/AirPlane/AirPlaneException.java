package jp.co.telvezo.optimallib.system.AirPlane;

/**
 * {@link AirPlane} で機内モードの状態を参照できない場合にスローされる例外です。
 */
public class AirPlaneException extends Exception {

	public AirPlaneException(String detailMessage) {
		super(detailMessage);
	}

	public AirPlaneException(Throwable throwable) {
		super(throwable);
	}
}
