package com.elbevik.app.library.support.util.logging;

import com.b.a.h;
import com.elbevik.app.library.support.util.SafeText;

import java.util.UUID;

/**
 * Static holder for logging settings; init must run before the getters return anything but
 * defaults.
 */
public final class AppLogger {

    private static int    level;
    private static String tag;
    private static String logDir;
    private static String extra;
    private static String sessionId;
    private static volatile boolean enabled;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final long   LOG_MAX_SIZE_BYTES = 10 * 1024 * 1024; // 10MB
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms; the L suffix keeps the product in long arithmetic.
     */
    public static final long   LOG_MAX_AGE_MS     = 7 * 24 * 60 * 60 * 1000L; // Seven days
    public static final String APP_TAG            = "ACME_APP";

    public static void init(boolean debug, String tag, String logDir, String extra, AsyncLogger crashReportContentLogger) {
        // In debug mode the lowest int is passed as the level so no message is filtered by level;
        // otherwise the value 5 is used.
        AppLogger.level = debug ? Integer.MIN_VALUE : 5;
        AppLogger.tag = tag;
        AppLogger.logDir = logDir;
        AppLogger.extra = extra;
        // A new random id is made on every init, so calling init again starts a new session id.
        AppLogger.sessionId = UUID.randomUUID().toString();
        // Every adapter in this array receives each message, including both crash-report loggers.
        com.b.a.e.c_2[] logAdapters = new com.b.a.e.c_2[]{
                new com.b.a.e.a_2(),
                new com.b.a.e.a.a_2.a_3(logDir)
                        .a(new com.b.a.e.a.c.b_2())
                        .a(new com.b.a.e.a.a.b_2(LOG_MAX_SIZE_BYTES))
                        .a(new com.b.a.e.a.b.b_2(LOG_MAX_AGE_MS))
                        .a((com.b.a.a.d) new com.b.a.a.a_2())
                        .a()
                , new CrashReportLogger()
                , crashReportContentLogger
        };

        // The same level and tag given to init are passed into the logger configuration here.
        h.a(new com.b.a.b_2.a_2().a(AppLogger.level).a(tag).a().b(5).f(),
                logAdapters);

    }

    public static void verbose(Object object) {
        h.b(object);
    }

    public static void info(Object object) {
        h.e(object);
    }

    public static void warn(Object object) {
        h.c(object);
    }

    public static void error(Object object) {
        h.d(object);
    }

    public static void debug(Object object) {
        h.a(object);
    }

    public static void log(int level, Object obj) {
        h.a(level, obj);
    }

    public static int getLevel() {
        return level;
    }

    public static String getTag() {
        return tag;
    }

    /**
     * Only the AsyncLogger adapters check this flag; it starts as false, so they drop messages
     * until it is set.
     */
    public static void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getExtra() {
        return extra;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String encode(String uuid) {
        return SafeText.encode(uuid);
    }
}
