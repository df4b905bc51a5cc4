/*
 * Defines the callback that receives one bus result; onResult may throw any exception.
 */
package com.elbevik.app.library.rxbus;

/**
 * 消息结果回调
 */
public interface ResultCallback<T> {
    void onResult(T t) throws Exception;
}
