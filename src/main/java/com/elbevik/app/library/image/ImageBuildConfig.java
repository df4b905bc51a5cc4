/*
 * Compile-time constants for the image library, marking a release build with debugging turned off.
 */
package com.elbevik.app.library.image;

public final class ImageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elbevik.app.library.image";
  public static final String BUILD_TYPE = "release";
}
