/*
 * Fixed build constants for the release app: debug off, application id, build type, version code
 * and version name.
 */
package com.elbevik.app.klxt.teacher;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elbevik.app.klxt.teacher";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2021091300;
  public static final String VERSION_NAME = "1.5.0";
}
