/*
 * Defines the four storage encryption states and the single status query that every implementation
 * in this package answers.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

public interface StorageEncryptionSetting {

    public enum EncryptionStatus {
        UNSUPPORTED,
        INACTIVE,
        ACTIVATING,
        ACTIVE
    }
    public EncryptionStatus getEncryptionStatus();
}
