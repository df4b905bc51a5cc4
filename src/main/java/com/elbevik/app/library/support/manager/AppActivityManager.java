/*
 * Singleton list of open activities in the order they were added. Pages add and remove themselves,
 * getCurrentActivity reads the tail, and the finish methods call finish and drop each matching
 * entry. Every method locks the same instance, so the list is never changed mid-read.
 */
package com.elbevik.app.library.support.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in the order they were opened, so that all of them (or all but
 * one kind) can be closed at once.
 */
public class AppActivityManager {
    private static final AppActivityManager instance = new AppActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check keeps each activity in the list at most once, so a repeated add does
        // not move it to the end or change which one is current.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity opened last that is still open, or null.
     */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAllActivities() {
        finishAllExcept(null);
    }

    /**
     * Finishes every open activity but those of the given class (all of them when it is null).
     */
    public synchronized void finishAllExcept(Class<?> keep) {
        // Loops over a copy because entries are removed inside the loop; removing from the list
        // being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (keep == null || !keep.isInstance(activity)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
