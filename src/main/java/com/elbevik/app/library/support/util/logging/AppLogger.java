/*
 * Holds the process-wide logging setup that init stores and passes to XLog. XLog then sends each
 * message to logcat, a rotating log file, the crash-report uploader and the caller's AsyncLogger.
 * Level, tag, directory, extra text and a random session id stay in static fields for other code
 * to read, so init must run before any logging call. The enabled flag starts false and is what
 * AsyncLogger.shouldLog reads, so both asynchronous printers drop messages until setEnabled(true)
 * is called.
 */
package com.elbevik.app.library.support.util.logging;

import com.elvishew.xlog.XLog;
import com.elbevik.app.library.support.util.SafeText;

import java.util.UUID;

public final class AppLogger {

    private static int    level;
    private static String tag;
    private static String logDir;
    private static String extra;
    private static String sessionId;
    /**
     * volatile because AsyncLogger reads it from whichever thread is logging.
     */
    private static volatile boolean enabled;

    public static final long   LOG_MAX_SIZE_BYTES = 10 * 1024 * 1024; // 10MB
    public static final long   LOG_MAX_AGE_MS     = 7 * 24 * 60 * 60 * 1000L; // Seven days
    public static final String APP_TAG            = "ACME_APP";

    public static void init(boolean debug, String tag, String logDir, String extra, AsyncLogger crashReportContentLogger) {
        // Integer.MIN_VALUE lets every level through when debug is true. Otherwise XLog drops
        // anything below level 5.
        AppLogger.level = debug ? Integer.MIN_VALUE : 5;
        AppLogger.tag = tag;
        AppLogger.logDir = logDir;
        AppLogger.extra = extra;
        // A new random id is created on each init call, so calling init again starts a new
        // session.
        AppLogger.sessionId = UUID.randomUUID().toString();
        // Log files are named by date and rotated once they pass LOG_MAX_SIZE_BYTES (10,485,760
        // bytes). They are deleted once left unmodified longer than LOG_MAX_AGE_MS (604,800,000
        // ms).
        com.elvishew.xlog.printer.Printer[] logAdapters = new com.elvishew.xlog.printer.Printer[]{
                new com.elvishew.xlog.printer.AndroidPrinter(),
                new com.elvishew.xlog.printer.file.FilePrinter.Builder(logDir)
                        .fileNameGenerator(new com.elvishew.xlog.printer.file.naming.DateFileNameGenerator())
                        .backupStrategy(new com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy(LOG_MAX_SIZE_BYTES))
                        .cleanStrategy(new com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy(LOG_MAX_AGE_MS))
                        .flattener((com.elvishew.xlog.flattener.Flattener2) new com.elvishew.xlog.flattener.ClassicFlattener())
                        .build()
                , new CrashReportLogger()
                , crashReportContentLogger
        };

        // t() adds thread info and st(5) adds a five-frame stack trace to each entry, for all four
        // printers.
        XLog.init(new com.elvishew.xlog.LogConfiguration.Builder().logLevel(AppLogger.level).tag(tag).t().st(5).build(),
                logAdapters);

    }

    public static void verbose(Object object) {
        XLog.v(object);
    }

    public static void info(Object object) {
        XLog.i(object);
    }

    public static void warn(Object object) {
        XLog.w(object);
    }

    public static void error(Object object) {
        XLog.e(object);
    }

    public static void debug(Object object) {
        XLog.d(object);
    }

    public static void log(int level, Object obj) {
        XLog.log(level, obj);
    }

    public static int getLevel() {
        return level;
    }

    public static String getTag() {
        return tag;
    }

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
