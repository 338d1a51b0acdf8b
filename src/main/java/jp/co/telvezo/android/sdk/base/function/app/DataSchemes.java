package jp.co.telvezo.android.sdk.base.function.app;

/**
 *
 * {@link android.content.IntentFilter}で使用するデータスキームの文字列定数を定義するクラス
 *
 */
public class DataSchemes {

    // IntentFilterで使用するURIのスキーム
    public static final String SCHEME_FILE = "file";
}
