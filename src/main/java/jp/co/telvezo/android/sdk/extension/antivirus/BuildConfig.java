package jp.co.telvezo.android.sdk.extension.antivirus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
