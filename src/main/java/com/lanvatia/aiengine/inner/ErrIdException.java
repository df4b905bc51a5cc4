/*
 * A checked exception built only through the factory e. Its message joins the text and the id, so
 * error "x" with id 5 gives "x (5)".
 */
package com.lanvatia.aiengine.inner;

/**
 * Failure of a native engine call, carrying the engine's error id and text.
 */
public class ErrIdException extends Exception {
    public final int errId;
    public final String error;

    private ErrIdException(int errId, String error) {
        super(error + " (" + errId + ")");
        this.errId = errId;
        this.error = error;
    }

    public static ErrIdException e(int errId, String error) {
        return new ErrIdException(errId, error);
    }
}
