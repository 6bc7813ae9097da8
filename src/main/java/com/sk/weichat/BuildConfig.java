package com.sk.weichat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taoshihui.duijiang";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "1.2.3";
  public static final String VERSION_NAME_SUFFIX = "-20260922";
  public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
  public static final String BUGLY_APP_CHANNEL = "88对讲";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String GOOGLE_API_KEY = "";
  public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
  public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
}
