/*
 * Applies a brightness value directly to the backlight by reaching the system power service
 * through reflection. Construction runs initialize, which gets the "power" binder from
 * ServiceManager.getService and turns it into an IPowerManager proxy with Stub.asInterface,
 * storing the proxy in mObject. execute then calls setBacklightBrightness on that proxy.
 * Reflection failures in either step are rethrown as OperationException, so a failed lookup stops
 * construction.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

class ScreenBrightnessSyncOperator {

    /**
     * Holds the proxy returned by asInterface; execute relies on the constructor having set it.
     */
    private Object mObject;

    @SuppressWarnings("rawtypes")
    private IBinder getIBinder() throws ClassNotFoundException, SecurityException,
            NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Class servicemanagerClass = loader.loadClass("android.os.ServiceManager");
        Method m = servicemanagerClass.getMethod("getService", new Class[] { String.class });

        // getService is static, so the invoke target is null; "power" is the name the service is
        // looked up by.
        IBinder ibinder = (IBinder)m.invoke(null, new String("power"));

        return ibinder;
    }

    @SuppressWarnings("rawtypes")
    private void initialize() {
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class stubClass = loader.loadClass("android.os.IPowerManager$Stub");

            Method m = stubClass.getMethod("asInterface", new Class[] { IBinder.class });

            // getIBinder runs inside this try, so its checked reflection exceptions are wrapped
            // here as well.
            mObject = m.invoke(null, getIBinder());

        } catch (ClassNotFoundException e) {
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            throw new OperationException(e);
        }
    }


    public ScreenBrightnessSyncOperator() {
        initialize();
    }


    public void execute(int brightness) {
        try {
            // The method is looked up on the proxy's runtime class on every call rather than
            // cached.
            Method m = mObject.getClass().getMethod("setBacklightBrightness",
                    new Class[] { int.class });
            m.invoke(mObject, brightness);
        } catch (IllegalArgumentException e) {
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            throw new OperationException(e);
        } catch (SecurityException e) {
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            throw new OperationException(e);
        }
    }
}
