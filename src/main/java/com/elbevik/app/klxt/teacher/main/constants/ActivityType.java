/*
 * Each constant carries the exact name the server uses for an activity; getValue returns that
 * string, which for every constant here equals its own name().
 */
package com.elbevik.app.klxt.teacher.main.constants;

/**
 * The activities the server's app config (InitializeUserAppConfig) can switch on, by the
 * ActivityName it sends: the daily-login credit of teachers, the pop-up ads and the poetry cube.
 */
public enum ActivityType {
    TEACHER_SIGN_CREDIT("TEACHER_SIGN_CREDIT"),
    POP("POP"),
    POETRY_CUBE("POETRY_CUBE");

    private final String value;

    ActivityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
