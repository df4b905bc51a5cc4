package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's SpeechError (the iFlytek speech SDK is not served here): an error
 * code with its description.
 */
public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * The description, with the code appended when withCode is true.
     */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(" + errorCode + ")" : description;
    }
}
