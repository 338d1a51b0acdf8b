package jp.co.telvezo.bizagent.util;

import java.lang.reflect.Method;

/**
 * リフレクションでメソッドを呼び出すユーティリティクラス<br/>
 * <p>
 * 公開されていない API を呼び出すために使います。失敗した場合は例外を投げずに null を返します。
 */
public class MethodInvoker {

    private MethodInvoker() {
    }

    /**
     * インスタンスメソッドを取得します。
     *
     * @param target 対象インスタンス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @return メソッド。見つからない場合はnull
     */
    public static Method getInstanceMethod(Object target, String methodName, Class<?>... parameterTypes) {
        if (target == null) {
            return null;
        }
        return findMethod(target.getClass(), methodName, parameterTypes);
    }

    /**
     * 引数なしのインスタンスメソッドを呼び出します。
     *
     * @param target 対象インスタンス
     * @param methodName メソッド名
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeInstanceMethod(Object target, String methodName) {
        return invokeInstanceMethod(target, methodName, null, null);
    }

    /**
     * インスタンスメソッドを呼び出します。
     *
     * @param target 対象インスタンス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeInstanceMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return jp.co.telvezo.optimallib.common.reflect.MethodInvoker.invokeInstanceMethod(target, methodName, parameterTypes, args);
    }

    /**
     * 取得済みのインスタンスメソッドを呼び出します。
     *
     * @param target 対象インスタンス
     * @param method メソッド
     * @param args 引数
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeInstanceMethod(Object target, Method method, Object... args) {
        if (target == null) {
            return null;
        }
        return invoke(method, target, args);
    }

    /**
     * staticメソッドを呼び出します。
     *
     * @param cls 対象クラス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return jp.co.telvezo.optimallib.common.reflect.MethodInvoker.invokeStaticMethod(cls, methodName, parameterTypes, args);
    }

    /**
     * 取得済みのstaticメソッドを呼び出します。
     *
     * @param cls 対象クラス
     * @param method メソッド
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeMethod(Class<?> cls, Method method, Class<?>[] parameterTypes, Object[] args) {
        if (cls == null) {
            return null;
        }
        return invoke(method, null, args);
    }

    /**
     * 親クラスで宣言された引数なしのメソッドを呼び出します。
     *
     * @param target 対象インスタンス
     * @param methodName メソッド名
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeSuperClassMethod(Object target, String methodName) {
        return invokeSuperClassMethod(target, methodName, null, null);
    }

    /**
     * 親クラスで宣言されたメソッドを呼び出します。
     *
     * @param target 対象インスタンス
     * @param methodName メソッド名
     * @param parameterTypes 引数の型
     * @param args 引数
     * @return 戻り値。呼び出せない場合はnull
     */
    public static Object invokeSuperClassMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        return invoke(findMethod(target.getClass().getSuperclass(), methodName, parameterTypes), target, args);
    }

    /**
     * メソッドを呼び出します。
     */
    private static Object invoke(Method method, Object receiver, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            // Hidden methods are often declared on a non-public class, so access checks are
            // turned off.
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 指定クラスから親クラスへ順にメソッドを探します。
     */
    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // Try the superclass.
            }
        }
        return null;
    }
}
