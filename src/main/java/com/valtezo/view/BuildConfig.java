package com.valtezo.view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valtezo.view";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "a_web";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String zwgwlis_CHANNEL_VALUE = "web";
  public static final String zwgwlis_SERVICE_URL = "http://203.0.113.1:8070";
}
