/*
 * Runs the countdown as a Runnable that reposts itself on a main-looper Handler. start records the
 * end time and posts the first tick; each tick computes the time left from elapsedRealtime, calls
 * onTick and reposts itself, and the last one calls onFinish. stopped and generation are shared
 * under the instance lock, so ticks and posts from an earlier run find they are stale and drop
 * out. Because the handler is private, removeCallbacksAndMessages(null) clears only this timer's
 * pending posts.
 */
package com.elbevik.app.library.support.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that calls {@link #onTick(long)} every {@code countDownInterval} ms with the time
 * left, and {@link #onFinish()} once {@code millisInFuture} ms have passed. Both run on the main
 * thread, whichever thread started the timer.
 * <p>
 * A timer can be started again after it finished or was cancelled; {@link #start()} on a running
 * timer restarts it from the full duration.
 */
public abstract class BaseCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Clock time ({@link SystemClock#elapsedRealtime()}) at which the countdown ends. */
    private long stopTimeInFuture;
    private boolean stopped;
    /** Raised by every start and cancel, so a tick can tell the run it belonged to is over. */
    private int generation;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            onHandlerTick();
        }
    };

    /**
     * @param millisInFuture    total length of the countdown in ms
     * @param countDownInterval time between two {@link #onTick(long)} calls in ms
     */
    public BaseCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Starts (or restarts) the countdown. The first tick is delivered right away when the
     * duration is positive; otherwise {@link #onFinish()} follows directly.
     */
    public final synchronized BaseCountDownTimer start() {
        stopped = false;
        generation++;
        handler.removeCallbacksAndMessages(null);
        if (millisInFuture <= 0) {
            // Captured so that a finish posted before a later start or cancel is ignored.
            final int startedGeneration = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(startedGeneration)) {
                        onFinish();
                    }
                }
            });
            return this;
        }
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // end time stays fixed.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tickRunnable);
        return this;
    }

    /**
     * Stops the countdown; no further {@link #onTick(long)} or {@link #onFinish()} follows.
     * Harmless on a timer that is not running.
     */
    public final synchronized void cancel() {
        stopped = true;
        generation++;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @param millisUntilFinished time left in ms
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private synchronized boolean isCurrent(int startedGeneration) {
        return !stopped && generation == startedGeneration;
    }

    private void onHandlerTick() {
        final int tickGeneration;
        synchronized (this) {
            if (stopped) {
                return;
            }
            // Reading generation under the lock ties this tick to the run that posted it.
            tickGeneration = generation;
        }
        long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            synchronized (this) {
                // A finished timer is stopped, so a later cancel() is harmless.
                stopped = true;
            }
            onFinish();
            return;
        }

        // onTick's own duration is subtracted from the next delay, so slow ticks don't push the
        // schedule later.
        long tickStart = SystemClock.elapsedRealtime();
        onTick(millisLeft);
        // onTick may have cancelled or restarted the timer.
        if (!isCurrent(tickGeneration)) {
            return;
        }
        long tickDuration = SystemClock.elapsedRealtime() - tickStart;

        long delay;
        // A zero or negative interval also takes this branch, so such a timer ticks once and then
        // finishes.
        if (countDownInterval <= 0 || millisLeft < countDownInterval) {
            // Less than one interval left: wait until the end, then finish.
            delay = millisLeft - tickDuration;
            if (delay < 0) {
                delay = 0;
            }
        } else {
            // Example: a 1000 ms interval and a 2500 ms onTick give -1500, then -500, then a 500
            // ms wait.
            delay = countDownInterval - tickDuration;
            // A tick that took longer than the interval skips the missed intervals.
            while (delay < 0) {
                delay += countDownInterval;
            }
        }
        handler.postDelayed(tickRunnable, delay);
    }
}
