/*
 * Wraps Glide cleanup. clearRequests walks an activity's view tree, collects every ImageView and
 * clears each through the application-context RequestManager. clearMemory runs Glide's memory
 * clear on the main thread, posting there when needed. clearCache clears the disk cache off the
 * main thread, then calls clearMemory. Glide requires its memory clear on the main thread and its
 * disk clear on a background thread, which is why each method picks its thread.
 */
package com.elbevik.app.library.support.util.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears Glide's requests and caches: a page's image loads when it closes, the memory cache, and
 * the whole cache.
 */
public final class GlideManager {

    private GlideManager() {
    }

    /**
     * Clears the loads into the image views of the given page. Safe in onDestroy, when Glide no
     * longer starts loads for the activity itself.
     */
    public static void clearRequests(Activity activity) {
        if (activity == null || activity.getWindow() == null || !Util.isOnMainThread()) {
            return;
        }
        // peekDecorView does not create the decor, so a window whose content was never set has
        // none and nothing is cleared.
        View decorView = activity.getWindow().peekDecorView();
        if (decorView == null) {
            return;
        }
        List<ImageView> imageViews = new ArrayList<>();
        collectImageViews(decorView, imageViews);
        if (imageViews.isEmpty()) {
            return;
        }
        // Clearing through the application-wide manager reaches the request whichever manager
        // started it.
        RequestManager requestManager = Glide.with(activity.getApplicationContext());
        for (ImageView imageView : imageViews) {
            requestManager.clear(imageView);
        }
    }

    /**
     * Empties Glide's memory cache (bitmap pool and memory cache); runs on the main thread.
     */
    public static void clearMemory(Context context) {
        if (context == null) {
            return;
        }
        final Glide glide = Glide.get(context);
        if (Util.isOnMainThread()) {
            glide.clearMemory();
        } else {
            // The clear runs after this method returns, on the main thread, with the Glide
            // instance captured above.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
        }
    }

    /**
     * Empties Glide's disk and memory caches. The disk cache is cleared on the calling thread when
     * it is a background thread, else on a new one.
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        final Glide glide = Glide.get(context);
        if (Util.isOnBackgroundThread()) {
            glide.clearDiskCache();
        } else {
            // A new thread per call; clearMemory below runs without waiting for the disk clear to
            // end.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        }
        clearMemory(context);
    }

    private static void collectImageViews(View view, List<ImageView> imageViews) {
        // An ImageView is not searched further; only ViewGroups are recursed, depth first.
        if (view instanceof ImageView) {
            imageViews.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectImageViews(group.getChildAt(i), imageViews);
            }
        }
    }
}
