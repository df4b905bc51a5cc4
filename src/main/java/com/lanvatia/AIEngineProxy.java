/*
 * Static forwarding layer over AIEngine's engine functions. aiengineNew wraps the handle from
 * aiengine_new in an Engine together with the online flag, VAD flag and supported core types. The
 * other calls take that Engine and pass its pointer to the matching AIEngine function, returning
 * the integer result unchanged. aiengineDelete stops a running engine before deleting it.
 * aiengineOpt sends the traffic and wifi-status options to the engine's handle when the engine is
 * valid, and sends every other option to handle 0.
 */
package com.lanvatia;

import android.content.Context;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

final public class AIEngineProxy {
    /**
     * A zero handle from aiengine_new is still wrapped here; callers must check getPointer() for 0
     * themselves.
     */
    static public Engine aiengineNew(String json, Context context,
            boolean isOnline, boolean vadEnable, CoreType[] supportCoreTypes) {
        return new Engine(AIEngine.aiengine_new(json, context), isOnline,
                vadEnable, supportCoreTypes);
    }

    /**
     * A null engine returns 0 with no native call. A running engine is stopped first, so delete
     * never runs against an active session.
     */
    static public int aiengineDelete(Engine engine) {
        if (engine == null) {
            return 0;
        }

        if (engine.isRunning()) {
            AIEngine.aiengine_stop(engine.getPointer());
        }

        return AIEngine.aiengine_delete(engine.getPointer());
    }

    /**
     * This call and the ones after it require a non-null engine, because engine.getPointer() is
     * called with no null check.
     */
    static public int aiengineStart(Engine engine, String json,
            byte[] reference, AIEngine.aiengine_callback callback, Object userdat) {
        return AIEngine.aiengine_start(engine.getPointer(), json, reference,
                callback, userdat);
    }

    static public int aiengineFeed(Engine engine, byte[] buffer, int size) {
        return AIEngine.aiengine_feed(engine.getPointer(), buffer, size);
    }

    static public int aiengineStop(Engine engine) {
        return AIEngine.aiengine_stop(engine.getPointer());
    }

    static public int aiengineRedo(Engine engine, byte[] reference,
            AIEngine.aiengine_callback aicbf, Object userdat) {
        return AIEngine
                .aiengine_redo(engine.getPointer(), reference, aicbf, userdat);
    }

    static public int aiengineCancel(Engine engine) {
        return AIEngine.aiengine_cancel(engine.getPointer());
    }

    /**
     * Option codes for aiengineOpt; only GET_TRAFFIC (3) and SET_WIFI_STATUS (4) are sent with an
     * engine handle.
     */
    public static int AIENGINE_OPT_GET_VERSION = 1;
    public static int AIENGINE_OPT_GET_MODULES = 2;
    public static int AIENGINE_OPT_GET_TRAFFIC = 3;
    public static int AIENGINE_OPT_SET_WIFI_STATUS = 4;

    public static int AIENGINE_MESSAGE_TYPE_BIN = 2;
    public static int AIENGINE_MESSAGE_TYPE_JSON = 1;

    /**
     * Example: opt 1 (version) always goes to handle 0. Opt 3 goes to the engine's pointer only
     * when the engine is non-null and isValid(); otherwise it also falls through to handle 0.
     */
    static public int aiengineOpt(Engine engine, int opt, byte[] message,
            int mode) {
        if (AIENGINE_OPT_GET_TRAFFIC == opt
                || AIENGINE_OPT_SET_WIFI_STATUS == opt) {
            if (engine != null && engine.isValid()) {
                return AIEngine.aiengine_opt(engine.getPointer(), opt,
                        message, mode);
            }
        }

        return AIEngine.aiengine_opt(0, opt, message, mode);
    }

    /**
     * Needs no engine: it passes the caller's buffer and context straight through.
     */
    static public int aiengineGetDeviceId(byte[] bufid, Object context) {
        return AIEngine.aiengine_get_device_id(bufid, context);
    }

    static public int aiengineLog(Engine engine, String log) {
        return AIEngine.aiengine_log(engine.getPointer(), log);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    private final void writeObject(ObjectOutputStream objectOutputStream)
            throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    private final void readObject(ObjectInputStream objectInputStream)
            throws NotSerializableException {
        throw new NotSerializableException(
                "This object cannot be deserialized");
    }
}
