/*
 * Answers every query with UNSUPPORTED without touching any system service; the factory hands it
 * out for the device models it matches.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageEncryptionSettingUnsupportedImpl implements StorageEncryptionSetting {

    private final static String TAG = StorageEncryptionSettingUnsupportedImpl.class
            .getName();

    public StorageEncryptionSettingUnsupportedImpl() {
    }

    @Override
    public EncryptionStatus getEncryptionStatus() {

        SdkLog.d(TAG, "storage encryption status unsupported.");
        return EncryptionStatus.UNSUPPORTED;
    }
}
