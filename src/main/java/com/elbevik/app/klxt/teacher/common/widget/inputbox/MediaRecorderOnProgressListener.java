/*
 * Callback interface that receives a recorder's total time as a long.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

public interface MediaRecorderOnProgressListener {

	public void onProgress(long totalTime);
}
