/*
 * Stand-in for the management server's XML-RPC layer (part of the management-server stand-in,
 * see ManagementServer). Reads the methodCall the agent's org.caltetec.android.XMLRPCClient sends
 * and writes the methodResponse / fault it reads back. Plain JDK only, so the server also runs
 * outside Robolectric.
 */
package standin.server;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML-RPC values in Java: struct = Map, array = Object[] (a List is written as an array too),
 * i4/int = Integer, i8 = Long, double = Double, boolean = Boolean, string = String,
 * dateTime.iso8601 = Date (UTC, yyyyMMdd'T'HH:mm:ss), base64 = byte[].
 */
final class XmlRpcCodec {

    /** A parsed methodCall. */
    static final class Call {
        final String methodName;
        final List<Object> params;

        Call(String methodName, List<Object> params) {
            this.methodName = methodName;
            this.params = params;
        }
    }

    private XmlRpcCodec() {
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        return factory.newDocumentBuilder().parse(in);
    }

    static Call readCall(InputStream in) throws Exception {
        Element root = parse(in).getDocumentElement();
        if (!"methodCall".equals(root.getTagName())) {
            throw new IllegalArgumentException("not a methodCall: <" + root.getTagName() + ">");
        }
        Element name = child(root, "methodName");
        if (name == null) {
            throw new IllegalArgumentException("methodCall without methodName");
        }
        List<Object> params = new ArrayList<Object>();
        Element paramsElement = child(root, "params");
        if (paramsElement != null) {
            for (Element param : children(paramsElement)) {
                params.add(readValue(child(param, "value")));
            }
        }
        return new Call(name.getTextContent().trim(), params);
    }

    /** Reads an XML-RPC &lt;value&gt;; one with no type element is a string. */
    static Object readValue(Element value) {
        if (value == null) {
            throw new IllegalArgumentException("missing <value>");
        }
        List<Element> typed = children(value);
        if (typed.isEmpty()) {
            return value.getTextContent();
        }
        Element element = typed.get(0);
        String type = element.getTagName();
        if ("struct".equals(type)) {
            Map<String, Object> struct = new HashMap<String, Object>();
            for (Element member : children(element)) {
                struct.put(child(member, "name").getTextContent(), readValue(child(member, "value")));
            }
            return struct;
        } else if ("array".equals(type)) {
            List<Object> array = new ArrayList<Object>();
            for (Element item : children(child(element, "data"))) {
                array.add(readValue(item));
            }
            return array.toArray();
        }
        return readScalar(type, element.getTextContent());
    }

    static Object readScalar(String type, String text) {
        if ("i4".equals(type) || "int".equals(type)) {
            return Integer.valueOf(text.trim());
        } else if ("i8".equals(type)) {
            return Long.valueOf(text.trim());
        } else if ("double".equals(type)) {
            return Double.valueOf(text.trim());
        } else if ("boolean".equals(type)) {
            String flag = text.trim();
            if ("1".equals(flag) || "0".equals(flag)) {
                return "1".equals(flag);
            }
            throw new IllegalArgumentException("bad boolean: " + flag);
        } else if ("string".equals(type)) {
            return text;
        } else if ("dateTime.iso8601".equals(type)) {
            try {
                return dateFormat().parse(text.trim());
            } catch (ParseException e) {
                throw new IllegalArgumentException("bad dateTime.iso8601: " + text, e);
            }
        } else if ("base64".equals(type)) {
            return Base64.getMimeDecoder().decode(text.trim());
        }
        throw new IllegalArgumentException("unknown type <" + type + ">");
    }

    static String response(Object value) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<methodResponse><params><param>");
        writeValue(xml, value);
        xml.append("</param></params></methodResponse>");
        return xml.toString();
    }

    static String fault(int code, String message) {
        Map<String, Object> fault = new HashMap<String, Object>();
        fault.put("faultCode", code);
        fault.put("faultString", message);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<methodResponse><fault>");
        writeValue(xml, fault);
        xml.append("</fault></methodResponse>");
        return xml.toString();
    }

    static String methodCall(String methodName, Object... params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<methodCall><methodName>").append(escape(methodName)).append("</methodName><params>");
        for (Object param : params) {
            xml.append("<param>");
            writeValue(xml, param);
            xml.append("</param>");
        }
        xml.append("</params></methodCall>");
        return xml.toString();
    }

    static void writeValue(StringBuilder xml, Object value) {
        xml.append("<value>");
        if (value instanceof String) {
            xml.append("<string>").append(escape((String) value)).append("</string>");
        } else if (value instanceof Integer) {
            xml.append("<i4>").append(value).append("</i4>");
        } else if (value instanceof Long) {
            xml.append("<i8>").append(value).append("</i8>");
        } else if (value instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) value ? "1" : "0").append("</boolean>");
        } else if (value instanceof Double) {
            xml.append("<double>").append(BigDecimal.valueOf((Double) value).toPlainString()).append("</double>");
        } else if (value instanceof Date) {
            xml.append("<dateTime.iso8601>").append(dateFormat().format((Date) value)).append("</dateTime.iso8601>");
        } else if (value instanceof byte[]) {
            xml.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) value)).append("</base64>");
        } else if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(escape(String.valueOf(entry.getKey()))).append("</name>");
                writeValue(xml, entry.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof Object[] || value instanceof List) {
            Object[] array = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
            xml.append("<array><data>");
            for (Object item : array) {
                writeValue(xml, item);
            }
            xml.append("</data></array>");
        } else {
            throw new IllegalArgumentException("cannot write " + (value == null ? "null" : value.getClass().getName()));
        }
        xml.append("</value>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Element child(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
