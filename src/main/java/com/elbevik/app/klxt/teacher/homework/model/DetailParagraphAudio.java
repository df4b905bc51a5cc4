/*
 * Serializable description of one audio clip (URL, id, duration) that can also resolve where to
 * play it from: a cached copy in the app's audio folder if one exists, otherwise the original URL.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import android.content.Context;

import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class DetailParagraphAudio implements Serializable {
	private String AudioUrl;//音频地址
	private int AudioId;//音频id
	/**
	 * Duration is an int whose unit is not fixed by this class; it is stored as set.
	 */
	private int AudioTime;//音频时长
	
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public int getAudioId() {
		return AudioId;
	}
	public void setAudioId(int audioId) {
		AudioId = audioId;
	}
	public int getAudioTime() {
		return AudioTime;
	}
	public void setAudioTime(int audioTime) {
		AudioTime = audioTime;
	}
	/**
	 * Returns "" for an empty URL. Otherwise it builds a path under the app directory's
	 * "medias/audio/" folder using the file name that FileUtils takes from the URL, and returns
	 * that absolute path if the file exists; if not, it returns the URL unchanged. For example, a
	 * URL ending in a.mp3 with medias/audio/a.mp3 present gives the local path, and without that
	 * file it gives the URL itself.
	 */
	public String getIfHasFilePath(Context context){
		if(StringUtils.isEmpty(this.getAudioUrl())){
			return "";
		}
		File mAudioFile = new File(AppConfig.getAppDirPath(context, "medias/audio/"), FileUtils.getFileName(this
				.getAudioUrl()));
		if(mAudioFile.exists()){
			return mAudioFile.getAbsolutePath();
		}
		return this.getAudioUrl();
	}
}
