package jp.co.telvezo.bizagent.webapi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.telvezo.bizagent.util.BuildInfomation;

/**
 * マッピングデータ転送用Mapからデータを抽出したり、生成する Utilityクラスです。
 *
 */
public class DataMapUtil {

    /**
     * Only static helpers live here; the private constructor stops instances from being made.
     */
    private DataMapUtil() {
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
        // A null map or an absent key returns defValue. The stored value must be a Map and
        // instance must implement IDataMapper, or the uncaught casts throw ClassCastException. A
        // key that holds null passes a null map to setFromDataMap.
        if (null != map && map.containsKey(key)) {

            Object inst;
            try {
                Map<String, Object> values = (Map<String, Object>) map.get(key);
                // APIレベルに応じて生成方法を切り替える
                if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
                    // Both branches need a no-argument constructor on instance. When reflection
                    // fails, the exception is only printed and defValue is returned.
                    inst = instance.getDeclaredConstructor(null).newInstance(null);
                } else {
                    inst = instance.newInstance();
                }
                ((IDataMapper) inst).setFromDataMap(values);
                return (T) inst;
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
        // Null elements are skipped, and so are elements whose instance cannot be created. If none
        // remain, defValues is returned instead of an empty array.
        if (null != map && map.containsKey(key)) {
            List<T> tList = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValues;
            for (Object o : objs) {
                if (null == o) continue;

                try {
                    T n;
                    // APIレベルに応じて生成方法を切り替える
                    if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
                        n = instance.getDeclaredConstructor(null).newInstance(null);
                    } else {
                        n = instance.newInstance();
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> values = (Map<String, Object>) o;
                    ((IDataMapper) n).setFromDataMap(values);
                    tList.add(n);
                } catch (java.lang.ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }

            if (!tList.isEmpty()) {
                // Array.newInstance gives the array the runtime component type instance, so
                // callers get a real T[] and not an Object[] that would fail a cast at the call
                // site.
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
        // This reads the marker written by putEmptyFromBoolean. Only the presence of the key
        // counts, so a key mapped to null still gives true. A null map gives false.
        boolean value = false;
        if (null != map) {
            if (map.containsKey(key)) {
                value = true;
            }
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
        // Same rules as getDataMapArray, but the result is a new ArrayList. A list stored by
        // putDataMapListZeroToEmpty with no elements also yields defValue here.
        if (null != map && map.containsKey(key)) {
            Object inst;
            List<T> n = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValue;
            for (Object o : objs) {
                if (null == o) continue;
                try {
                    // APIレベルに応じて生成方法を切り替える
                    if (BuildInfomation.isSupportedUpsideDownCakeApi()) {
                        inst = instance.getDeclaredConstructor(null).newInstance(null);
                    } else {
                        inst = instance.newInstance();
                    }

                    @SuppressWarnings("unchecked")
                    Map<String, Object> values = (Map<String, Object>) o;

                    ((IDataMapper) inst).setFromDataMap(values);
                    n.add((T) inst);
                } catch (java.lang.ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
            if (!n.isEmpty()) {
                return n;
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
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Map<String, Object> map, String key, T defValue) {
        // containsKey decides, not a null check, so a key stored with null returns null rather
        // than defValue.
        if (null != map && map.containsKey(key)) {
            return (T) map.get(key);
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
        if (null != map && map.containsKey(key)) {
            // The value must be a Boolean. A present key holding null throws NullPointerException
            // when unboxed, and another type throws ClassCastException. defValue covers only an
            // absent key.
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
        if (null != map && map.containsKey(key)) {
            // The value must be exactly a Double. Example: putPrimitiveInt(map, "a", 3) stores
            // Integer 3, and getPrimitiveDouble(map, "a", 0.0) then throws ClassCastException
            // instead of returning 3.0.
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
        if (null != map && map.containsKey(key)) {
            // The value must be exactly an Integer. A Long or Double stored under this key throws
            // ClassCastException.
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
        if (null != map && map.containsKey(key)) {
            // A key that is present with a null value returns null rather than defValue.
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
        // list. Non-String elements throw ClassCastException.
        if (null != map && map.containsKey(key)) {
            List<String> n = new ArrayList<>();
            Object[] objs = getObjectArray(map, key);
            if (null == objs) return defValue;
            for (Object o : objs) {
                if (null == o) continue;

                n.add((String)o);
            }
            if (!n.isEmpty()) {
                return n;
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
        if (null != value) {
            // value must implement IDataMapper. A null value writes nothing and leaves any
            // existing entry for key in place.
            map.put(key, ((IDataMapper) value).toDataMap());
        }
    }

    /**
     * 指定したKey Mapの格納
     * @param map Map
     * @param key Map用キー
     * @param values IDataMapper実装インスタンスの配列
     */
    public static <T> void putDataMapArray(Map<String, Object> map, String key, T[] values) {
        if (null != values) {
            // Null elements are dropped, and nothing is stored when none remain. The getters then
            // see the key as absent and return their defaults.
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
            // Same rules as putDataMapArray: an empty or all-null list writes nothing and keeps
            // any earlier entry.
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
        // Unlike putDataMapList, the key is always written, even for a null or empty list.
        // getEmptyToBoolean on that key is therefore always true afterwards.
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
            // An empty map is stored as a presence marker. false writes nothing and leaves any
            // earlier value under key.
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
        // Null is never stored, so a later getter sees the key as absent and returns its default.
        if (null != value) {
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
        // Primitives are autoboxed and always stored. Only the getter with the matching wrapper
        // type can read them back.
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
            // map. An empty or all-null list stores nothing.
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
        // An array is returned as it is, so the caller shares it with the map. A List is copied by
        // toArray.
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
        // toCharArray works on a copy, so value itself is never changed. If surrogateFound stays
        // false, the same instance is returned.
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
