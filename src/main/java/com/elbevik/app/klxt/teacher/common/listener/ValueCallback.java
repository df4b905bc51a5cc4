/*
 * A single-method callback; onResult receives the produced value, typed by T.
 */
package com.elbevik.app.klxt.teacher.common.listener;

/**
 * Hears the value an asynchronous lookup or save produced.
 */
public interface ValueCallback<T> {

    void onResult(T value);
}
