package com.elbevik.app.library.network;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elbevik.app.library.network";
  public static final String BUILD_TYPE = "release";
}
