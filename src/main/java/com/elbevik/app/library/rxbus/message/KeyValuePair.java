/*
 * Holds one String key and one String value through plain getters and setters. Both start as null,
 * and neither is checked when set.
 */
package com.elbevik.app.library.rxbus.message;

/**
 * 模拟对map的封装，保存一个键值对
 */
public class KeyValuePair {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
