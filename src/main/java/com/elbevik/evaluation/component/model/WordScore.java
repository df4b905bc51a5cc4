/*
 * Serializable bean for one word's score. Getters and setters check nothing, and the two indices
 * are stored exactly as set.
 */
package com.elbevik.evaluation.component.model;

import java.io.Serializable;

/**
 * Score of one evaluated word, with its first and last character index in the reference text.
 */
public class WordScore implements Serializable {
    private String word; // 单词
    /**
     * An int score, unlike the float overall in ChnEvalResult.
     */
    private int overall; // 得分
    private int beginindex; // 开始位置
    /**
     * Both indices are inclusive. A word "cat" at the start of the text gives beginindex 0 and
     * endindex 2.
     */
    private int endindex; // 结束位置

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getBeginindex() {
        return beginindex;
    }

    public void setBeginindex(int beginindex) {
        this.beginindex = beginindex;
    }

    public int getEndindex() {
        return endindex;
    }

    public void setEndindex(int endindex) {
        this.endindex = endindex;
    }
}
