package com.pelrilix.uk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.pricemycar.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Production";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.3";
  public static final String BASE_API = "https://app.carvalue.example/app/apiv1/";
  public static final String BASE_APP = "https://app.carvalue.example/app/";
  public static final String HOST = "app.carvalue.example";
  public static final String IS_DEBUG = "0";
  public static final String APP_TYPE = "PRODUCTION";
  public static final String AUTHORITY = "ie.pricemycar.app.Database.chat";
}
