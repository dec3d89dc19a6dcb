package com.aldalia.test;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aldalia.test";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "m4399";
  public static final String CONFIG_TYPE = "release";
  public static final int VERSION_CODE = 250318001;
  public static final String VERSION_NAME = "1.0.30";
}
