package com.android.foundation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.android.foundation";
  public static final String BUILD_TYPE = "release";
  public static final long BUILD_TIMESTAMP = 1633510027106L;
}
