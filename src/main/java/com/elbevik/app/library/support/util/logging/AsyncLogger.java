/*
 * Base for XLog printers that write on a background thread. println checks shouldLog, stamps the
 * current time, starts the worker thread on first use and queues the entry. The worker then hands
 * entries to the subclass's write in arrival order. As a result, write runs after the log call
 * returns, and the caller does not wait for it.
 */
package com.elbevik.app.library.support.util.logging;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AsyncLogger implements com.elvishew.xlog.printer.Printer {

    private volatile LogWorker worker = new LogWorker();

    @Override
    public void println(int level, String tag, String msg) {
        if (!this.shouldLog()) return;

        // The time is taken here, so write receives the moment the message was logged, not the
        // moment the worker reached it.
        long time = System.currentTimeMillis();
        if (!worker.isRunning()) {
            worker.start();
        }

        worker.enqueue(new LogEntry(time, level, tag, msg));
    }

    public abstract void write(long time, int level, String tag, String msg);

    public boolean shouldLog() {
        return AppLogger.isEnabled();
    }

    private class LogWorker implements Runnable {

        /**
         * The queue is unbounded, so put does not wait for space, and entries pile up if write is
         * slower than logging.
         */
        private BlockingQueue<LogEntry> queue = new LinkedBlockingQueue<>();
        private volatile boolean running;

        void enqueue(LogEntry entry) {
            try {
                queue.put(entry);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return this.running;
            }
        }

        void start() {
            synchronized (this) {
                new Thread(this).start();
                this.running = true;
            }
        }

        @Override
        public void run() {
            LogEntry entry;
            try {
                while (true) {
                    entry = this.queue.take();
                    if (entry == null) return;
                    write(entry.time, entry.level, entry.tag, entry.message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                synchronized (this) {
                    this.running = false;
                }
            }
        }
    }

    private static class LogEntry {

        long time;
        int  level;
        String tag;
        String message;

        LogEntry(long time, int level, String tag, String message) {
            this.time = time;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }
}
