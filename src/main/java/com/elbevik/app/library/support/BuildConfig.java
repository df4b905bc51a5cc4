package com.elbevik.app.library.support;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.elbevik.app.library.support";
  public static final String BUILD_TYPE = "release";
}
