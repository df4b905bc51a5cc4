/*
 * Serializable paragraph of homework detail content: text, image addresses, a list of
 * DetailParagraphAudio clips, title and analysis, plus a layout position and a selection flag that
 * screens toggle.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class DetailParagraph implements Serializable {
    private String Text;
    private List<String> Imgs;
    private List<DetailParagraphAudio> AudioList;
    private String Title;
    private String Analysis;//分析
    
    /**
     * Uses the same numbering as the AnswerSourceInfo POSITION constants (0 left, 1 centre, 2
     * right); the setter stores any int.
     */
    private int Position; //1 中间；2 右边；0 左边;
    /**
     * Starts false on every new object; the accessors are named isSelect and setSelect, which is
     * the property name that bean-style serialisers will see.
     */
    private boolean isSelect=false;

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

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		Position = position;
	}

	public List<DetailParagraphAudio> getAudioList() {
		return AudioList;
	}

	public void setAudioList(List<DetailParagraphAudio> audioList) {
		AudioList = audioList;
	}
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAnalysis() {
		return Analysis;
	}

	public void setAnalysis(String analysis) {
		Analysis = analysis;
	}
	
}
