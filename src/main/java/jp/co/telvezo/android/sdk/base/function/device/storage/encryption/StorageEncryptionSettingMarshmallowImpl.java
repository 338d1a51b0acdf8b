/*
 * Reads storage encryption status through DevicePolicyManager by reflection, for the API range
 * from M up to just below N that the factory assigns to it. It works like the base implementation
 * but also reads ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY and folds it into ACTIVE, so a caller sees
 * one active state whichever of the two codes the device reports. The constructor must read all
 * five constants before getEncryptionStatus() can run. Caught failures at either stage are logged
 * and rethrown as UnavailableException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageEncryptionSettingMarshmallowImpl implements StorageEncryptionSetting {

    private final static String TAG = StorageEncryptionSettingMarshmallowImpl.class
            .getName();

    /**
     * Service object obtained from the Context; its runtime class supplies both the status
     * constants and the getStorageEncryptionStatus method.
     */
    private Object mDevicePolicyManager;

    private final static String CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE =
            "DEVICE_POLICY_SERVICE";

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_UNSUPPORTED =
            "ENCRYPTION_STATUS_UNSUPPORTED";

    private static int ENCRYPTION_UNSUPPORTED;

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_INACTIVE =
            "ENCRYPTION_STATUS_INACTIVE";

    private static int ENCRYPTION_INACTIVE;

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVATING =
            "ENCRYPTION_STATUS_ACTIVATING";

    private static int ENCRYPTION_ACTIVATING;

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE =
            "ENCRYPTION_STATUS_ACTIVE";

    private static int ENCRYPTION_ACTIVE;

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY =
            "ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY";

    /**
     * Like the other status fields, static and overwritten by every constructor of this class; it
     * holds its default value until the first construction reads it.
     */
    private static int ENCRYPTION_ACTIVE_DEFAULT_KEY;

    /**
     * Looks up the service name through Context's public static field rather than a direct
     * constant reference, then asks the Context for that service.
     */
    public StorageEncryptionSettingMarshmallowImpl(Context context) {
        try {
            String serviceName = (String)Context.class
                    .getField(CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE).get(
                            null);
            SdkLog.d(TAG, "serviceName=" + serviceName);
            mDevicePolicyManager = context.getSystemService(serviceName);
            // Without a service there is nothing to read constants from or to invoke later, so
            // construction fails with UnavailableException.
            if (mDevicePolicyManager == null) {
                SdkLog.w(TAG,
                        "Context.getSystemService(DEVICE_POLICY_SERVICE) failed.");
                throw new UnavailableException(
                        "DevicePolicyManager service is unavailable.");
            }

            Class<?> DevicePolicyManager = mDevicePolicyManager.getClass();
            ENCRYPTION_UNSUPPORTED =
                    DevicePolicyManager
                            .getField(
                                    DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_UNSUPPORTED)
                            .getInt(null);
            ENCRYPTION_INACTIVE =
                    DevicePolicyManager
                            .getField(
                                    DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_INACTIVE)
                            .getInt(null);
            ENCRYPTION_ACTIVATING =
                    DevicePolicyManager
                            .getField(
                                    DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVATING)
                            .getInt(null);
            ENCRYPTION_ACTIVE =
                    DevicePolicyManager
                            .getField(
                                    DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE)
                            .getInt(null);
            // Read last. On a runtime whose service class lacks this field, NoSuchFieldException
            // is thrown here, and construction still ends in UnavailableException even though the
            // first four constants were already stored.
            ENCRYPTION_ACTIVE_DEFAULT_KEY =
                    DevicePolicyManager
                            .getField(
                                    DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY)
                            .getInt(null);
            // Returning here keeps the trailing throw for the catch paths only.
            return;
        }
        catch (SecurityException e) {
            SdkLog.w(TAG, SecurityException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (NoSuchFieldException e) {
            SdkLog.w(TAG, NoSuchFieldException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            SdkLog.w(TAG, IllegalArgumentException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (IllegalAccessException e) {
            SdkLog.w(TAG, IllegalAccessException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        throw new UnavailableException(
                "DevicePolicyManager.DEVICE_POLICY_SERVICE is not definded.");
    }

    /**
     * Maps the raw code in this order: unsupported, inactive, activating, then either active code.
     * Both ENCRYPTION_ACTIVE and ENCRYPTION_ACTIVE_DEFAULT_KEY yield ACTIVE, so callers cannot
     * tell the two apart. Any other code returns null rather than an exception.
     */
    private EncryptionStatus toEncryptionStatus(int encryptionStatus) {
        SdkLog.d(TAG, "DevicePolicyManager returned storage encryption status "
                + encryptionStatus);
        if (encryptionStatus == ENCRYPTION_UNSUPPORTED) {
            return EncryptionStatus.UNSUPPORTED;
        }
        else if (encryptionStatus == ENCRYPTION_INACTIVE) {
            return EncryptionStatus.INACTIVE;
        }
        else if (encryptionStatus == ENCRYPTION_ACTIVATING) {
            return EncryptionStatus.ACTIVATING;
        }
        else if (encryptionStatus == ENCRYPTION_ACTIVE
                || encryptionStatus == ENCRYPTION_ACTIVE_DEFAULT_KEY) {
            return EncryptionStatus.ACTIVE;
        }
        return null;
    }

    @Override
    public EncryptionStatus getEncryptionStatus() {
        // success is needed because a completed call can still produce null for an unrecognized
        // code.
        boolean success = false;
        EncryptionStatus encryptionStatus = null;
        try {
            Class<?> DevicePolicyManager = mDevicePolicyManager.getClass();
            // Resolved reflectively on each call. invoke returns the int status boxed as Integer,
            // and the cast unboxes it before mapping.
            Method getStorageEncryptionStatus =
                    DevicePolicyManager.getMethod("getStorageEncryptionStatus");
            encryptionStatus = toEncryptionStatus((Integer)getStorageEncryptionStatus
                    .invoke(mDevicePolicyManager));
            success = true;
        }
        catch (SecurityException e) {
            SdkLog.w(TAG, SecurityException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            SdkLog.w(TAG, IllegalArgumentException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (IllegalAccessException e) {
            SdkLog.w(TAG, IllegalAccessException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        catch (InvocationTargetException e) {
            SdkLog.w(TAG, InvocationTargetException.class.getSimpleName()
                    + ":" + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            SdkLog.w(TAG, NoSuchMethodException.class.getSimpleName() + ":"
                    + e.getMessage());
        }
        // Turns every caught reflection failure into one UnavailableException; the specific cause
        // appears only in the log.
        if (!success) {
            throw new UnavailableException(
                    "DevicePolicyManager.getStorageEncryptionStatus is unavailable.");
        }
        return encryptionStatus;
    }
}
