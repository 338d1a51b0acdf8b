/*
 * Resolves the integer value of an intent flag named by package, class and field. A small static
 * table of known field names is checked first. For any other name, when a Context is given, the
 * constructor reads the value from a static field of a class loaded from the named package's APK.
 * The result, or null when nothing was resolved, drives isValid and getValue; the Flags
 * addFlag(Flag) overload uses isValid to drop unresolved flags.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.telvezo.bizagent.util.FieldAccesor;

/**
 * フラッグ.
 */
public class Flag {

    /** フラッグ名称とフラッグ値の対応. */
    private static final ConcurrentHashMap<String, Integer> FLAG_NAME_MAP = new ConcurrentHashMap<>();

    static {
        // Lookups use only the field name, so a known flag resolves to this constant whatever
        // package and class were passed.
        FLAG_NAME_MAP.put("FLAG_ACTIVITY_NO_HISTORY", Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    /** フラッグフィールド.*/
    private Integer mFieldValue;

    /** フラッグを保持するパッケージ名称. */
    final private String mPackageName;

    /** フラッグのクラス名. */
    final private String mClassName;

    /** フラッグのフィールド名. */
    final private String mFieldName;

    /**
     * コンストラクタ.<br />
     * インテントフラッグより値の取得のみの場合.
     *
     * @param packageName パッケージ名称.
     * @param className クラス名称.
     * @param fieldName フィールド名称.
     */
    public Flag(String packageName, String className, String fieldName) {
        // With no Context only names in the static table resolve; any other name leaves the value
        // null and isValid false.
        this(null, packageName, className, fieldName);
    }

    /**
     * コンストラクタ.<br />
     * 既知のフラッグでない場合はパッケージのクラスから値を取得する.
     *
     * @param context 親のコンテキスト.
     * @param packageName パッケージ名称.
     * @param className クラス名称.
     * @param fieldName フィールド名称.
     */
    public Flag(Context context, String packageName, String className, String fieldName) {
        // All three names must be non-empty, even when the field name is in the static table.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty (className) || TextUtils.isEmpty(fieldName)) {
            throw new IllegalArgumentException();
        }

        mPackageName = packageName;
        mClassName = className;
        mFieldName = fieldName;

        // インテント定義されているフラッグは先に値の取得.
        Integer value = FLAG_NAME_MAP.get(mFieldName);
        // A name found in the table is always taken from it, even when a Context is present, so
        // known flags never trigger class loading.
        if (value == null && context != null) {
            // 既知のフラッグでない場合はフィールドから取得.
            mFieldValue = getFieldValue(context);
        } else {
            // 既知のフラッグの値を保持.
            mFieldValue = value;
        }
    }

    /**
     * フラッグ設定値を取得.
     *
     * @return フラッグ値、存在しない場合は 0 となる.
     */
    public int getValue() {
        return mFieldValue == null ? 0 : mFieldValue;
    }

    /**
     * 抽出されたフラッグ情報が正しいか.
     *
     * @return true = 正しいデータ / false = データが存在していない.
     */
    public boolean isValid() {
        return mFieldValue != null;
    }

    /**
     * フィールドより設定値を取得.
     *
     * @param context 親のコンテキスト.
     * @return フラッグの設定値、取得できなかった場合には 0 となる.
     */
    private int getFieldValue(Context context) {
        if (mFieldValue == null)  {
            ClassLoader cl = null;
            try {
                // パッケージより classLoader の取得.
                Context packageContext = context.createPackageContext(mPackageName, 0);
                // createPackageContext throws NameNotFoundException when the package is not
                // installed; the catch below rethrows it as IllegalArgumentException, so the
                // constructor fails rather than yielding an invalid flag.
                if (packageContext != null) {
                    String codePath = packageContext.getPackageCodePath();
                    File file = packageContext.getFilesDir();

                    // The DexClassLoader reads classes from the package's APK path and uses its
                    // files directory as the optimized dex directory; without both it falls back
                    // to the system class loader.
                    if (!TextUtils.isEmpty(codePath) && file != null) {
                        // パス情報より class Loader の取得.
                        cl = new DexClassLoader(codePath, file.getPath(), null, ClassLoader.getSystemClassLoader());
                    } else {
                        cl = ClassLoader.getSystemClassLoader();
                    }

                    // フィールドを持つクラスの取得.
                    Class<?> cls = cl.loadClass(mClassName);
                    // フィールドの値.
                    mFieldValue = FieldAccesor.getStaticField(cls, mFieldName, int.class);
                }
            } catch (Exception e) {
                // Any failure, such as a missing class or field, leaves the constructor as this
                // exception.
                throw new IllegalArgumentException(e);
            }
        }

        // 値が取得できた場合のみその値を返す.
        return mFieldValue != null ? mFieldValue : 0;
    }

    /**
     * パッケージ名称.
     *
     * @return 名称.
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * クラス名称.
     *
     * @return 名称.
     */
    public String getClassName() {
        return mClassName;
    }

    /**
     * フィールド名称.
     *
     * @return 名称.
     */
    public String getFieldName() {
        return mFieldName;
    }

}
