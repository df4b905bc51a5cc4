/*
 * Holds why a version check gave no update as an integer code and a message. The code is usually
 * one of the three constants. toString returns the message unchanged.
 */
package com.elbevik.app.library.network.update;

/**
 * Why a version check gave no update: CHECK_FAILED when the server could not be asked,
 * NO_NEWER_VERSION when a manual check finds the app up to date, PARSE_FAILED for an unreadable answer.
 */
public class UpdateError {
    public static final int CHECK_FAILED = 1001;
    public static final int NO_NEWER_VERSION = 1002;
    public static final int PARSE_FAILED = 1003;

    /**
     * Public and final so callers can switch on it; the constructor accepts any int, not only the
     * three constants.
     */
    public final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
