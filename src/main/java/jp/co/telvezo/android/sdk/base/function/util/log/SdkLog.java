package jp.co.telvezo.android.sdk.base.function.util.log;

import android.os.SystemClock;
import android.util.Log;

/**
 * Utility class for logs.
 */
public class SdkLog {

    private static String formatMessage(String msg) {
        StringBuilder sb = new StringBuilder();
        
        // Prefixes the uptime in milliseconds since boot (not counting deep sleep), then the
        // thread name and id, e.g. "84213 main(1) started". Uptime stays monotonic when the wall
        // clock changes, so lines from different threads can be ordered by it.
        sb.append(SystemClock.uptimeMillis())
          .append(" ")
          .append(Thread.currentThread().getName())
           .append("(").append(Thread.currentThread().getId()).append(")")
          .append(" ")
          .append(msg);
        
        return sb.toString();
    }

    /**
     * Print debug log.
     * 
     * @param tag
     *            log tag
     * @param msg
     *            log message
     */
    public static void d(String tag, String msg) {
        Log.d(tag, formatMessage(msg));
    }

    /**
     * Print information log.
     * 
     * @param tag
     *            log tag
     * @param msg
     *            log message
     */
    public static void i(String tag, String msg) {
        Log.i(tag, formatMessage(msg));
    }

    /**
     * Print warning log.
     * 
     * @param tag
     *            log tag
     * @param msg
     *            log message
     */
    public static void w(String tag, String msg) {
        Log.w(tag, formatMessage(msg));
    }

    /**
     * Print error log.
     * 
     * @param tag
     *            log tag
     * @param msg
     *            log message
     */
    public static void e(String tag, String msg) {
        Log.e(tag, formatMessage(msg));
    }

    /**
     * Print verbose log.
     * 
     * @param tag
     *            log tag
     * @param msg
     *            log message
     */
    public static void v(String tag, String msg) {
        Log.v(tag, formatMessage(msg));
    }
}
