package cn.zaldarix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.zaldarix.dianniu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "DIAN_NIU";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "0.76.1230";
}
