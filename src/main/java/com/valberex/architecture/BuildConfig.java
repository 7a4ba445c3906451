package com.valberex.architecture;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valberex.blix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "blix";
  public static final int VERSION_CODE = 437;
  public static final String VERSION_NAME = "1.13.33";
}
