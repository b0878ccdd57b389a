package com.jaldeza.psdeliveryboyapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jaldeza.ocdeliveryboyapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "opencart";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String DEMO_OR_CLIENT = "DEMO";
  public static final String BASE_URL = "  https://demo-shop.example/3.0/deliveryboy/  ";
}
