package com.valberex.bluetooth;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.valberex.bluetooth";
  public static final String BUILD_TYPE = "debug";
  public static final long VERSION_CODE = 12L;
  public static final String VERSION_NAME = "1.8.15";
  public static final String BUILD_TIME = "1660306421885";
}
