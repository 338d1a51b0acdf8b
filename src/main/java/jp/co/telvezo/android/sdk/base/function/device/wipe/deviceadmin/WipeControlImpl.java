/*
 * Wipes the device's data through the device policy service, which it reaches entirely by
 * reflection. The constructor only stores the context and the admin component. execute resolves
 * the service name and fetches the service. It then looks up isAdminActive and wipeData on the
 * service's runtime class, checks that the component is an active admin, and only then calls
 * wipeData. The service and the two methods are kept in fields so the private admin check can
 * reuse them, so that check must run inside execute after the lookups.
 */
package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

@SuppressWarnings({ "unchecked", "rawtypes" })
class WipeControlImpl implements WipeControlBase {

    private static final String LOG_TAG = WipeControlImpl.class.getName();

    private Context mContext;
    private ComponentName mCn;
    private Object mDpm;
    private Method mIsAdminActiveMethod;
    private Method mWipeDataMethod;

    public WipeControlImpl(Context context, ComponentName cn) {
    	SdkLog.i(LOG_TAG, "ENTER execute()");
    	this.mContext = context;
        this.mCn = cn;
    }

    public boolean execute() throws UnavailableException, OperationException {
    	SdkLog.i(LOG_TAG, "ENTER execute()");
        try {

            // The service name is read from the static Context field at run time instead of being
            // written as a literal; because the field is static, the object passed to get is
            // ignored.
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class<?> cls = loader.loadClass("android.content.Context");
            Field field = cls.getField("DEVICE_POLICY_SERVICE");
            String str = (String) field.get(loader);


            this.mDpm = mContext.getSystemService(str);

            cls = mDpm.getClass();

            this.mIsAdminActiveMethod = cls.getMethod("isAdminActive",
                                          new Class[] { ComponentName.class });
            // Methods are resolved on the service's runtime class by name and exact parameter
            // types, so a missing method surfaces as NoSuchMethodException.
            this.mWipeDataMethod = cls.getMethod("wipeData",
                                          new Class[] { Integer.TYPE });

            // The admin check must come before the wipe; an inactive component stops execute
            // before wipeData is invoked.
            if (!isDeviceAdminActive()) {
                throw new UnavailableException();
            }

            // Passes 0 as the single int flags argument of wipeData.
            mWipeDataMethod.invoke(this.mDpm, new Object[] { new Integer(0) });

        } catch (ClassNotFoundException e) {
        	SdkLog.e(LOG_TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
        	SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
        	SdkLog.e(LOG_TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
        	SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
        	SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
        	SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
        	SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        } catch (Exception e) {
        	SdkLog.e(LOG_TAG, "got Exception");
            throw new OperationException(e);
        }
        // Reached only when wipeData returned without throwing.
        return true;
    }


    // Requires execute to have set mDpm and mIsAdminActiveMethod first. Calls isAdminActive with
    // mCn on that service.
    private boolean isDeviceAdminActive() throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        SdkLog.i(LOG_TAG, "isDeviceAdminActive start");
        boolean result = (Boolean) mIsAdminActiveMethod.invoke(this.mDpm,
                                                new Object[] { mCn });
        SdkLog.d(LOG_TAG, "isDeviceAdminActive result = " + result);
        return result;
    }


}
