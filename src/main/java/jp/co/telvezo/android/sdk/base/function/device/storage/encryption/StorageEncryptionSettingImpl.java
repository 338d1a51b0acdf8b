/*
 * Reads the device's storage encryption status through DevicePolicyManager entirely by reflection,
 * without a compile-time reference to that class. The constructor fetches the service from the
 * Context and copies the four ENCRYPTION_STATUS_* constants from the service object's class into
 * static fields. getEncryptionStatus() then calls getStorageEncryptionStatus() on the same object,
 * and toEncryptionStatus() translates the returned code by comparing it with those fields. A
 * caught reflection failure in either step is logged and turned into UnavailableException, so a
 * constructed instance holds a non-null service and all four constants.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageEncryptionSettingImpl implements StorageEncryptionSetting {

    private final static String TAG = StorageEncryptionSettingImpl.class
            .getName();

    /**
     * The system service instance, typed as Object; every later reflective lookup and invoke
     * targets it.
     */
    private Object mDevicePolicyManager;

    private final static String CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE =
            "DEVICE_POLICY_SERVICE";

    private final static String DEVICE_POLICY_SERVICE_FIELD_NAME_ENCRYPTION_STATUS_UNSUPPORTED =
            "ENCRYPTION_STATUS_UNSUPPORTED";

    /**
     * Static, so this value, like the other three codes, is shared by all instances of this class
     * and rewritten by each constructor. It keeps its default value until a constructor has read
     * it from the service class.
     */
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

    /**
     * Resolves the service name by reading Context.DEVICE_POLICY_SERVICE reflectively. A runtime
     * lacking that field surfaces as NoSuchFieldException and ends in the UnavailableException at
     * the bottom.
     */
    public StorageEncryptionSettingImpl(Context context) {
        try {
            String serviceName = (String)Context.class
                    .getField(CONTEXT_FIELD_NAME_DEVICE_POLICY_SERVICE).get(
                            null);
            SdkLog.d(TAG, "serviceName=" + serviceName);
            mDevicePolicyManager = context.getSystemService(serviceName);
            // A null service ends construction with UnavailableException, so getEncryptionStatus()
            // never gets a null target.
            if (mDevicePolicyManager == null) {
                SdkLog.w(TAG,
                        "Context.getSystemService(DEVICE_POLICY_SERVICE) failed.");
                throw new UnavailableException(
                        "DevicePolicyManager service is unavailable.");
            }

            // getField searches the runtime class of the returned service, including inherited
            // public fields, and getInt(null) reads them as statics. A missing constant throws
            // NoSuchFieldException and stops before the remaining ones are read.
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

            // Needed so the throw below runs only when one of the catch blocks was taken.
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
        // Every caught reflection failure falls through to here, so no instance is returned with
        // unread constants.
        throw new UnavailableException(
                "DevicePolicyManager.DEVICE_POLICY_SERVICE is not definded.");
    }

    /**
     * Tests the codes in a fixed order, so if two constants held the same value the first match
     * wins. A code equal to none of the four read values gives null rather than an exception, and
     * getEncryptionStatus() passes that null straight to its caller.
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
        else if (encryptionStatus == ENCRYPTION_ACTIVE) {
            return EncryptionStatus.ACTIVE;
        }

        return null;
    }

    @Override
    public EncryptionStatus getEncryptionStatus() {

        // Tracks success separately because a successful call may still yield null from
        // toEncryptionStatus(). Without the flag, a failure could not be told apart from an
        // unknown code.
        boolean success = false;
        EncryptionStatus encryptionStatus = null;
        try {
            Class<?> DevicePolicyManager = mDevicePolicyManager.getClass();
            // Looked up on every call rather than cached. The method takes no arguments, and its
            // int result arrives boxed; the Integer cast unboxes it for the mapping.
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
        // Any caught failure during lookup or invoke is reported as UnavailableException; the
        // specific exception detail appears only in the log.
        if (!success) {
            throw new UnavailableException(
                    "DevicePolicyManager.getStorageEncryptionStatus is unavailable.");
        }
        return encryptionStatus;
    }
}
