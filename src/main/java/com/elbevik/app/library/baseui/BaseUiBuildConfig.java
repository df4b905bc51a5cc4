/*
 * Compile-time constants for the base UI library: a release build with debugging switched off.
 */
package com.elbevik.app.library.baseui;

public final class BaseUiBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elbevik.app.library.baseui";
  public static final String BUILD_TYPE = "release";
}
