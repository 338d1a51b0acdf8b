/*
 * Checked exception with the standard message-and-cause constructors; callers must catch or
 * declare it, unlike the RuntimeException-based types beside it.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class SystemUnsignedException extends Exception {

    public SystemUnsignedException() {
        super();
    }

    public SystemUnsignedException(String detailMessage) {
        super(detailMessage);
    }

    public SystemUnsignedException(Throwable throwable) {
        super(throwable);
    }

    public SystemUnsignedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
