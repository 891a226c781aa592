package com.raltebex.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltebex.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.1.1";
  public static final boolean DANGER_EVENTS_ENABLED = true;

  // The build and the start point this at the backend stand-in through the raltebex.api.base.url property.
  public static final String RALTEBEX_API_BASE_URL =
      System.getProperty("raltebex.api.base.url", "https://vendor.example/");

  public static final String RALTEBEX_APPLINK_HOST = "vendor.example";

  public static final String RALTEBEX_PLATFORM = "android";

  public static final String RALTEBEX_SUPPORT_EMAIL = "privacy@vendor.example";

  public static final String RALTEBEX_LEGAL_TERMS_URL = "https://vendor.example/legal/terms";

  public static final String RALTEBEX_LEGAL_PRIVACY_URL = "https://vendor.example/legal/privacy";

  public static final String RALTEBEX_CELLULAR_DATA_URL = "https://vendor.example/services/cellular-data";

  public static final String MAPS_API_KEY = "DEFAULT_API_KEY";
}
