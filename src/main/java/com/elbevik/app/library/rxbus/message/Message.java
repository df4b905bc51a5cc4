/*
 * Immutable pair of an integer event code and a payload of type T; both are fixed at construction,
 * and the constructor does not reject a null obj.
 */
package com.elbevik.app.library.rxbus.message;

/**
 * An event posted with a code: subscribers by code get obj when the code matches and obj is of the
 * type they asked for.
 */
public class Message<T> {
    private final int code;
    private final T obj;

    public Message(int code, T obj) {
        this.code = code;
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public T getObj() {
        return obj;
    }
}
