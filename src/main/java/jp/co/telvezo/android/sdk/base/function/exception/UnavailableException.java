/*
 * Unchecked signal that a feature cannot be used. It is thrown for an inactive admin, when no
 * location provider is enabled, and by every NetStatisticsUnder8Impl getter.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

public class UnavailableException extends RuntimeException {

    public UnavailableException() {
        super();
    }

    public UnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public UnavailableException(Throwable throwable) {
        super(throwable);
    }

    public UnavailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
