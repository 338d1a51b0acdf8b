package jp.co.telvezo.bizagent.webapi;

import android.os.Build;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * マッピングデータ転送用Mapからデータを抽出したり、生成する Utilityクラスです。
 *
 */
public class DataMapUtils {

    /**
     * Only static helpers live here; the private constructor stops instances from being made.
     */
    private DataMapUtils() {
        super();
    }

    /**
     * 指定したK/VのMap/Instanceを返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @param instance 生成するIDataMapper実装クラス
     * @return 指定したK/VのMap/Instance
     */
    public static <T> T getDataMap(Map<String, Object> map, String key, T defValue, Class<T> instance) {
        // Unlike DataMapUtil, map must not be null, because containsKey on null throws
        // NullPointerException. This holds for every getter here.
        if (map.containsKey(key)) {
            // This cast runs outside the try, so a non-Map value throws ClassCastException and the
            // caller never gets defValue.
            Map<String, Object> values = (Map<String, Object>) map.get(key);
            T n;
            try {
                // APIレベルに応じて生成方法を切り替える
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // SDK 34 and later use the declared no-argument constructor, and older levels
                    // use Class.newInstance. Both need such a constructor to exist.
                    n = instance.getDeclaredConstructor(null).newInstance(null);
                } else {
                    n = instance.newInstance();
                }
                ((IDataMapper) n).setFromDataMap(values);
                // defValue is replaced only after setFromDataMap returns. A reflection failure
                // therefore returns the caller's default untouched.
                defValue = n;
            } catch (java.lang.ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    /**
     * 指定したK/VのMap/Instanceの配列を返す
     * @param map Map
     * @param key Map用キー
     * @param defValues デフォルト値
     * @param instance 生成するIDataMapper実装クラス
     * @return 指定したK/VのMap/Instance
     */
    public static <T> T[] getDataMapArray(Map<String, Object> map, String key, T[] defValues, Class<T> instance) {
        // This path always uses Class.newInstance, whatever the SDK level. Only
        // IllegalAccessException and InstantiationException are caught, and those elements are
        // skipped.
        if (map.containsKey(key)) {
            List<T> tList = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValues;
            for (Object o : objs) {
                if (null == o) continue;

                try {
                    T n = instance.newInstance();
                    Map<String, Object> values = (Map<String, Object>) o;
                    ((IDataMapper) n).setFromDataMap(values);
                    tList.add(n);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }

            if (!tList.isEmpty()) {
                // Array.newInstance makes the runtime component type instance, so the result
                // really is a T[].
                return tList.toArray((T[]) Array.newInstance(instance, tList.size()));
            }
        }
        return defValues;
    }

    /**
     * 指定したKey Mapに対するto-Boolean変換
     *
     * <pre>
     *     キーが存在したらtrue.
     * </pre>
     *
     * @param map Map
     * @param key Map用キー
     * @return キーが存在する場合、true
     */
    public static boolean getEmptyToBoolean(Map<String, Object> map, String key) {
        boolean value = false;
        // Only the presence of the key counts, so a key mapped to null still gives true.
        if (map.containsKey(key)) {
            value = true;
        }
        return value;
    }

    /**
     * 指定したK/VのMap/Instanceのリストを返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @param instance 生成するIDataMapper実装クラス
     * @return 指定したK/VのMap/Instance
     */
    public static <T> List<T> getDataMapList(Map<String, Object> map, String key, List<T> defValue, Class<T> instance) {
        // Null elements and failed instances are skipped. An empty result returns defValue rather
        // than an empty list.
        if (map.containsKey(key)) {
            T n;
            List<T> nL = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValue;
            for (Object o : objs) {
                if (null == o) continue;
                try {
                    // APIレベルに応じて生成方法を切り替える
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        n = instance.getDeclaredConstructor(null).newInstance(null);
                    } else {
                        n = instance.newInstance();
                    }

                    Map<String, Object> values = (Map<String, Object>) o;

                    ((IDataMapper) n).setFromDataMap(values);
                    nL.add(n);
                } catch (java.lang.ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
            if (!nL.isEmpty()) {
                return nL;
            }
        }
        return defValue;
    }

    /**
     * 指定したK/V(Object)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static Object getObject(Map<String, Object> map, String key, Object defValue) {
        // containsKey decides, so a key stored with null returns null rather than defValue.
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defValue;
    }

    /**
     * 指定したK/V(プリミティブBoolean)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static boolean getPrimitiveBoolean(Map<String, Object> map, String key, boolean defValue) {
        if (map.containsKey(key)) {
            // The value must be a Boolean. A null value throws NullPointerException when unboxed,
            // and another type throws ClassCastException.
            return (Boolean) map.get(key);
        }
        return defValue;
    }

    /**
     * 指定したK/V(プリミティブDouble)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static double getPrimitiveDouble(Map<String, Object> map, String key, double defValue) {
        if (map.containsKey(key)) {
            // The value must be exactly a Double. An Integer stored by putPrimitiveInt throws
            // ClassCastException here.
            return (Double) map.get(key);
        }
        return defValue;
    }

    /**
     * 指定したK/V(プリミティブInt)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static int getPrimitiveInt(Map<String, Object> map, String key, int defValue) {
        if (map.containsKey(key)) {
            // The value must be exactly an Integer. A Long or Double throws ClassCastException.
            return (Integer)map.get(key);
        }
        return defValue;
    }

    /**
     * 指定したK/V(String)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static String getString(Map<String, Object> map, String key, String defValue) {
        if (map.containsKey(key)) {
            return (String)map.get(key);
        }
        return defValue;
    }

    /**
     * 指定したK/V(Stringのリスト)を返す
     * @param map Map
     * @param key Map用キー
     * @param defValue デフォルト値
     * @return 指定したK/V
     */
    public static List<String> getStringList(Map<String, Object> map, String key, List<String> defValue) {
        // Null elements are dropped. If none remain, defValue is returned instead of an empty
        // list.
        if (map.containsKey(key)) {
            List<String> nL = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValue;
            for (Object o : objs) {
                if (null == o) continue;

                nL.add((String)o);
            }
            if (!nL.isEmpty()) {
                return nL;
            }
        }
        return defValue;
    }

    /**
     * 指定したKey Mapの格納
     * @param map Map
     * @param key Map用キー
     * @param value IDataMapper実装インスタンス
     */
    public static <T> void putDataMap(Map<String, Object> map, String key, T value) {
        // value must implement IDataMapper. A null value leaves any existing entry in place.
        if (null != value) {
            map.put(key, ((IDataMapper) value).toDataMap());
        }
    }

    /**
     * 指定したKey Mapの格納
     * @param map Map
     * @param key Map用キー
     * @param values Objectの配列
     */
    public static <T> void putDataMapArray(Map<String, Object> map, String key, T[] values) {
        if (null != values) {
            // Nothing is stored when every element is null, so readers see the key as absent and
            // use their defaults.
            List<Map<String, Object>> tv = new ArrayList<>();
            for (T value : values) {
                if (null == value) continue;

                tv.add(((IDataMapper) value).toDataMap());
            }
            if (!tv.isEmpty()) {
                map.put(key, tv);
            }
        }
    }

    /**
     * 指定したKey Mapの格納
     * @param map Map
     * @param key Map用キー
     * @param values IDataMapper実装インスタンスのリスト
     */
    public static <T> void putDataMapList(Map<String, Object> map, String key, List<T> values) {
        if (null != values) {
            List<Map<String, Object>> tv = new ArrayList<>();
            for (T value : values) {
                if (null == value) continue;

                tv.add(((IDataMapper) value).toDataMap());
            }
            if (!tv.isEmpty()) {
                map.put(key, tv);
            }
        }
    }

    /**
     * 指定したKey Mapの格納
     *
     * <pre>
     *     内容が0件でもリストは無条件で格納する。
     * </pre>
     *
     * @param map Map
     * @param key Map用キー
     * @param values IDataMapper実装インスタンスのリスト
     */
    public static <T> void putDataMapListZeroToEmpty(Map<String, Object> map, String key, List<T> values) {
        // The key is always written, even for a null or empty list, so getEmptyToBoolean on it is
        // always true afterwards.
        List<Map<String, Object>> tv = new ArrayList<>();
        if (null != values) {
            for (T value : values) {
                if (null == value) continue;

                tv.add(((IDataMapper) value).toDataMap());
            }
        }
        map.put(key, tv);
    }

    /**
     * 指定したKey Mapの格納
     *
     * <pre>
     *     trueの場合、空のMapを格納する。
     * </pre>
     *
     * @param map Map
     * @param key Map用キー
     * @param emptyCheck trueの場合に空のMapを格納
     */
    public static void putEmptyFromBoolean(Map<String, Object> map, String key, final boolean emptyCheck) {
        if (emptyCheck) {
            // false writes nothing, so any earlier value under key stays.
            putObject(map, key, Collections.emptyMap());
        }
    }

    /**
     * 指定したKey Mapの格納
     * @param map Map
     * @param key Map用キー
     * @param value Object
     */
    public static void putObject(Map<String, Object> map, String key, Object value) {
        if (null != value) {
            // Null is never stored, so a later getter returns its default.
            map.put(key, value);
        }
    }

    /**
     * 指定したKey Mapの格納(プリミティブBoolean)
     * @param map Map
     * @param key Map用キー
     * @param value 値
     */
    public static void putPrimitiveBoolean(Map<String, Object> map, String key, boolean value) {
        map.put(key, value);
    }

    /**
     * 指定したKey Mapの格納(プリミティブDouble)
     * @param map Map
     * @param key Map用キー
     * @param value 値
     */
    public static void putPrimitiveDouble(Map<String, Object> map, String key, double value) {
        map.put(key, value);
    }

    /**
     * 指定したKey Mapの格納(プリミティブInt)
     * @param map Map
     * @param key Map用キー
     * @param value 値
     */
    public static void putPrimitiveInt(Map<String, Object> map, String key, int value) {
        map.put(key, value);
    }

    /**
     * 指定したKey Mapの格納(String)
     * @param map Map
     * @param key Map用キー
     * @param value 値
     */
    public static void putString(Map<String, Object> map, String key, String value) {
        if (null != value) {
            // The stored string may differ from value, because replaceSurrogate can put '?' in
            // place of characters.
            map.put(key, replaceSurrogate(value));
        }
    }

    /**
     * 指定したKey Mapの格納(Stringのリスト)
     * @param map Map
     * @param key Map用キー
     * @param values 文字列のリスト
     */
    public static void putStringList(Map<String, Object> map, String key, List<String> values) {
        if (null != values) {
            // The values are copied into a new list, so later changes to values do not reach the
            // map.
            List<String> tv = new ArrayList<>();
            for (String value : values) {
                if (null == value) continue;

                tv.add(value);
            }
            if (!tv.isEmpty()) {
                map.put(key, tv);
            }
        }
    }

    /**
     * 指定したKey MapのObjectの配列取得
     * @param map Map
     * @param key Map用キー
     * @return 配列(配列・リスト以外の場合はnull)
     */
    private static final Object[] getObjectArray(Map<String, Object> map, String key)
    {
        // An array is returned as it is and shared with the map. A List is copied by toArray.
        Object obj = map.get(key);
        if (obj instanceof Object[]) {
            return (Object[])obj;
        } else if (obj instanceof List) {
            return ((List)obj).toArray();
        }
        return null;
    }

    /**
     * サロゲート文字の置換
     *
     * @param value 文字列
     * @return サロゲートを'?'に置換した文字列
     */
    private static final String replaceSurrogate(String value)
    {
        // toCharArray works on a copy, so value is never changed, and the same instance comes back
        // when surrogateFound stays false.
        char[] chars = value.toCharArray();
        boolean surrogateFound = false;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > '\uD7FF' && chars[i] < '\uE000') {
                boolean pair = Character.isHighSurrogate(chars[i]) && i + 1 < chars.length
                        && Character.isLowSurrogate(chars[i + 1]);
                chars[i] = '?';
                if (pair) {
                    chars[++i] = '?';
                }
                surrogateFound = true;
            }
        }
        if (surrogateFound) {
            return new String(chars);
        } else {
            return value;
        }
    }
}
