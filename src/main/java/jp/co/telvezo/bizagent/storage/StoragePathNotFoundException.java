/*
 * Checked exception whose four constructors pass the message and cause straight to Exception;
 * StorageManagerCompat catches it to fall back to its platform implementation.
 */
package jp.co.telvezo.bizagent.storage;

/**
 * StoragePathの取得に失敗した時のException
 */
public class StoragePathNotFoundException extends Exception {
	public StoragePathNotFoundException() { super(); }
	public StoragePathNotFoundException(String message, Throwable cause) { super(message, cause); }
	public StoragePathNotFoundException(String message) { super(message); }
	public StoragePathNotFoundException(Throwable cause) { super(cause); }
}
