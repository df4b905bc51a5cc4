/*
 * Lists the question kinds, each tied to a fixed integer code from 1 to 10 in declaration order.
 */
package com.elbevik.evaluation.component.constant;

public enum QuestionType {
    // 单选题
    QUESTION_SINGLE_TYPE(1),
    // 多选题
    QUESTION_MULTIPLE_TYPE(2),
    // 填空
    QUESTION_BLANKS_TYPE(3),
    // 简答题
    QUESTION_BRIEF_TYPE(4),
    QUESTION_MATERIAL_TYPE(5),
    // 标点
    QUESTION_PUNCTUATION_TYPE(6),
    QUESTION_TEXT_TYPE(7),
    QUESTION_IMAGE_TYPE(8),
    QUESTION_WORD_TYPE(9),
    QUESTION_DIALOGUE_TYPE(10);

    /**
     * The code given to the constructor, which getValue returns. For example, QUESTION_IMAGE_TYPE
     * gives 8, while its ordinal is 7.
     */
    private int value;

    QuestionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
