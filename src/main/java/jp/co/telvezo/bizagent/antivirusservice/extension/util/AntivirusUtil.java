package jp.co.telvezo.bizagent.antivirusservice.extension.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ウイルス定義ライブラリユーティリティクラス
 *
 */
public class AntivirusUtil{

    /**
     * ﾛｰｶﾙﾀｸﾞ
     */
    private static final String TAG = AntivirusUtil.class.getName();
    
    /**
     * 日付文字列をDateオブジェクトに変換する (RFC2822 に準じた形式）
     * <p>
     * 英語ロケールでフォーマットします
     * @param src フォーマット対象の文字列
     * @return Dateオブジェクト
     */
    public static Date toDateFromRfc2822DateString(String src) {
        return toDateFromRfc2822DateString(src, Locale.ENGLISH);
    }

    /**
     * 日付文字列をDateオブジェクトに変換する (RFC2822 に準じた形式）
     * <p>
     * 指定されたロケールでフォーマットします
     * @param src フォーマット対象の文字列
     * @param locale ロケール
     * @return Dateオブジェクト
     */
    public static Date toDateFromRfc2822DateString(String src, Locale locale) {
        // Null input and unparseable text both return null, so callers must check the result.
        if (src == null) {
            SdkLog.w(TAG, "src is null");
            return null;
        }

        // A new SimpleDateFormat is made per call because instances are not thread-safe. Day and
        // month names are matched in the given locale, so English names parse only under a locale
        // that uses them.
        DateFormat format = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss Z", locale);
        try {
            return format.parse(src);
        } catch (ParseException e) {
            SdkLog.i(TAG, e.getMessage());
            return null;
        }
    }
}
