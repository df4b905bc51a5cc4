/*
 * A checked exception for recording failures that carries only a message, with no cause.
 */
package com.lanvatia.media;

/**
 * Failure to start or keep up a recording; the message says why.
 */
public class RecorderException extends Exception {

    public RecorderException(String message) {
        super(message);
    }
}
