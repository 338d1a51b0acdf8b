/*
 * Wraps Java reflection so callers can read and write hidden fields, build objects and call hidden
 * methods by name. Each helper logs the failure message and rethrows it as OperationException,
 * which is unchecked because no method declares it. The lookup failures, access and argument
 * errors and invocation errors are all handled this way. getObjectWithCheckType builds on
 * getObjectWithCheckNull, which builds on getObject, adding a null check and then a type check.
 * Field and instance-method lookups use getDeclaredField and getDeclaredMethod on the object's
 * runtime class, so a member inherited from a superclass is not found and fails as
 * OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class Reflector {

    private static final String TAG = Reflector.class.getName();

    /**
     * @param object
     * @param type
     * @param fieldName
     * @throws OperationException
     * @return
     */
    protected static Object getObjectWithCheckType(
        Object object, 
        String fieldName, 
        Class<?> type) {
        // The null check runs first, so a null field fails with the "is null" log rather than the
        // type message.
        Object obj = getObjectWithCheckNull(object, fieldName);
        // isInstance also accepts subclasses; a primitive field is read back boxed, so an int
        // field passes a check against Integer.class.
        if(! type.isInstance(obj)) {
            SdkLog.e(TAG, "object is not " + type.getName());
            throw new OperationException();
        }
        
        return obj;
    }

    /**
     * @param object
     * @param fieldName
     * @throws OperationException
     * @return
     */
    protected static Object getObjectWithCheckNull(
        Object object,
        String fieldName) {
        Object obj = getObject(object, fieldName);
        // A null value counts as an error here; callers for whom null is a legal result use
        // getObject directly.
        if(obj == null) {
            SdkLog.e(TAG, fieldName + " is null");
            throw new OperationException();
        }
        
        return obj;
    }
    
    /**
     * @param object
     * @param fieldName
     * @throws OperationException
     * @return
     */
    protected static Object getObject(Object object, String fieldName) {
        Object resultObj = null;
        try {
            // The object must be non-null, or a NullPointerException escapes without being
            // wrapped; only fields declared by the runtime class itself are searched.
            Field field =
                object.getClass().getDeclaredField(fieldName);
            // Lifts Java access checks so private fields can be read.
            field.setAccessible(true);
            resultObj = field.get(object);
        } catch(SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        
        return resultObj;
    }
    
    /**
     * @param object
     * @param fieldName
     * @param targetObj
     * @throws OperationException
     */
    protected static void setObject(Object object, String fieldName,
        Object targetObj) {
        try {
            Field field =
                object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a primitive field the boxed argument is unwrapped; a value of an unfitting type
            // raises IllegalArgumentException, which is wrapped below.
            field.set(object, targetObj);
        } catch(SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * @param classFullname
     * @param argTypeArray
     * @param argArray
     * @throws OperationException
     * @return
     */
    protected static Object createObject(String classFullname, 
        Class<?>[] argTypeArray,
        Object[] argArray) {
        Object obj = null;
        try {
            // The class is resolved through the system class loader, not the loader of this class.
            Class<?> cls = ClassLoader.getSystemClassLoader().loadClass(classFullname);
            // Only a public constructor whose parameter types exactly match argTypeArray is found;
            // an exception thrown inside the constructor arrives as InvocationTargetException.
            obj = cls.getConstructor(argTypeArray).
                  newInstance(argArray);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InstantiationException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
            
        return obj;
    }

    /**
     * @param object
     * @param methodName
     * @param argTypeArray
     * @param argArray
     * @throws OperationException
     * @return
     */
    protected static Object invokeMethod(Object object, String methodName, Class<?>[] argTypeArray, Object[] argArray) {
        Object obj = null;
        try {
            // Any visibility is accepted, but only methods declared on the runtime class; a null
            // argTypeArray selects the no-parameter method.
            Method method = object.getClass().getDeclaredMethod(methodName, argTypeArray);
            method.setAccessible(true);
            // A null argArray is accepted for a no-argument method; a primitive return value comes
            // back boxed and a void method yields null.
            obj = method.invoke(object, argArray);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }

        return obj;
    }

    /**
     * @param classFullname
     * @param methodName
     * @param argTypeArray
     * @param argArray
     * @throws OperationException
     * @return
     */
    protected static Object  invokeStaticMethod(String classFullname,
        String methodName, Class<?>[] argTypeArray, Object[] argArray) {
        Object obj = null;
        try {
            // Unlike createObject, Class.forName resolves through the loader that defined this
            // class.
            Class<?> cls = Class.forName(classFullname);
            Method method = cls.getDeclaredMethod(methodName, argTypeArray);
            method.setAccessible(true);
            // The receiver is null because the target is a static method.
            obj = method.invoke(null, argArray);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        
        return obj;
    }
}
