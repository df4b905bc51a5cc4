/* Stand-in for Fast Android Networking's ANError (the library is not served here): why a request failed. The detail is one of
 * "connectionError" (I/O failure or unusable URL), "responseFromServerError" (non-2xx answer; code and body are the server's),
 * "parseError" (the body could not be parsed) or "requestCancelledError"; the code is 0 unless the server answered. */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /**
     * The only constructor, and it sets every field. The library's ANError can also be built from
     * a Response or from nothing, and it has setters.
     */
    public ANError(String errorDetail, int errorCode, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    @Override
    public String toString() {
        return "ANError{errorCode=" + errorCode + ", errorDetail=" + errorDetail + ", errorBody=" + errorBody
                + (getCause() != null ? ", cause=" + getCause() : "") + "}";
    }
}
