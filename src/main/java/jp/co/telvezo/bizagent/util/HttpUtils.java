package jp.co.telvezo.bizagent.util;

import java.util.Locale;

/**
 * HTTP 通信で使用する値を提供する
 */
public class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Accept-Language ヘッダーの値を取得する
     *
     * @return 端末の既定ロケールの言語タグ (例: "ja-JP", "en-US")
     */
    public static String getAcceptLanguage() {
        // Read on each call, so a locale change on the device shows in clients built afterwards.
        return Locale.getDefault().toLanguageTag();
    }
}
