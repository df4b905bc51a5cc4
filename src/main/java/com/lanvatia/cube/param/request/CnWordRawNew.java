/*
 * Carries the options for a cn_word_raw_new evaluation request: a relaxation factor that defaults
 * to 0, plus a SentResult holding the phone, word, raw and symbol detail flags, which the public
 * accessors simply forward to. The two constructors set the same defaults and differ only in how
 * the reference text is held. toJsonObject extends the parent's JSON with relaxation_factor and
 * the result object.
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
public class CnWordRawNew extends TextParam {

	/**
	 * 松弛系数
	 * 默认值为0, 取值范围[-10,10]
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
		// Every flag accessor relies on the SentResult that the constructors create, so they are
		// usable only once construction has finished.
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
	 * 默认值为0, 取值范围[-10,10]
	 */
	public int getRelaxationFactor() {
		return relaxationFactor;
	}

	/**
	 * 设置松弛系数
	 * 默认值为0, 取值范围[-10,10]
	 */
	public void setRelaxationFactor(int relaxationFactor) {
		// Both ends of the range are accepted. For example, 10 is stored, while 11 throws
		// IllegalArgumentException and keeps the old value.
		if (relaxationFactor >= -10 && relaxationFactor <= 10) {
			this.relaxationFactor = relaxationFactor;
		}else{

			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}

	}

	/**
	 * The plain-string constructor turns text mode off, so the string itself becomes refText in
	 * TextParam's JSON. The factor starts at 0, and the SentResult is created last.
	 */
	public CnWordRawNew(String cnreftext) {
		setInTextMode(false);
		setCoreType(CoreType.cn_word_raw_new);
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

	public CnWordRawNew(RefText cnreftext) {
		// The RefText form switches text mode on, so refText is built from the RefText's own JSON.
		// A null argument leaves every field, including the SentResult, unset.
		if (cnreftext != null) {
			setInTextMode(true);
			setTextModeRefText(cnreftext);
			setCoreType(CoreType.cn_word_raw_new);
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
		// A null from the parent signals a JSON failure there, and it is passed straight through.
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
