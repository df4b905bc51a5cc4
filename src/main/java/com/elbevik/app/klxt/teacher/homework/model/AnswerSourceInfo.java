/*
 * Serializable description of one answer source: its text, a list of image addresses, page text
 * and an integer position, exposed through plain getters and setters.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class AnswerSourceInfo implements Serializable {

    /**
     * These three constants name the values meant for Position, but setPosition does not check
     * them, so any int is stored as given.
     */
    public static final int POSITION_LEFT=0;
    public static final int POSITION_CENTER=1;
    public static final int POSITION_RIGHT=2;

    private String Text;
    private List<String> Imgs;
    private String PageText;
    private int Position;//左侧/中间/右侧


    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public List<String> getImgs() {
        return Imgs;
    }

    public void setImgs(List<String> imgs) {
        Imgs = imgs;
    }

    public String getPageText() {
        return PageText;
    }

    public void setPageText(String pageText) {
        PageText = pageText;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
