/*
 * Sends each enabled log line to Bugly as a caught exception, on AsyncLogger's worker thread. The
 * message holds the epoch-millisecond time, the numeric level and the tag, followed by the text.
 */
package com.elbevik.app.library.support.util.logging;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportLogger extends AsyncLogger {

    @Override
    public void write(long time, int level, String tag, String msg) {
        CrashReport.postCatchedException(new Throwable(String.format("time:%s,level:%s,tag:%s", time, level, tag) + "\n" + msg));
    }
}
