/*
 * Formats and parses timestamps with one fixed UTC pattern. Each thread gets its own
 * SimpleDateFormat, because that class is not synchronized.
 */
package org.caltetec.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class ThreadSafeDateFormat {
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Locale.ENGLISH keeps the output independent of the device locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            return df;
        }
    };

    public final String format(Object obj) {
        return dateFormat.get().format(obj);
    }

    public Object parseObject(String text) throws ParseException {
        return dateFormat.get().parseObject(text);
    }
}
