package jp.co.telvezo.android.sdk.base.service;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
