/*
 * A checked exception with a message-only constructor and a message-plus-cause constructor, so an
 * underlying failure can be kept as the cause.
 */
package com.lanvatia.aiengine.inner;

/**
 * Failure of an SDK file or resource operation (md5 check, unzip); the message says which.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
