/*
 * Reads typed values from Properties, returning the caller's default when the properties, the key
 * or the value is missing or cannot be parsed.
 */
package jp.co.telvezo.optimallib.common.util;

import java.util.Properties;

public class PropertiesUtils {
    public static final boolean getBoolean(Properties p, String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (p != null && key != null) {
            String string = p.getProperty(key);
            // Only "true" or "false", in any case, change the result: "TRUE" gives true, while
            // "yes" or a missing key keeps the default.
            if ("true".equalsIgnoreCase(string)) {
                value = true;
            } else if ("false".equalsIgnoreCase(string)) {
                value = false;
            }
        }
        return value;
    }

    public static final long getLong(Properties p, String key, long defaultValue) {
        long value = defaultValue;
        if (p != null && key != null) {
            String s = p.getProperty(key);
            try {
                // A missing key passes null, which parseLong rejects with NumberFormatException,
                // so the default is kept. "42" gives 42, but " 42" with a leading space keeps the
                // default.
                long l = Long.parseLong(s);
                value = l;
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }
}
