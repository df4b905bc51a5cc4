/*
 * Plain bean of one evaluation result: an overall score plus a list of per-word details, both set
 * through setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

/**
 * The Chinese reading result of the lanvatia speech evaluation, as stored with a reading record
 * (its JSON): the score of each evaluated character or word.
 */
public class LanvaTiaResultInfo implements Serializable {

    /**
     * The score of the whole reading; 0 until set.
     */
    private float overall;
    /**
     * Null until set, so readers must check before iterating.
     */
    private List<WordDetail> details;

    public float getOverall() {
        return overall;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public List<WordDetail> getDetails() {
        return details;
    }

    public void setDetails(List<WordDetail> details) {
        this.details = details;
    }

    /**
     * One evaluated character or word (cnword) and its score, 0 to 100.
     */
    public static class WordDetail implements Serializable {
        private String cnword;
        /**
         * Stays 0 until set; nothing in this class limits it to the 0 to 100 range.
         */
        private float score;

        public String getCnword() {
            return cnword;
        }

        public void setCnword(String cnword) {
            this.cnword = cnword;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
