package com.dorraro.andabus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorraro.andabus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anda";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "1.1.2";
  public static final int envType = 2;
}
