/*
 * Gives each kind of submission list the int code the server expects; getValue returns it, 1 for
 * HOMEWORK_MINE and 2 for HOMEWORK_ZHI_CHOUCHA.
 */
package com.elbevik.app.klxt.teacher.homework.constant.enums;

/**
 * Which submissions a check list asks for (the "type" of GetSubmitHomeWorkList): the teacher's own
 * homework (1, the value getSubmitHomeWorkList always sends) or a spot check (抽查, 2).
 */
public enum HomeworkType {
    HOMEWORK_MINE(1),
    HOMEWORK_ZHI_CHOUCHA(2);

    private final int value;

    HomeworkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
