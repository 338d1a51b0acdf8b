/*
 * Unchecked wrapper for failed operations; WipeControlImpl.execute wraps each exception caught
 * during its reflective wipe in this type, keeping the original as cause.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class OperationException extends RuntimeException {

    public OperationException() {
        super();
    }

    public OperationException(String detailMessage) {
        super(detailMessage);
    }

    public OperationException(Throwable throwable) {
        super(throwable);
    }

    public OperationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
