/*
 * Either onFailure alone, or onStart followed by onFailure or by onProgress(100) and onSuccess.
 */
package com.elbevik.app.library.video.compress;

import com.elbevik.app.library.video.model.VideoInfo;

/**
 * Told, on the main thread, how a VideoCacheManager.compress request goes: started, progress in
 * percent, then either the compressed video or a failure message.
 */
public interface CompressListener {

    void onStart();

    void onSuccess(VideoInfo data);

    void onFailure(String errorMsg);

    void onProgress(int progress);
}
