package jp.co.telvezo.android.sdk.extension.antivirus.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class AntivirusUtil {
    private static final String TAG = AntivirusUtil.class.getName();

    /**
     * Rfc2822形式の日付文字列を日付クラスに変換 英語ロケールで作成
     * @param src 日付文字列
     * @return 文字列で受け取った日付
     */
    public static Date toDateFromRfc2822DateString(String src) {
        return toDateFromRfc2822DateString(src, Locale.ENGLISH);
    }

    /**
     * Rfc2822形式の日付文字列を日付クラスに変換
     * @param src 日付文字列
     * @param locale ロケール
     * @return 文字列で受け取った日付
     */
    public static Date toDateFromRfc2822DateString(String src, Locale locale) {
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. Day
        // and month names must be in the given locale, so English names fail under a non-English
        // locale.
        final DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", locale);

        try {
            return formatter.parse(src);
        } catch (ParseException e) {
            // Unparseable text is only logged, and the caller gets null, the same as for null
            // input.
            SdkLog.i(TAG, e.getMessage());
        }
        return null;
    }
}
