/*
 * Keeps one lazily loaded Animation per helper and reuses it for every start, so views started
 * from the same helper share one Animation instance. The application context is stored so that the
 * helper does not hold on to an activity.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays one view animation resource (e.g. a slide-in panel) on a view: prepare loads it, start
 * runs it on a view, cancel stops it.
 */
public class AnimationHelper {

    private final Context context;
    private final int animRes;
    private Animation animation;

    public AnimationHelper(Context context, int animRes) {
        this.context = context.getApplicationContext();
        this.animRes = animRes;
    }

    /**
     * Loads the animation resource; done by start when not done before.
     */
    public AnimationHelper prepare() {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, animRes);
        }
        return this;
    }

    public void start(View view) {
        if (view == null) {
            return;
        }
        prepare();
        view.startAnimation(animation);
    }

    public void cancel() {
        // Does nothing before the first prepare or start, because no animation has been loaded
        // yet.
        if (animation != null) {
            animation.cancel();
        }
    }
}
