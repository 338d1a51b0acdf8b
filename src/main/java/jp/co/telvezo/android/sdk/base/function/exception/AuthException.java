package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * Checked exception: a method that lets it escape must declare it, unlike the RuntimeException
 * subclasses in this package.
 */
public class AuthException extends Exception {

	/**
     * Constructor.
     */
    public AuthException() {
        super();
    }

    /**
     * Constructor.
     * @param message Message.
     * @param cause Cause exception.
     */
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * @param message Message.
     */
    public AuthException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * @param cause Cause exception.
     */
    public AuthException(Throwable cause) {
        super(cause);
    }
}
