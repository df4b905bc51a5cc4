/*
 * Two static steps for crash handling: buildErrorReport turns a Throwable into text, and
 * saveCrashLog writes that text to a new timestamped file. saveCrashLog falls back to the
 * throwable's string form when the report is null. It returns null instead of throwing when the
 * folder or file cannot be written.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the report of an uncaught exception (app version, device, stack trace) and keeps it in
 * the app's crash log folder.
 */
public class CrashReporter {

    private static final String CRASH_DIR = "crash";

    private CrashReporter() {
    }

    /**
     * The report text: time, app version, Android version, device model and the stack trace.
     */
    public static String buildErrorReport(Context context, Throwable throwable) {
        StringBuilder report = new StringBuilder();
        // The report time uses the device locale and default time zone, while the file name is
        // formatted with Locale.US so that its digits stay ASCII.
        report.append("Time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date())).append('\n');
        PackageInfo info = DisplayUtil.getPackageInfo(context);
        // The version line is left out when DisplayUtil gives no package info; the rest of the
        // report is still built.
        if (info != null) {
            report.append("Version: ").append(info.versionName).append('(')
                    .append(DisplayUtil.getVersionCode(context)).append(")\n");
        }
        report.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ")
                .append(Build.VERSION.SDK_INT).append(")\n");
        report.append("Model: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("Exception: ").append(throwable).append("\n\n");
        // printStackTrace writes the whole trace, including the cause chain and suppressed
        // exceptions.
        Writer stack = new StringWriter();
        PrintWriter printer = new PrintWriter(stack);
        throwable.printStackTrace(printer);
        printer.flush();
        report.append(stack);
        return report.toString();
    }

    /**
     * Writes the report to crash/crash-yyyyMMdd-HHmmss.log in the app's directory (on external
     * storage when mounted, else in its data directory).
     *
     * @return the file written, or null if it could not be written
     */
    public static File saveCrashLog(String packageName, String errorReport, Throwable throwable) {
        String base;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Both bases end in a separator, so CRASH_DIR is appended directly to give
            // <base>crash.
            base = Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + File.separator;
        } else {
            base = Environment.getDataDirectory() + "/data/" + packageName + File.separator;
        }
        File dir = new File(base + CRASH_DIR);
        // mkdirs also creates missing parents; a folder that already exists is reused for every
        // crash.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".log";
        File file = new File(dir, name);
        String text = errorReport != null ? errorReport : String.valueOf(throwable);
        // Written as UTF-8; catching Exception also covers the FileNotFoundException thrown when
        // the file cannot be created.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
