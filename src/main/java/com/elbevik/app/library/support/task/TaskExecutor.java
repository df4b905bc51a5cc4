/*
 * Lazily created singleton that wraps a fixed-size thread pool with an unbounded queue, plus a
 * Handler on the main looper. Both execute overloads wrap the caller's work so that an exception
 * is logged instead of ending a worker. The BackgroundTask overload then posts the result, or
 * null, back through the shared handler. Tasks start in the order that free workers take them from
 * the queue.
 */
package com.elbevik.app.library.support.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool of worker threads. Runs plain {@link Runnable}s, and
 * {@link BackgroundTask}s whose results are handed back on the main thread.
 */
public class TaskExecutor {

    private static final String TAG = "TaskExecutor";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-constructed instance.
     */
    private static volatile TaskExecutor instance;

    private final ThreadPoolExecutor executor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Between 2 and 4 workers; idle ones are let go after 30 seconds.
        int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));
        // Core and maximum size are equal, so extra tasks wait in the unbounded queue instead of
        // adding threads. Example: 8 cores give min(7, 4) = 4 workers, and 2 cores give max(2, 1)
        // = 2.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new WorkerThreadFactory());
        // Needed because core equals maximum size: without it core threads never time out and the
        // 30-second keep-alive would have no effect.
        executor.allowCoreThreadTimeOut(true);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task's doInBackground on a worker thread and posts its result to onPostExecute on
     * the main thread. A task that throws delivers null.
     */
    public <T> void execute(final BackgroundTask<T> task) {
        if (task == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    Log.e(TAG, "background task failed", e);
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables, and result is reassigned inside the try.
                final T delivered = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(delivered);
                    }
                });
            }
        });
    }

    /**
     * Runs the runnable on a worker thread; an exception it throws is logged and does not kill
     * the worker.
     */
    public void execute(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught; an Error still ends the worker thread, and the pool
                // starts a replacement for later tasks.
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, "background runnable failed", e);
                }
            }
        });
    }

    private static class WorkerThreadFactory implements ThreadFactory {

        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskExecutor-" + count.getAndIncrement());
            // Daemon threads do not keep the process's VM alive, and the priority one below normal
            // ranks the workers under normal-priority threads.
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
