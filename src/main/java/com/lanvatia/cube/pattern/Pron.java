/*
 * Holds one pronunciation as an array of phoneme strings and turns it into a JSON array.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONArray;

/**
 * 引用文本-发音配置项
 * 
 */
public class Pron {
	// 音标
	private String[] phonemes;

	public String[] getPhoneme() {
		return phonemes;
	}

	public void setPhoneme(String[] phonemes) {
		this.phonemes = phonemes;
	}

	public Pron() {
		super();
	}

	/**
	 * 构造函数
	 * 
	 * @param phonemes
	 *            音标
	 */
	public Pron(String[] phonemes) {
		setPhoneme(phonemes);
	}

	public JSONArray toJsonArray() {
		JSONArray array = new JSONArray();
		if (phonemes != null && phonemes.length != 0) {
			try {
				for (int i = 0; i < phonemes.length; i++) {
					String phon = phonemes[i];
					// Null entries are skipped, so {"a", null, "b"} becomes ["a","b"], and a null
					// or empty array yields [].
					if (phon != null) {
						array.put(phon);
					}
				}
			} catch (Exception e) {

			}
		}
		return array;
	}
}
