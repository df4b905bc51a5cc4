package com.elbevik.app.klxt.teacher.common.util.speecheval;

import java.io.Serializable;

/**
 * One evaluated word of a speech evaluation: the word, its score and where it sits in the
 * evaluated text (first and last character index).
 */
public class EvalItem implements Serializable {

	/** 单词 **/
	private String word;

	/** 评分 int **/
	private int overall;

	/** 开始位置 **/
	private int beginindex;

	/** 结束位置 **/
	private int endindex;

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
