/*
 * Holds one process-wide single-thread executor. Its tasks run one at a time, in the order they
 * were submitted, on a thread named lanvatia-callback.
 */
package com.lanvatia.aiengine.inner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one thread on which the SDK calls its users back, so callbacks arrive in order and never on
 * the engine's or the recorder's thread.
 */
public final class SharedExecutor {

    public static final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "lanvatia-callback");
            // As a daemon thread, it does not keep the JVM running once all other threads have
            // ended.
            thread.setDaemon(true);
            return thread;
        }
    });

    private SharedExecutor() {
    }
}
