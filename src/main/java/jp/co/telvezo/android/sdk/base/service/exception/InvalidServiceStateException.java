/*
 * Unchecked exception for a service call made in the wrong state, such as HttpService.sendRequest
 * before the service has started.
 */
package jp.co.telvezo.android.sdk.base.service.exception;

public class InvalidServiceStateException extends RuntimeException {

    public InvalidServiceStateException() {
    }

    public InvalidServiceStateException(String detailMessage) {
        super(detailMessage);
    }
}
