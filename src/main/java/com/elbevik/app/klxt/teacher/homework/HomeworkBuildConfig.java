/*
 * Build-time constants for the homework module: a release build with debugging off, plus its
 * package name and version code.
 */
package com.elbevik.app.klxt.teacher.homework;

public final class HomeworkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elbevik.app.klxt.teacher.homework";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20210428;
}
