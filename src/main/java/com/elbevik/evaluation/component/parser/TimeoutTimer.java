/*
 * Countdown that ignores its ticks and calls the FinishCallback once after the set time has
 * passed. Like any CountDownTimer, it does nothing until start() is called, and cancel() stops it
 * first.
 */
package com.elbevik.evaluation.component.parser;

import android.os.CountDownTimer;

import com.elbevik.evaluation.component.callback.FinishCallback;

public class TimeoutTimer extends CountDownTimer {
    private FinishCallback listener;

    public TimeoutTimer(long millisInFuture, long countDownInterval, FinishCallback listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The listener must be non-null, or the call fails when the time runs out.
        listener.onFinish();
    }
}
