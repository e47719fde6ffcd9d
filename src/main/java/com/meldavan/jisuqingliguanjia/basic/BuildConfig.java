package com.meldavan.jisuqingliguanjia.basic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.meldavan.jisuqingliguanjia.basic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final int API_CONNECT_TIMEOUT = 30;
  public static final int API_READ_TIMEOUT = 30;
  public static final String[] I_SERVER = {"auth-middleware","app-server.example"};
  public static final int API_WRITE_TIMEOUT = 30;
  public static final String DB_NAME = "X3";
  public static final int DB_VER = 1;
  public static final String I_APP = "x2";
  public static final boolean IS_RELEASE = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.meldavan.jisuqingliguanjia.basic";
}
