/*
 * Fixed build constants for the audio library: debug off, release build type, package name.
 */
package com.elbevik.app.library.audio;

/**
 * 构建配置信息
 */

public final class AudioConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.elbevik.app.library.audio";
    public static final String BUILD_TYPE = "release";
}
