// Server stand-in (test-only replacement for the app's backend): one Cmd of EventHandle.
package stubserver;

/**
 * Computes the Value of one Cmd from the call's parameters and the server's data. Runs while the
 * data is locked, so it may read and change it freely. Returning normally means ResultCode 1.
 */
@FunctionalInterface
public interface CmdHandler {
    Object handle(Call call) throws ApiError;
}
