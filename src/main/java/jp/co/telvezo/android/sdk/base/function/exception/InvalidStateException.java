/*
 * Unchecked exception; the empty constructor leaves message and cause null, and the others pass
 * theirs to RuntimeException.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException() {}

    public InvalidStateException(String msg) {
        super(msg);
    }

    public InvalidStateException(String msg, Throwable e) {
        super(msg,e);
    }

    public InvalidStateException(Throwable e) {
        super(e);
    }
}
