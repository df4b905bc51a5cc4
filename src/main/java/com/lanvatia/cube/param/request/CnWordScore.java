/*
 * Builds the parameters for a cn_word_score request: a relaxation factor within [-10,10], plus a
 * SentResult whose phone, word, raw and symbol flags are exposed through forwarding getters and
 * setters. Both constructors apply the same defaults, with the core type set to cn_word_score, and
 * pick plain-string or RefText reference mode. toJsonObject adds relaxation_factor and result to
 * the parent's JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

/**
 * 汉语词评分(cn.word.score)扩展参数
 *
 */
public class CnWordScore extends TextParam {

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
		return getSentResult().isResultDetailsPhone();
	}

	/**
	 * 是否开启词级结果
	 * 
	 */
	public boolean isResultDetailsWord() {
		// These forwarding methods need the SentResult from a constructor, so call them only after
		// construction.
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
	 * 设置松弛系数. 
	 * 默认:0, 范围: [-10,10]。
	 */
	public void setRelaxationFactor(int relaxationFactor) {
		// The check is inclusive, so -10 through 10 are kept. Anything outside, such as -11,
		// throws and does not change the stored factor.
		if (relaxationFactor >= -10 && relaxationFactor <= 10) {
			this.relaxationFactor = relaxationFactor;
		}else{

			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}

	}

	/**
	 * With a plain string, text mode is off, and TextParam later emits the string under refText if
	 * it is not null. Setting the factor to 0 goes through the same range check.
	 */
	public CnWordScore(String cnreftext) {
		setInTextMode(false);
		setCoreType(CoreType.cn_word_score);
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

	public CnWordScore(RefText cnreftext) {
		// Only a non-null RefText triggers setup. With null, neither the defaults nor the
		// SentResult are assigned.
		if (cnreftext != null) {
			setInTextMode(true);
			setTextModeRefText(cnreftext);
			setCoreType(CoreType.cn_word_score);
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
		// A null parent result means TextParam hit a JSON error, so no keys are added.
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
