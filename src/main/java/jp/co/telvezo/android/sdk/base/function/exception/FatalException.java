/*
 * Checked exception, so callers must catch or declare it; each constructor hands its message and
 * cause straight to Exception.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class FatalException extends Exception {

	/**
     * Constructor.
     */
    public FatalException() {
        super();
    }

    public FatalException(String message, Throwable cause) {
        super(message, cause);
    }

    public FatalException(String message) {
        super(message);
    }

    public FatalException(Throwable cause) {
        super(cause);
    }

}
