/*
 * Converts between XML and nested maps of typed values. readHierarchyData requires a root map
 * element named after the given root name, then parseMap, parseList and createObject recurse.
 * createObject consumes each child through its own end tag, so the next end tag a map or list loop
 * sees closes that map or list. generateXml writes a flat string map under a root map element.
 * Malformed XML makes reading return null, while values that fail to parse are dropped.
 */
package jp.co.telvezo.bizagent.util;

import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ImportDataXml {
    private static final String TAG_MAP = "map";
    private static final String TAG_LIST = "list";
    private static final String TAG_KEY = "name";
    private static final String TAG_TYPE_BOOLEAN = "boolean";
    private static final String TAG_TYPE_STRING = "string";
    private static final String TAG_TYPE_INT = "int";
    private static final String TAG_TYPE_LONG = "long";
    private static final String TAG_TYPE_DOUBLE = "double";

    private static final String ENCODING = "UTF-8";

    /**
     * Returns null for null arguments, for a root other than a map with this name, on parser or
     * I/O errors, and for a document with no start tag.
     */
    public static Map<String, Object> readHierarchyData(String xmlStr, String rootName) {
        if (xmlStr == null || rootName == null) {
            return null;
        }

        XmlPullParser parser = Xml.newPullParser();

        Map<String, Object> map = null;
        try {
            parser.setInput(new StringReader(xmlStr));

            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {

                if (type == XmlPullParser.START_TAG) {

                    String startTagStr = parser.getName();
                    String fieldName = parser.getAttributeValue(null, TAG_KEY);

                    // For example, rootName "x" with a root <map name="other"> or <list name="x">
                    // returns null.
                    if (!TAG_MAP.equals(startTagStr) || !rootName.equals(fieldName)) {
                        // Root is only Map and name is only same rootName
                        return null;
                    }
                    map = parseMap(parser);
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return map;
    }

    /**
     * The parser must be on the map's start tag. Children without a name attribute or with a null
     * value (unknown tag or bad number) are skipped, and a repeated name keeps the last value.
     */
    private static Map<String, Object> parseMap(XmlPullParser parser) throws XmlPullParserException, IOException {

        Map<String, Object> shareMap = new HashMap<String, Object>();

        Object mapField = null;
        int type = parser.next();
        String keyName = null;

        while(type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG: {

                    String startTagStr = parser.getName();
                    keyName = parser.getAttributeValue(null, TAG_KEY);

                    // The whole child, including nested maps or lists, is consumed here, so no
                    // child end tag reaches this switch.
                    mapField = createObject(startTagStr, parser);

                    if ((keyName != null) && (mapField != null)) {
                        shareMap.put(keyName, mapField);
                    }

                    break;
                }
                case XmlPullParser.END_TAG: {
                    // terminate method
                    return shareMap;
                }
                case XmlPullParser.TEXT:
                default:
                    break;
            }

            type = parser.next();
        }

        // Non exist END_TAG. it cannot happen except broken Xml Data
        throw new XmlPullParserException("END_TAG is not found");
    }


    /**
     * Collects values in document order and ignores name attributes;
     * <list><int>1</int><string>a</string></list> gives [1, "a"].
     */
    private static List<Object> parseList(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<Object> list = new ArrayList<Object>();

        int event = parser.next();
        Object obj = null;

        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {

                case XmlPullParser.START_TAG:

                    String startTag = parser.getName();
                    obj = createObject(startTag, parser);
                    // Unknown tags and unparseable numbers are left out, so later items shift down
                    // instead of leaving a null gap.
                    if (obj != null) {
                        list.add(obj);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // terminate method
                    return list;
                case XmlPullParser.TEXT:
                default:
                    break;
            }
            event = parser.next();
        }

        // Non exist END_TAG. it cannot happen except broken Xml Data
        throw new XmlPullParserException("END_TAG is not found");
    }

    /**
     * Returns a Map, List, Boolean, String, Integer, Long or Double by tag, and null for any other
     * tag. Numbers that fail to parse, such as <int>abc</int> or <int>3000000000</int>, are caught
     * and give null. Boolean.valueOf is true only for "true" in any case, so "yes" becomes false.
     */
    private static Object createObject(String tag, XmlPullParser parser) throws XmlPullParserException, IOException {

        Object obj = null;

        try {
            if (TAG_MAP.equals(tag)) {
                // MAP
                obj = parseMap(parser);

            } else if (TAG_LIST.equals(tag)) {
                // LIST
                obj = parseList(parser);

            } else if (TAG_TYPE_BOOLEAN.equals(tag)) {
                // BOOLEAN
                obj = Boolean.valueOf(parser.nextText());

            } else if (TAG_TYPE_STRING.equals(tag)) {
                // STRING
                obj = parser.nextText();

            } else if (TAG_TYPE_INT.equals(tag)) {
                // INT
                obj = Integer.valueOf(parser.nextText());

            } else if (TAG_TYPE_LONG.equals(tag)) {
                // LONG
                obj = Long.valueOf(parser.nextText());

            } else if (TAG_TYPE_DOUBLE.equals(tag)) {
                // DOUBLE
                obj = Double.valueOf(parser.nextText());
            }

        } catch (NumberFormatException e) {
            // NOP
        }

        // After nextText or a nested map or list the parser is already on the END_TAG; this loop
        // only advances for unknown tags, stopping at their matching END_TAG.
        int depth = 0;
        int eventType = parser.getEventType();
        // Tracing an unknown <foo><bar/></foo> from foo's start tag: depth rises to 1 at bar's
        // start, drops to 0 at bar's end, and the loop stops on foo's end tag.
        while(eventType != XmlPullParser.END_TAG || depth > 0) {
            if (eventType == XmlPullParser.END_TAG) {
                depth--;
            }
            eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                depth++;
            }
        }

        return obj;
    }


    /**
     * Entries are written by KeyValueStoredXml.setImportDataKeyValueString inside a standalone
     * UTF-8 document in map iteration order; a serializer or I/O failure returns null instead of
     * partial output.
     */
    public static String generateXml(Map<String, String> importData, String rootName){
        XmlSerializer serializer;
        try {
            serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument(ENCODING, true);
            serializer.startTag(null, TAG_MAP);
            serializer.attribute("", "name", rootName );
            for (Map.Entry<String, String> pref : importData.entrySet()) {
                KeyValueStoredXml.setImportDataKeyValueString(serializer, pref.getKey(), pref.getValue());
            }
            serializer.endTag(null, TAG_MAP);
            serializer.endDocument();

            return writer.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
