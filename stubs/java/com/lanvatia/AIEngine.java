// Stand-in for com.lanvatia.AIEngine, the JNI binding of the native "aiengine" speech-evaluation
// library bundled with the lanvatia SDK; the native library is not available here.
package com.lanvatia;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-in: no audio is evaluated and no score is made up. aiengine_new hands out a handle,
 * start/feed succeed, and stop answers the session's callback (on a thread of its own, as the native
 * engine does) with an error JSON {"tokenId","errId","error","eof":1} saying the engine is not
 * available. Version, module, serial-number and device-id queries answer empty.
 */
public class AIEngine {

    /**
     * Native result callback: tokenId of the session, message type (JSON or BIN) and the message.
     */
    public interface aiengine_callback {
        int run(byte[] tokenId, int type, byte[] data, int size);
    }

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;
    public static final int AIENGINE_OPT_SET_WIFI_STATUS = 4;
    public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 5;

    /**
     * Error the stand-in answers with; the SDK uses this id when the native library cannot be
     * linked.
     */
    private static final int ERR_NOT_AVAILABLE = 912013;
    private static final String ERROR_NOT_AVAILABLE = "engine not available: the native aiengine library is not present";

    private static final Map<Long, Session> sessions = new HashMap<>();
    private static long nextHandle = 1;
    private static int lastErrorCode;
    private static String lastErrorText = "";

    private static final class Session {
        String tokenId;
        aiengine_callback callback;
    }

    public static synchronized long aiengine_new(String cfg, Context context) {
        long handle = nextHandle++;
        sessions.put(handle, new Session());
        return handle;
    }

    public static synchronized int aiengine_delete(long engine) {
        return sessions.remove(engine) != null ? 0 : fail(-1, "no such engine");
    }

    /**
     * Opens a session: writes a new tokenId into the id buffer (zero-terminated) and keeps the
     * callback for stop.
     */
    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Object userData) {
        Session session = sessions.get(engine);
        if (session == null) {
            return fail(-1, "no such engine");
        }
        String tokenId = UUID.randomUUID().toString().replace("-", "");
        if (id != null) {
            byte[] bytes = tokenId.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, id, 0, Math.min(bytes.length, id.length - 1));
        }
        session.tokenId = tokenId;
        session.callback = callback;
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        return sessions.containsKey(engine) ? 0 : fail(-1, "no such engine");
    }

    /**
     * Ends the session and answers its callback with the "engine not available" error.
     */
    public static synchronized int aiengine_stop(long engine) {
        Session session = sessions.get(engine);
        if (session == null) {
            return fail(-1, "no such engine");
        }
        final aiengine_callback callback = session.callback;
        final String tokenId = session.tokenId;
        session.callback = null;
        session.tokenId = null;
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] message = errorJson(tokenId).getBytes(StandardCharsets.UTF_8);
                    callback.run(tokenId.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_JSON, message, message.length);
                }
            }, "aiengine-stand-in").start();
        }
        return 0;
    }

    public static synchronized int aiengine_cancel(long engine) {
        Session session = sessions.get(engine);
        if (session == null) {
            return fail(-1, "no such engine");
        }
        session.callback = null;
        session.tokenId = null;
        return 0;
    }

    /**
     * Options succeed with an empty answer (length 0).
     */
    public static int aiengine_opt(long engine, int opt, byte[] data, int size) {
        return 0;
    }

    /**
     * Leaves the buffer empty: there is no device id.
     */
    public static int aiengine_get_device_id(byte[] deviceId, Object context) {
        return 0;
    }

    public static synchronized int aiengine_get_last_error_code() {
        return lastErrorCode;
    }

    public static synchronized String aiengine_get_last_error_text() {
        return lastErrorText;
    }

    private static int fail(int errorCode, String errorText) {
        lastErrorCode = errorCode;
        lastErrorText = errorText;
        return -1;
    }

    private static String errorJson(String tokenId) {
        JSONObject json = new JSONObject();
        try {
            json.put("tokenId", tokenId);
            json.put("errId", ERR_NOT_AVAILABLE);
            json.put("error", ERROR_NOT_AVAILABLE);
            json.put("eof", 1);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return json.toString();
    }
}
