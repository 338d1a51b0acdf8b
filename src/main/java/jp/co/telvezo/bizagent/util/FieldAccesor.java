package jp.co.telvezo.bizagent.util;

import java.lang.reflect.Field;

/**
 * リフレクションでフィールドを読み書きするユーティリティクラス<br/>
 * <p>
 * 失敗した場合は例外を投げずに null または false を返します。
 */
public class FieldAccesor {

    private FieldAccesor() {
    }

    /**
     * インスタンスフィールドの値を取得します。
     *
     * @param target 対象インスタンス
     * @param fieldName フィールド名
     * @param type フィールドの型(null の場合は型を問わない)
     * @return フィールドの値。取得できない場合はnull
     */
    @SuppressWarnings("unchecked")
    public static <T> T getInstanceField(Object target, String fieldName, Class<T> type) {
        if (target == null) {
            return null;
        }
        try {
            Field field = findField(target.getClass(), fieldName, type);
            if (field == null) {
                return null;
            }
            // A primitive value comes back boxed, so the cast is unchecked rather than
            // type.cast(), which rejects boxes for primitive classes.
            return (T) field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * staticフィールドの値を取得します。
     *
     * @param cls 対象クラス
     * @param fieldName フィールド名
     * @param type フィールドの型(null の場合は型を問わない)
     * @return フィールドの値。取得できない場合はnull
     */
    @SuppressWarnings("unchecked")
    public static <T> T getStaticField(Class<?> cls, String fieldName, Class<T> type) {
        if (cls == null) {
            return null;
        }
        try {
            Field field = findField(cls, fieldName, type);
            if (field == null) {
                return null;
            }
            return (T) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * インスタンスフィールドに値を設定します。
     *
     * @param target 対象インスタンス
     * @param fieldName フィールド名
     * @param type フィールドの型(null の場合は型を問わない)
     * @param value 設定値
     * @return 設定できた場合true
     */
    public static boolean setInstanceField(Object target, String fieldName, Class<?> type, Object value) {
        if (target == null) {
            return false;
        }
        try {
            Field field = findField(target.getClass(), fieldName, type);
            if (field == null) {
                return false;
            }
            field.set(target, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 指定クラスから親クラスへ順にフィールドを探します。
     */
    private static Field findField(Class<?> cls, String fieldName, Class<?> type) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (type == null || type.equals(field.getType())) {
                    field.setAccessible(true);
                    return field;
                }
                return null;
            } catch (NoSuchFieldException e) {
                // Try the superclass.
            }
        }
        return null;
    }
}
