/*
 * Unchecked exception with the four standard message-and-cause constructors, each delegating
 * directly to RuntimeException with no extra state.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class IgnoredException extends RuntimeException {
    public IgnoredException() {
        super();
    }

    public IgnoredException(String message, Throwable cause) {
        super(message, cause);
    }

    public IgnoredException(String message) {
        super(message);
    }

    public IgnoredException(Throwable cause) {
        super(cause);
    }
}
