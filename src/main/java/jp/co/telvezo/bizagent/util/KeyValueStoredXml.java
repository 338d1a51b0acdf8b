/*
 * Persists a flat map of String and Boolean values as an XML file and reads it back. writeAllData
 * rewrites the whole file as a map element holding string elements (name attribute, value as text)
 * and boolean elements (name and value attributes); readAllData, readString and readBoolean scan
 * for such elements anywhere in the file with a pull parser. Values of other types are dropped on
 * write, and I/O or parse errors are printed rather than thrown, so callers see only an absent or
 * partial result. writeAllData needs a path that ends in ".xml" and contains a "/".
 */
package jp.co.telvezo.bizagent.util;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import jp.co.telvezo.bizagent.common.IOStreamCommon;

/**
 * KeyValueStoredXml
 *
 * XMLにキーと値の組でデータを保存する
 *
 */
public class KeyValueStoredXml {

    /** 文字コード */
    private static final String ENCODING = "UTF-8";

    /** マップタグ */
    private static final String TAG_MAP = "map";

    /** 文字列タグ */
    private static final String TAG_TYPE_STRING = "string";

    /** ブールタグ */
    private static final String TAG_TYPE_BOOLEAN = "boolean";

    /** パラメータ名前 */
    private static final String TAG_KEY = "name";

    /** パラメータ値 */
    private static final String TAG_VALUE = "value";

    /**
     * AllData書き込み.
     *
     * @param path パス
     * @param map Map<String, Object>
     */
    public static void writeAllData(String path, Map<String, Object> map) {
        // createFile also creates missing parent directories; if it rejects the path or fails,
        // nothing is written and the caller gets no signal.
        if (!createFile(path)) {
            return;
        }

        FileOutputStream output = null;
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            // Opening the stream truncates the file, so afterwards it holds exactly this map; an
            // exception later on leaves it partly written, since errors are only printed.
            output = new FileOutputStream(path);
            xmlSerializer.setOutput(output, ENCODING);
            xmlSerializer.startDocument(ENCODING, true);
            xmlSerializer.startTag(null, TAG_MAP);

            String key;
            Object value;
            // map must not be null. Entries whose value is neither String nor Boolean, null values
            // included, are skipped: an Integer 3 is not saved and reads back as absent.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                if (value instanceof String) {
                    setKeyValueString(xmlSerializer, key, (String) value);
                } else if (value instanceof Boolean) {
                    setKeyValueBoolean(xmlSerializer, key, (Boolean) value);
                }
            }

            xmlSerializer.endTag(null, TAG_MAP);
            xmlSerializer.endDocument();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamCommon.closeQuietly(output);
        }
    }

    /**
     * AllData読み込み.
     *
     * @param path パス
     * @return Map<String, Object>
     */
    public static Map<String, Object> readAllData(String path) {

        // The returned map is never null: empty when the file is missing, otherwise holding
        // whatever was parsed before any error.
        Map<String, Object> dataMap = new HashMap<String, Object>();

        File file = new File(path);
        if (!file.exists()) {
            return dataMap;
        }

        XmlPullParser parser = Xml.newPullParser();
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            parser.setInput(input, ENCODING);
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A string element is stepped once to reach its text; an empty element such as
                    // <string name="a"/> steps onto its end tag, whose text is null, so the entry
                    // is skipped.
                    if (TAG_TYPE_STRING.equals(tag)) {
                        String key = parser.getAttributeValue(null, TAG_KEY);
                        parser.next();
                        String val = parser.getText();
                        if (key != null && val != null) {
                            // Duplicate names overwrite, so the last occurrence in the file wins.
                            dataMap.put(key, val);
                        }

                    } else if (TAG_TYPE_BOOLEAN.equals(tag)) {
                        String key = parser.getAttributeValue(null, TAG_KEY);
                        String val = parser.getAttributeValue(null, TAG_VALUE);
                        if (key != null && val != null) {
                            // Boolean.valueOf is true only for "true" in any letter case; any
                            // other text, such as "yes", becomes false.
                            dataMap.put(key, Boolean.valueOf(val));
                        }
                    }
                }
                type = parser.next();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamCommon.closeQuietly(input);
        }

        return dataMap;
    }

    /**
     * 文字列読み込み.
     *
     * @param path パス
     * @param paramKey パラメータKEY
     * @return 文字列
     */
    public static String readString(String path, String paramKey) {

        // Returns null when the file is missing, no string element carries this name, or parsing
        // fails before a match. paramKey must not be null, since equals is called on it.
        String value = null;
        XmlPullParser parser;

        File file = new File(path);
        if (!file.exists()) {
            return value;
        }

        parser = Xml.newPullParser();
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);

            parser.setInput(input, ENCODING);
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_TYPE_STRING.equals(tag)) {
                        String key = parser.getAttributeValue(null, TAG_KEY);
                        parser.next();
                        String val = parser.getText();
                        // The first matching string element wins and ends the scan, unlike
                        // readAllData where a later duplicate replaces it.
                        if (paramKey.equals(key) && val != null) {
                            value = val;
                            break;
                        }
                    }
                }
                type = parser.next();
            }
            input.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamCommon.closeQuietly(input);
        }

        return value;
    }

    /**
     * ブール読み込み.
     *
     * @param path パス
     * @param paramKey パラメータKEY
     * @param defValue 初期値
     * @return ブール値
     */
    public static boolean readBoolean(String path, String paramKey, boolean defValue) {
        // Falls back to defValue when the file is missing, no boolean element carries this name,
        // or an error occurs before a match; as in readString, the first match wins.
        boolean value = defValue;
        XmlPullParser parser = null;

        File file = new File(path);
        if (!file.exists()) {
            return defValue;
        }

        parser = Xml.newPullParser();
        FileInputStream input = null;
        try {

            input = new FileInputStream(file);
            parser.setInput(input, ENCODING);
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_TYPE_BOOLEAN.equals(tag)) {
                        String key = parser.getAttributeValue(null, TAG_KEY);
                        String val = parser.getAttributeValue(null, TAG_VALUE);
                        if (paramKey.equals(key) && val != null) {
                            // Same conversion as readAllData: "TRUE" gives true, "1" gives false.
                            value = Boolean.valueOf(val);
                            break;
                        }
                    }
                }
                type = parser.next();
            }
            input.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOStreamCommon.closeQuietly(input);
        }

        return value;
    }

    /**
     * 削除メソッド.
     *
     * @param path パス
     */
    public static void remove(String path) {

        // A missing file is a no-op, and the result of delete is ignored, so a failed deletion
        // goes unreported.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * createFile.
     *
     * @param path String
     * @return true/false 作成成功: true
     */
    private static boolean createFile(String path) {

        boolean result = false;
        // Splits at the last slash: for "/data/x/prefs.xml" pos is 7, dir is "/data/x" and file is
        // "/prefs.xml"; the leading slash in file is absorbed when File joins it to dir.
        int pos = path.lastIndexOf("/");

        // A path not ending in ".xml", or with no slash at all such as "prefs.xml", is rejected
        // with false.
        if (!path.endsWith(".xml") || pos == -1) {
            return result;
        }

        String dir = path.substring(0, pos);
        String file = path.substring(pos);

        try {
            File isExists = new File(dir);
            // The results of mkdirs and createNewFile are not checked; result becomes true unless
            // an IOException is thrown, so true means only that no exception occurred.
            if (!isExists.exists()) {
                isExists.mkdirs();
            }

            isExists = new File(dir, file);
            if (!isExists.exists()) {
                isExists.createNewFile();
            }
            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * setKeyValueString.
     *
     * @param serializer XmlSerializer
     * @param key キー
     * @param val 値
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalStateException IllegalStateException
     * @throws IOException IOException
     */
    private static void setKeyValueString(XmlSerializer serializer, String key, String val)
        throws IllegalArgumentException, IllegalStateException, IOException {
        // Emits <string name="key">val</string>; the readers take string values from element text,
        // not from an attribute.
        serializer.startTag(null, TAG_TYPE_STRING);
        serializer.attribute(null, TAG_KEY, key);
        serializer.text(val);
        serializer.endTag(null, TAG_TYPE_STRING);
    }

    /**
     * 文字列形式でデータ保存する.
     *
     * @param serializer Serializer
     * @param key 値のKEY
     * @param val 値
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalStateException IllegalStateException
     * @throws IOException IOException
     */
    public static void setImportDataKeyValueString(XmlSerializer serializer, String key, String val)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Public entry for code that drives its own serializer, producing the same string element
        // shape the readers parse; they find it anywhere, not only inside a map element.
        setKeyValueString(serializer, key, val);
    }

    /**
     * setKeyValueBoolean.
     *
     * @param serializer XmlSerializer
     * @param key キー
     * @param val 値
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws IllegalStateException IllegalStateException
     * @throws IOException IOException
     */
    private static void setKeyValueBoolean(XmlSerializer serializer, String key, Boolean val)
        throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.startTag(null, TAG_TYPE_BOOLEAN);
        serializer.attribute(null, TAG_KEY, key);
        // Boolean.TRUE.equals turns a null val into "false" instead of failing; the value goes
        // into an attribute, which is where the readers look for booleans.
        serializer.attribute(null, TAG_VALUE, String.valueOf(Boolean.TRUE.equals(val)));
        serializer.endTag(null, TAG_TYPE_BOOLEAN);
    }
}
