/*
 * Serializable pair of an int credit and an int day count, with accessors and a readable toString.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class CreditAndCount implements Serializable {
    private int Credit;
    private int Daycount;

    /**
     * Produces text such as CreditAndCount{Credit=5, Daycount=2}; unset fields print as 0.
     */
    @Override
    public String toString() {
        return "CreditAndCount{" +
                "Credit=" + Credit +
                ", Daycount=" + Daycount +
                '}';
    }

    public int getCredit() {
        return Credit;
    }

    public void setCredit(int credit) {
        Credit = credit;
    }

    public int getDaycount() {
        return Daycount;
    }

    public void setDaycount(int daycount) {
        Daycount = daycount;
    }
}
