package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/**
 * Stand-in for zxing-lite 1.x's CaptureHelper (jenly1314, not served here). The real helper
 * drives the camera preview and decodes frames; there is no camera here, so this one keeps the
 * scanning options and the lifecycle state; no code is ever decoded, so the callback is not
 * called. Only the members the app calls (the option setters were obfuscated as d/c/j/f/i at the
 * call site; their names here are inferred).
 */
public class CaptureHelper {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View ivTorch;
    private OnCaptureCallback onCaptureCallback;
    private boolean playBeep;
    private boolean vibrate;
    private boolean fullScreenScan;
    private boolean continuousScan;
    private boolean supportVerticalCode;
    private boolean resumed;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.ivTorch = ivTorch;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    public void onCreate() {
        if (ivTorch != null) {
            // Without a camera there is no torch to switch.
            ivTorch.setVisibility(View.INVISIBLE);
        }
    }

    public void onResume() {
        resumed = true;
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
    }

    /**
     * This always answers false, so touches never zoom, as there is no camera here. The real
     * helper uses touches on the preview for pinch zoom.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * These options are only stored and never read here. With the real helper they set how frames
     * are decoded, whether scanning goes on after a hit, and whether a hit beeps or vibrates.
     */
    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }
}
