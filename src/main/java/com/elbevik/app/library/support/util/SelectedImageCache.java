/*
 * Keeps one process-wide SparseArray under the instance lock: a screen puts a value under a key,
 * and the next takes it with remove, which returns it and drops it so it is handed over once. A
 * missing key gives null, and the unchecked cast means a wrong expected type only fails where the
 * caller uses the value.
 */
package com.elbevik.app.library.support.util;

import android.util.SparseArray;

/**
 * Hands data that is too large for an intent (such as the full list of images of a picker) from
 * one screen to the next under an int key.
 */
public class SelectedImageCache {

    private static final SelectedImageCache INSTANCE = new SelectedImageCache();

    private final SparseArray<Object> cache = new SparseArray<>();

    private SelectedImageCache() {
    }

    public static SelectedImageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(int key, Object value) {
        cache.put(key, value);
    }

    /**
     * Takes the value kept under key out of the cache.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T remove(int key) {
        T value = (T) cache.get(key);
        cache.remove(key);
        return value;
    }
}
