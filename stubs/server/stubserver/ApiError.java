// Server stand-in (test-only replacement for the app's backend): the failure a Cmd handler raises.
package stubserver;

/**
 * Thrown by a handler when the request does not match the data. The server turns it into an
 * ApiResult with this ResultCode (never 1) and this message.
 */
public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;

    /** Business failure: unknown phone, wrong password, wrong code, unknown user, ... */
    public static final int FAILED = 0;
    /** Malformed request: no Cmd, unknown Cmd, missing parameter, unreadable JSON. */
    public static final int BAD_REQUEST = -1;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError failed(String message) {
        return new ApiError(FAILED, message);
    }

    public static ApiError badRequest(String message) {
        return new ApiError(BAD_REQUEST, message);
    }
}
