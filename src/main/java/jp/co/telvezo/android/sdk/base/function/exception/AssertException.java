/*
 * Unchecked exception carrying only an optional message and cause; each constructor passes its
 * arguments straight to RuntimeException.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class AssertException extends RuntimeException {

    public AssertException() {
        super();
    }

    public AssertException(String message, Throwable cause) {
        super(message, cause);
    }

    public AssertException(String message) {
        super(message);
    }

    public AssertException(Throwable cause) {
        super(cause);
    }
}
