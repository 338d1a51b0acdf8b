/*
 * Unchecked service error, with an optional detail message.
 */
package jp.co.telvezo.android.sdk.base.service.exception;

/**
 * サービスで発生する例外
 */
public class ServiceException extends RuntimeException {

    public ServiceException() {
    }

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }
}
