package org.caltetec.android;

/**
 * Thrown by XMLRPCClient when a call fails: the connection or the HTTP status, a value that
 * cannot be written or read, or a fault returned by the server.
 */
public class XMLRPCException extends Exception {

    private static final long serialVersionUID = 7499675036625522379L;

    public XMLRPCException(String message) {
        super(message);
    }

    public XMLRPCException(Throwable cause) {
        super(cause);
    }

    public XMLRPCException(String message, Throwable cause) {
        super(message, cause);
    }
}
