package jp.co.telvezo.optimallib.common.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * リフレクションでメソッドを呼び出すユーティリティクラス。
 * 
 * <p>
 * 公開されていない API を呼び出すために使います。呼び出しに失敗した場合は例外を投げずに {@code null} を返します。
 */
public class MethodInvoker {

    private MethodInvoker() {
    }

    /**
     * 引数なしのインスタンスメソッドを呼び出す。
     * 
     * @param target 呼び出し対象のインスタンス
     * @param methodName メソッド名
     * @return メソッドの戻り値。呼び出せない場合は{@code null}
     */
    public static final Object invokeInstanceMethod(Object target, String methodName) {
        return invokeInstanceMethod(target, methodName, null, null);
    }

    /**
     * インスタンスメソッドを呼び出す。
     * 
     * @param target 呼び出し対象のインスタンス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return メソッドの戻り値。呼び出せない場合は{@code null}
     */
    public static final Object invokeInstanceMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        return invoke(target.getClass(), target, methodName, parameterTypes, args);
    }

    /**
     * 引数なしのstaticメソッドを呼び出す。
     * 
     * @param clazz 呼び出し対象のクラス
     * @param methodName メソッド名
     * @return メソッドの戻り値。呼び出せない場合は{@code null}
     */
    public static final Object invokeStaticMethod(Class<?> clazz, String methodName) {
        return invokeStaticMethod(clazz, methodName, null, null);
    }

    /**
     * staticメソッドを呼び出す。
     * 
     * @param clazz 呼び出し対象のクラス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return メソッドの戻り値。呼び出せない場合は{@code null}
     */
    public static final Object invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        // Callers pass the class as looked up by name, which is null when the class is absent.
        if (clazz == null) {
            return null;
        }
        return invoke(clazz, null, methodName, parameterTypes, args);
    }

    /**
     * 指定のクラスから親クラスへ順にメソッドを探して呼び出す。
     */
    private static final Object invoke(Class<?> clazz, Object receiver, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = findMethod(clazz, methodName, parameterTypes);
            if (method == null) {
                return null;
            }
            // Hidden methods are often declared on a non-public class, so access checks are
            // turned off.
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        // getDeclaredMethod sees only one class, so the superclasses are searched too: the target
        // is often a subclass of the class that declares the method.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // Try the superclass.
            }
        }
        return null;
    }
}
