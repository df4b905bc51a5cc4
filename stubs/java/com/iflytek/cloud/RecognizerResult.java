package com.iflytek.cloud;

/**
 * Stand-in for iFlytek MSC's RecognizerResult (the iFlytek speech SDK is not served here): one
 * piece of recognised speech, as the JSON text the service sends ({"ws":[{"cw":[{"w":...}]}]}).
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
