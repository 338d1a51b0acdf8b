package jp.co.telvezo.bizagent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from build type: release
  public static final String APPLICATION_ID = "jp.co.telvezo.bizagent.smsm.store";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String FLAVOR = "current";
  public static final int VERSION_CODE = 92200010;
  public static final String VERSION_NAME = "9.22.0.10";
}
