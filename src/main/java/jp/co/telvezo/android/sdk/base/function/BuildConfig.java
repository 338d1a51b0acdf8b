package jp.co.telvezo.android.sdk.base.function;

/**
 * ビルド時の情報を提供するクラスです。
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

}
