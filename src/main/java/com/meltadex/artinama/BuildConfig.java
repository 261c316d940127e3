package com.meltadex.artinama;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.meltadex.artinama";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "19.0";
  public static final boolean DEBUG = false;
}
