/*
 * Provides static leveled logging that sends each message to Android logcat and, when a log file
 * has been set, also appends it to that file. All methods share two static fields: the minimum
 * level, which setLevel clamps into the DEBUG to ERROR range, and the target file, which
 * setLogFile checks and empties. Each of e, w, n, i and d drops messages below the current level
 * and turns a null tag or text into an empty string. It then appends the caller's file and line
 * and hands the text to logcat and to _logToFile.
 */
package com.lanvatia.aiengine.inner;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class AILog {

    private static final String SELF_TAG = "AILog";

    static final int LEVEL_DEBUG = 0;
    static final int LEVEL_INFO = 1;
    static final int LEVEL_NOTIC = 2;
    static final int LEVEL_WARN = 3;
    static final int LEVEL_ERROR = 4;
    /**
     * Minimum level that is emitted; any call whose level is lower returns at once. With the
     * default INFO, d() is dropped and i() through e() pass.
     */
    static private int _level = LEVEL_INFO;
    static private File _logFile = null;

    /**
     * Out-of-range values are clamped, so -3 becomes DEBUG and 9 becomes ERROR.
     */
    static void setLevel(int level) {
        if (level < LEVEL_DEBUG) {
            level = LEVEL_DEBUG;
        }
        if (level > LEVEL_ERROR) {
            level = LEVEL_ERROR;
        }
        _level = level;
    }

    static public File getLogFile() {
        return _logFile;
    }

    /**
     * Null turns file output off. A missing file is created, and the chosen file is then emptied,
     * so its old content is lost. Choosing the file already in use returns true without emptying
     * it. On any failure the previous file stays selected and false is returned.
     */
    static public boolean setLogFile(File file) {
        if (file == null) {
            _logFile = null;
            return true;
        }

        if (_logFile != null) {
            // Absolute paths are compared first and canonical paths second, so two spellings of
            // one file, such as a/../log.txt and log.txt, count as the same file.
            if (_logFile.getAbsolutePath().equals(file.getAbsolutePath())) { // equal?
                return true;
            }
            try {
                if (_logFile.getCanonicalPath().equals(file.getCanonicalPath())) { // equal?
                    return true;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Log.e(SELF_TAG, "setLogFile() fail: createNewFile() fail: " + file.getAbsolutePath());
                    return false;
                }
            } catch (IOException e) {
                Log.e(SELF_TAG, "setLogFile() fail: " + e.getMessage());
                return false;
            }
        }
        if (!file.isFile()) {
            Log.e(SELF_TAG, "setLogFile() fail: already has a directory with the same name: " + file.getAbsolutePath());
            return false;
        }

        FileWriter fw = null;
        try {
            // Opening without append mode and writing an empty string cuts the file to zero
            // length.
            fw = new FileWriter(file);
            fw.write("");
            fw.flush();
        } catch (IOException e) {
            Log.e(SELF_TAG, "setLogFile() fail: failed to clear file content: " + e.getMessage());
            return false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e(SELF_TAG, e.getMessage());
                }
            }
        }

        _logFile = file;
        return true;
    }

    static public void e(String tag, String info) {
        if (LEVEL_ERROR < _level) return;
        if (tag == null) tag = "";
        if (info == null) info = "";
        info = _appendCallerInfo(info);
        Log.e(tag, info);
        _logToFile(LEVEL_ERROR, tag, info);
    }

    static public void w(String tag, String info) {
        if (LEVEL_WARN < _level) return;
        if (tag == null) tag = "";
        if (info == null) info = "";
        info = _appendCallerInfo(info);
        Log.w(tag, info);
        _logToFile(LEVEL_WARN, tag, info);
    }

    static public void n(String tag, String info) {
        if (LEVEL_NOTIC < _level) return;
        if (tag == null) tag = "";
        if (info == null) info = "";
        info = _appendCallerInfo(info);
        // NOTIC has no logcat priority of its own, so it goes out at info priority, while the file
        // line still shows [NOTIC].
        Log.i(tag, info);
        _logToFile(LEVEL_NOTIC, tag, info);
    }

    static public void i(String tag, String info) {
        if (LEVEL_INFO < _level) return;
        if (tag == null) tag = "";
        if (info == null) info = "";
        info = _appendCallerInfo(info);
        Log.i(tag, info);
        _logToFile(LEVEL_INFO, tag, info);
    }

    static public void d(String tag, String info) {
        if (LEVEL_DEBUG < _level) return;
        if (tag == null) tag = "";
        if (info == null) info = "";
        info = _appendCallerInfo(info);
        Log.d(tag, info);
        _logToFile(LEVEL_DEBUG, tag, info);
    }

    static private String _appendCallerInfo(String info) {
        StackTraceElement[] callerJavaStacks = (new Throwable()).getStackTrace();
        if (callerJavaStacks.length > 2) {
            info += " (" + callerJavaStacks[2].getFileName() + ":" + callerJavaStacks[2].getLineNumber() + ")";
        }
        return info;
    }

    static private void _logToFile(int logLevel, String tag, String info) {
        if (logLevel < _level) return;
        if (_logFile == null) return;
        // File output is skipped silently when the file was removed, replaced by a directory or
        // made read-only after setLogFile accepted it.
        if ((!_logFile.exists()) || (!_logFile.isFile()) || (!_logFile.canWrite())) return;

        // Gives one line per call, such as "[WARN ] <net> timeout (Foo.java:42)".
        info = _levelName(logLevel) + " <" + tag + "> " + info;

        FileWriter fw = null;
        try {
            fw = new FileWriter(_logFile, true); // append
            fw.write(info);
            fw.write("\n");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static private String _levelName(int level) {
        // Any value at or above ERROR maps to ERROR, and any value not matched below falls through
        // to DEBUG.
        if (level >= LEVEL_ERROR) return "[ERROR]";
        if (level == LEVEL_WARN) return"[WARN ]";
        if (level == LEVEL_NOTIC) return "[NOTIC]";
        if (level == LEVEL_INFO) return "[INFO ]";
        return "[DEBUG]";
    }
}
