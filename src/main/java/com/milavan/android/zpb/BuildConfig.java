package com.milavan.android.zpb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.milavan.android.zpb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "onlineLogoff";
  public static final int VERSION_CODE = 888;
  public static final String VERSION_NAME = "8.88.88";
  // Fields from default config.
  public static final boolean CLOSE_UT_UNONLINE = true;
  public static final boolean DEV = false;
  public static final String APP_GROUP = "zpb_android";
  public static final String DORADO_GROUP = "zpb_android_v1";
  public static final String FLAVOR_mtop = "online";
  public static final String FLAVOR_log = "logoff";
  public static final String WEEX_HOST = "";
  public static final String WEEX_MAIN = "";
  public static final Integer WEEX_PORT = 8081;
  public static final boolean WEEX_LOCAL_SERVER = false;
}
