/* Part of the stand-in for Fast Android Networking (the library is not served here; not a class of the real library): the
 * process-wide state behind AndroidNetworking and ANRequest -- default client, logging, parser factory, worker threads, running
 * requests by tag, main-thread delivery, connection quality, and the "klxt.server" redirect of *.example hosts. */
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.ConnectionQuality;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.ConnectionQualityChangeListener;
import com.androidnetworking.interfaces.Parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Engine {
    /**
     * System property naming the server that answers for the app's hosts: when set (e.g. "http://127.0.0.1:18080"), a request
     * to any host ending in ".example" goes to this scheme, host and port instead, with its path and query kept. Read on every
     * request; unset or blank, requests go where the app says.
     */
    public static final String SERVER_PROPERTY = "klxt.server";

    public static volatile Parser.Factory parserFactory;
    public static volatile ConnectionQualityChangeListener qualityListener;
    public static volatile HttpLoggingInterceptor.Level logLevel;

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    private static final AtomicInteger THREADS = new AtomicInteger();
    /**
     * An unbounded cached pool that runs requests in arrival order, unlike the library's
     * executors, which order work by Priority.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking-" + THREADS.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<Running> RUNNING = new HashSet<>();
    private static ConnectionQuality quality = ConnectionQuality.UNKNOWN;

    private Engine() {
    }

    /** One request in flight: its tag, whether it was cancelled, and its OkHttp call once there is one. */
    public static final class Running {
        private final Object tag;
        private boolean cancelled;
        private Call call;

        private Running(Object tag) {
            this.tag = tag;
        }

        /** Binds the OkHttp call, cancelling it at once if the request was cancelled before it got one. */
        public synchronized void attach(Call call) {
            this.call = call;
            if (cancelled) {
                call.cancel();
            }
        }

        public synchronized boolean isCancelled() {
            return cancelled;
        }

        synchronized void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }
    }

    /** Registers a request as running (so cancel can reach it) until {@link #finish}. */
    public static Running start(Object tag) {
        Running running = new Running(tag);
        synchronized (RUNNING) {
            RUNNING.add(running);
        }
        return running;
    }

    public static void finish(Running running) {
        synchronized (RUNNING) {
            RUNNING.remove(running);
        }
    }

    /** Cancels the running requests whose tag equals tag, or all of them when all is true. */
    public static void cancel(Object tag, boolean all) {
        List<Running> matches = new ArrayList<>();
        synchronized (RUNNING) {
            for (Running running : RUNNING) {
                if (all || (tag != null && tag.equals(running.tag))) {
                    matches.add(running);
                }
            }
        }
        for (Running running : matches) {
            running.cancel();
        }
    }

    public static ExecutorService executor() {
        return EXECUTOR;
    }

    /** The client to send with: the given one or the shared default, plus the logging interceptor when logging is on. */
    public static OkHttpClient client(OkHttpClient given) {
        OkHttpClient base = given != null ? given : DEFAULT_CLIENT;
        HttpLoggingInterceptor.Level level = logLevel;
        if (level == null || level == HttpLoggingInterceptor.Level.NONE) {
            return base;
        }
        return base.newBuilder().addInterceptor(new HttpLoggingInterceptor(level)).build();
    }

    /** Parses url (surrounding whitespace ignored) and applies the {@link #SERVER_PROPERTY} redirect. */
    public static HttpUrl resolve(String url) {
        HttpUrl parsed = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty() || !parsed.host().endsWith(".example")) {
            return parsed;
        }
        HttpUrl target = HttpUrl.get(server.trim());
        return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** Runs task on the Android main thread, as listener callbacks are on a device. */
    public static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Updates the connection quality from one response and tells the listener when the band changes. */
    public static void measured(long bytesReceived, long millis) {
        // Any response with bytes and time counts here, so one response can change the band. The
        // library's ConnectionClassManager skips small responses and averages several samples
        // first.
        if (bytesReceived <= 0 || millis <= 0) {
            return;
        }
        int kbps = (int) Math.min(Integer.MAX_VALUE, bytesReceived * 8 / millis); // bits per ms == kbit/s
        ConnectionQuality now = kbps < 150 ? ConnectionQuality.POOR
                : kbps < 550 ? ConnectionQuality.MODERATE
                : kbps < 2000 ? ConnectionQuality.GOOD
                : ConnectionQuality.EXCELLENT;
        synchronized (Engine.class) {
            if (now == quality) {
                return;
            }
            quality = now;
        }
        ConnectionQualityChangeListener listener = qualityListener;
        if (listener != null) {
            onMain(() -> listener.onChange(now, kbps));
        }
    }
}
