package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's ErrorCode (the iFlytek speech SDK is not served here). Only the codes
 * the app and the stand-ins use.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No usable network connection to the speech service. */
    public static final int ERROR_NO_NETWORK = 20001;

    private ErrorCode() {
    }
}
