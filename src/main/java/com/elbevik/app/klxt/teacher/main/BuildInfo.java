/*
 * Compile-time build constants: a release build type with debugging off, and the application
 * package name.
 */
package com.elbevik.app.klxt.teacher.main;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.elbevik.app.klxt.teacher.main";
}
