/*
 * Holds the options for a cn_word_raw evaluation request: a relaxation factor, plus a SentResult
 * whose phone, word, raw and symbol detail flags are read and written through the delegating
 * accessors. Each constructor fills in the same request defaults and chooses either plain-string
 * or structured RefText reference mode. toJsonObject takes the parent's JSON and adds
 * relaxation_factor and the nested result object.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

/**
 * 汉语词评测扩展参数
 *
 */
public class CnWordRaw extends TextParam {

	/**
	 * 松弛系数
	 */
	private int relaxationFactor;
	/**
	 * 评测结果
	 */
	private SentResult _sentResult;

	private SentResult getSentResult() {
		return _sentResult;
	}

	private void setSentResult(SentResult result) {
		_sentResult = result;
	}

	/**
	 * 是否开启音节级评测
	 */
	public boolean isResultDetailsPhone() {
		// Every detail accessor goes through the SentResult created at the end of a constructor,
		// so these can only be called after construction.
		return getSentResult().isResultDetailsPhone();
	}

	/**
	 * 是否开启词级结果
	 */
	public boolean isResultDetailsWord() {
		return getSentResult().isResultDetailWord();
	}

	/**
	 * 开启词级结果
	 */
	public void setResultDetailsWord(boolean details) {
		getSentResult().setResultDetailsWord(details);
	}

	/**
	 * 开启音节级评测
	 */
	public void setResultDetailsPhone(boolean details) {
		getSentResult().setResultDetailsPhone(details);
	}

	/**
	 * 获取是否开启原始分数
	 */
	public boolean isResultDetailsRaw() {
		return getSentResult().isResultDetailsRaw();
	}

	/**
	 * 开启/关闭原始分数
	 */
	public void setResultDetailsRaw(boolean details) {
		getSentResult().setResultDetailsRaw(details);
	}

	/**
	 * 获取是否开启符号
	 */
	public boolean isResultDetailsSym() {
		return getSentResult().isResultDetailsSym();
	}

	/**
	 * 开启/关闭符号
	 */
	public void setResultDetailsSym(boolean details) {
		getSentResult().setResultDetailsSym(details);
	}

	/**
	 * 获取松弛系数
	 */
	public int getRelaxationFactor() {
		return relaxationFactor;
	}

	/**
	 * 设置松弛系数，有效值范围: [-10,10]。
	 *
	 */
	public void setRelaxationFactor(int relaxationFactor) {
		// The bounds are inclusive, so -10 and 10 are stored. A value of 11 or -11 throws and
		// leaves the previous factor unchanged.
		if (relaxationFactor >= -10 && relaxationFactor <= 10) {
			this.relaxationFactor = relaxationFactor;
		}else{

			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}

	}

	/**
	 * In the string form, text mode is off, so TextParam writes this string directly as refText,
	 * and only when it is non-null. The factor is set to 0, which passes the range check.
	 */
	public CnWordRaw(String cnreftext) {
		setInTextMode(false);
		setCoreType(CoreType.cn_word_raw);
		setRank(Rank.rank100);
		setUserId(getConfig().getUserId());
		setPrecision(1.0f);
		setRes(null);
		setAttachAudioUrl(true);
		setRobust(false);
		setRelaxationFactor(0);
		setRefText(cnreftext);
		setSentResult(new SentResult());
	}

	public CnWordRaw(RefText cnreftext) {
		// With a null RefText no field is set, not even the SentResult, and the text-mode flag
		// keeps its default of false.
		if (cnreftext != null) {
			setInTextMode(true);
			setTextModeRefText(cnreftext);
			setCoreType(CoreType.cn_word_raw);
			setRank(Rank.rank100);
			setUserId(getConfig().getUserId());
			setPrecision(1.0f);
			setRes(null);
			setAttachAudioUrl(true);
			setRobust(false);
			setRelaxationFactor(0);
			setSentResult(new SentResult());
		}

	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject paramObject = super.toJsonObject();
		// A null here means the parent failed to build its JSON, so nothing is added.
		if (paramObject == null) {
			return null;
		}
		try {
			paramObject.put("relaxation_factor", getRelaxationFactor());
			paramObject.put("result", getSentResult().toJsonObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramObject;
	}

}
