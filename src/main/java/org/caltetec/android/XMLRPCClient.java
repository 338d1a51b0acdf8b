package org.caltetec.android;

import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sends an XML-RPC methodCall to one URL by HTTP POST and returns the value of the methodResponse.
 * A struct comes back as a Map, an array as an Object[]; a fault, an HTTP status other than 200
 * or an unreadable response is thrown as XMLRPCException. One instance is not meant to run two
 * calls at once; callers lock on it.
 */
public class XMLRPCClient {
    private static final String TAG_METHOD_CALL = "methodCall";
    private static final String TAG_METHOD_NAME = "methodName";
    private static final String TAG_METHOD_RESPONSE = "methodResponse";
    private static final String TAG_PARAMS = "params";
    private static final String TAG_PARAM = "param";
    private static final String TAG_FAULT = "fault";
    private static final String TAG_VALUE = "value";
    private static final String TAG_STRUCT = "struct";
    private static final String TAG_MEMBER = "member";
    private static final String TAG_NAME = "name";
    private static final String TAG_ARRAY = "array";
    private static final String TAG_DATA = "data";

    private static final String TYPE_I4 = "i4";
    private static final String TYPE_INT = "int";
    private static final String TYPE_I8 = "i8";
    private static final String TYPE_DOUBLE = "double";
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DATE_TIME_ISO8601 = "dateTime.iso8601";
    private static final String TYPE_BASE64 = "base64";

    private static final String FAULT_CODE = "faultCode";
    private static final String FAULT_STRING = "faultString";

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_TEXT_XML = "text/xml";
    private static final String ENCODING = "UTF-8";

    private final URL mUrl;
    /**
     * Sent with every call, in the order added. Adding a name again replaces its value.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    /**
     * Null means the connection is opened without an explicit proxy.
     */
    private Proxy mProxy = null;
    private final ThreadSafeDateFormat mDateFormat = new ThreadSafeDateFormat();

    public XMLRPCClient(URL url) {
        mUrl = url;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /**
     * Sends the following calls through an HTTP proxy, for https URLs as well.
     */
    public void setProxySetting(String host, int port) {
        mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    /**
     * Calls the method with exactly two parameters. An Object[] or a List parameter is sent as an
     * array.
     */
    public Object call(String method, Object param0, Object param1) throws XMLRPCException {
        return callEx(method, new Object[]{param0, param1});
    }

    /**
     * Each element of params becomes one param of the call; a null params sends none.
     */
    public Object callEx(String method, Object[] params) throws XMLRPCException {
        return callEx(method, params, null);
    }

    /**
     * With a progress, the response's Content-Length is reported as the total (-1 when the
     * server sends none) and every byte read from the body as it is parsed.
     */
    public Object callEx(String method, Object[] params, XmlRpcProgress progress) throws XMLRPCException {
        HttpURLConnection connection = null;
        try {
            byte[] body = writeMethodCall(method, params);

            if (mProxy != null) {
                connection = (HttpURLConnection) mUrl.openConnection(mProxy);
            } else {
                connection = (HttpURLConnection) mUrl.openConnection();
            }
            connection.setRequestMethod(HttpMethodType.POST.getMethodType());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty(CONTENT_TYPE, CONTENT_TYPE_TEXT_XML);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int statusCode = connection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new XMLRPCException("HTTP status code: " + statusCode + " != "
                        + HttpURLConnection.HTTP_OK);
            }

            InputStream in = connection.getInputStream();
            if (progress != null) {
                progress.notifyTotalBytes(connection.getContentLengthLong());
                ProgressInputStream progressIn = new ProgressInputStream(in);
                progressIn.addPropertyChangeListener(progress);
                in = progressIn;
            }
            try {
                return readMethodResponse(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new XMLRPCException(e);
        } catch (XmlPullParserException e) {
            throw new XMLRPCException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private byte[] writeMethodCall(String method, Object[] params) throws IOException, XMLRPCException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(buffer, ENCODING);
            serializer.startDocument(ENCODING, null);
            serializer.startTag(null, TAG_METHOD_CALL);
            serializer.startTag(null, TAG_METHOD_NAME).text(method).endTag(null, TAG_METHOD_NAME);
            if (params != null) {
                serializer.startTag(null, TAG_PARAMS);
                for (Object param : params) {
                    serializer.startTag(null, TAG_PARAM);
                    writeValue(serializer, param);
                    serializer.endTag(null, TAG_PARAM);
                }
                serializer.endTag(null, TAG_PARAMS);
            }
            serializer.endTag(null, TAG_METHOD_CALL);
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            // The serializer refuses characters that XML cannot carry.
            throw new XMLRPCException(e);
        }
        return buffer.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void writeValue(XmlSerializer serializer, Object object) throws IOException, XMLRPCException {
        serializer.startTag(null, TAG_VALUE);
        if (object instanceof String) {
            writeScalar(serializer, TYPE_STRING, (String) object);
        } else if (object instanceof Integer) {
            writeScalar(serializer, TYPE_I4, object.toString());
        } else if (object instanceof Long) {
            writeScalar(serializer, TYPE_I8, object.toString());
        } else if (object instanceof Boolean) {
            writeScalar(serializer, TYPE_BOOLEAN, ((Boolean) object) ? "1" : "0");
        } else if (object instanceof Double || object instanceof Float) {
            // The plain form, since XML-RPC has no exponent: 1.0E10 is written 10000000000.
            double number = ((Number) object).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new XMLRPCException("Cannot serialize double " + number);
            }
            writeScalar(serializer, TYPE_DOUBLE, BigDecimal.valueOf(number).toPlainString());
        } else if (object instanceof Date) {
            writeScalar(serializer, TYPE_DATE_TIME_ISO8601, mDateFormat.format(object));
        } else if (object instanceof byte[]) {
            writeScalar(serializer, TYPE_BASE64, Base64.encodeToString((byte[]) object, Base64.NO_WRAP));
        } else if (object instanceof Map) {
            serializer.startTag(null, TAG_STRUCT);
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) object).entrySet()) {
                serializer.startTag(null, TAG_MEMBER);
                serializer.startTag(null, TAG_NAME).text(String.valueOf(entry.getKey())).endTag(null, TAG_NAME);
                writeValue(serializer, entry.getValue());
                serializer.endTag(null, TAG_MEMBER);
            }
            serializer.endTag(null, TAG_STRUCT);
        } else if (object instanceof Object[] || object instanceof List) {
            Object[] array = object instanceof List ? ((List<Object>) object).toArray() : (Object[]) object;
            serializer.startTag(null, TAG_ARRAY);
            serializer.startTag(null, TAG_DATA);
            for (Object element : array) {
                writeValue(serializer, element);
            }
            serializer.endTag(null, TAG_DATA);
            serializer.endTag(null, TAG_ARRAY);
        } else {
            // Includes null: XML-RPC has no value for it.
            throw new XMLRPCException("Cannot serialize " + (object == null ? "null" : object.getClass().getName()));
        }
        serializer.endTag(null, TAG_VALUE);
    }

    private void writeScalar(XmlSerializer serializer, String type, String text) throws IOException {
        serializer.startTag(null, type).text(text).endTag(null, type);
    }

    /**
     * Reads methodResponse: the value of its one param, or the fault thrown as XMLRPCException.
     */
    private Object readMethodResponse(InputStream in) throws IOException, XmlPullParserException, XMLRPCException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser take it from the XML declaration.
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, TAG_METHOD_RESPONSE);
        parser.nextTag();
        String tag = parser.getName();
        if (TAG_PARAMS.equals(tag) && parser.getEventType() == XmlPullParser.START_TAG) {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_PARAM);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_VALUE);
            return readValue(parser);
        } else if (TAG_FAULT.equals(tag) && parser.getEventType() == XmlPullParser.START_TAG) {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_VALUE);
            Object fault = readValue(parser);
            if (fault instanceof Map) {
                Map<?, ?> faultMap = (Map<?, ?>) fault;
                throw new XMLRPCException("XMLRPC Fault: " + faultMap.get(FAULT_STRING)
                        + " [code " + faultMap.get(FAULT_CODE) + "]");
            }
            throw new XMLRPCException("XMLRPC Fault: " + fault);
        }
        throw new XMLRPCException("Bad tag <" + tag + "> in XMLRPC response");
    }

    /**
     * Called on the start tag of a value; returns with the parser on its end tag. A value with no
     * type element is a string.
     */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException, XMLRPCException {
        int event = parser.next();
        String text = "";
        if (event == XmlPullParser.TEXT) {
            text = parser.getText();
            event = parser.next();
        }
        if (event == XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.END_TAG, null, TAG_VALUE);
            return text;
        }
        parser.require(XmlPullParser.START_TAG, null, null);

        Object value;
        String type = parser.getName();
        if (TAG_STRUCT.equals(type)) {
            value = readStruct(parser);
        } else if (TAG_ARRAY.equals(type)) {
            value = readArray(parser);
        } else {
            value = readScalar(type, parser.nextText());
        }
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, TAG_VALUE);
        return value;
    }

    private Map<String, Object> readStruct(XmlPullParser parser) throws IOException, XmlPullParserException, XMLRPCException {
        Map<String, Object> struct = new HashMap<String, Object>();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, TAG_MEMBER);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_NAME);
            String name = parser.nextText();
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, TAG_VALUE);
            struct.put(name, readValue(parser));
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, null, TAG_MEMBER);
        }
        parser.require(XmlPullParser.END_TAG, null, TAG_STRUCT);
        return struct;
    }

    private Object[] readArray(XmlPullParser parser) throws IOException, XmlPullParserException, XMLRPCException {
        List<Object> array = new ArrayList<Object>();
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, TAG_DATA);
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, TAG_VALUE);
            array.add(readValue(parser));
        }
        parser.require(XmlPullParser.END_TAG, null, TAG_DATA);
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, TAG_ARRAY);
        return array.toArray();
    }

    private Object readScalar(String type, String text) throws XMLRPCException {
        try {
            if (TYPE_I4.equals(type) || TYPE_INT.equals(type)) {
                return Integer.valueOf(text.trim());
            } else if (TYPE_I8.equals(type)) {
                return Long.valueOf(text.trim());
            } else if (TYPE_DOUBLE.equals(type)) {
                return Double.valueOf(text.trim());
            } else if (TYPE_BOOLEAN.equals(type)) {
                String flag = text.trim();
                if ("1".equals(flag)) {
                    return Boolean.TRUE;
                } else if ("0".equals(flag)) {
                    return Boolean.FALSE;
                }
                throw new XMLRPCException("Bad boolean value: " + flag);
            } else if (TYPE_STRING.equals(type)) {
                return text;
            } else if (TYPE_DATE_TIME_ISO8601.equals(type)) {
                return (Date) mDateFormat.parseObject(text.trim());
            } else if (TYPE_BASE64.equals(type)) {
                return Base64.decode(text, Base64.DEFAULT);
            }
        } catch (NumberFormatException e) {
            throw new XMLRPCException("Bad " + type + " value: " + text, e);
        } catch (ParseException e) {
            throw new XMLRPCException("Bad " + type + " value: " + text, e);
        } catch (IllegalArgumentException e) {
            // android.util.Base64 reports bad input this way.
            throw new XMLRPCException("Bad " + type + " value", e);
        }
        throw new XMLRPCException("Unknown type <" + type + "> in XMLRPC response");
    }
}
