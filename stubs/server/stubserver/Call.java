// Server stand-in (test-only replacement for the app's backend): one decoded EventHandle request.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * A decoded RequestEntity: its Cmd, its JsonParts (the parameters, keys case-sensitive as the app
 * sends them) and the optional loginModel, plus the data the handler works on.
 */
public class Call {
    public final String cmd;
    public final JSONObject params;
    /** JsonParts.loginModel when the app has a logged-in user, else null. */
    public final JSONObject loginModel;
    /** True when the request came in on the route path (/v1/rat/EventHandle). */
    public final boolean route;
    public final StubData data;
    /** ResultMessage of a successful answer; a handler may change it. */
    public String message = "OK";

    public Call(String cmd, JSONObject params, boolean route, StubData data) {
        this.cmd = cmd;
        this.params = params == null ? new JSONObject() : params;
        Object lm = this.params.get("loginModel");
        this.loginModel = lm instanceof JSONObject ? (JSONObject) lm : null;
        this.route = route;
        this.data = data;
    }

    /** The parameter as trimmed text, or null when absent. Numbers are turned into text. */
    public String str(String key) {
        Object v = params.get(key);
        return v == null ? null : v.toString().trim();
    }

    /** The parameter as non-empty trimmed text, or a BAD_REQUEST error naming it. */
    public String required(String key) throws ApiError {
        String v = str(key);
        if (v == null || v.isEmpty()) throw ApiError.badRequest("Missing parameter: " + key);
        return v;
    }

    /** The parameter as an int; def when absent or empty; BAD_REQUEST when not a number. */
    public int intOr(String key, int def) throws ApiError {
        String v = str(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Parameter " + key + " must be a number");
        }
    }

    /** The logged-in user's id from loginModel, or null. */
    public String loginUserId() {
        return loginModel == null ? null : loginModel.getString("UserId");
    }
}
