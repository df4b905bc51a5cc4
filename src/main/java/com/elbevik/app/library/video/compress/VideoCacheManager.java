/*
 * Starts one worker thread per compress call. The worker copies the input video, and its thumbnail
 * when there is one, into the destination folder and builds a new VideoInfo for the copy. The
 * result is posted back through a main-looper Handler. One shared instance, reached through
 * getInstance, also keeps an ordered set of cached video paths.
 */
package com.elbevik.app.library.video.compress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elbevik.app.library.support.util.FileUtils;
import com.elbevik.app.library.video.model.VideoInfo;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Compresses videos into a cache folder off the main thread and reports back on the main thread.
 * No video encoder is available to this build, so the output is a copy of the input in the
 * destination folder (VIDEO_<time>.mp4, with its thumbnail copied beside it as .jpg); the input
 * file itself is never changed. It also keeps the paths of the videos recorded into the cache
 * (addCache).
 */
public class VideoCacheManager {

    /**
     * Bound to the main looper, so callbacks posted from the worker thread run on the UI thread
     * whatever thread called compress.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Synchronized because addCache may be called from any thread; the LinkedHashSet keeps the
     * order paths were first added and ignores a path added twice.
     */
    private final Set<String> cachedPaths = Collections.synchronizedSet(new LinkedHashSet<String>());

    private VideoCacheManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once without locking.
     */
    private static final class SingletonHolder {
        private static final VideoCacheManager INSTANCE = new VideoCacheManager();
    }

    public static VideoCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts compressing request's video into its destination folder. A request without a video
     * file or destination folder fails.
     */
    public void compress(final CompressRequest request, final CompressListener listener) {
        // A null request is treated like one with no video and no folder.
        final VideoInfo input = request == null ? null : request.getInputVideoInfo();
        final String destDir = request == null ? null : request.getDestVideoDir();
        // The path is checked for emptiness before a File is built from it; isFile is false for a
        // missing path and for a directory.
        if (input == null || TextUtils.isEmpty(input.getPath()) || !new File(input.getPath()).isFile()
                || TextUtils.isEmpty(destDir)) {
            // The failure is posted, not called directly, so onFailure arrives on the main thread
            // after compress has returned; onStart is not called in this case.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure("视频文件不存在");
                }
            });
            return;
        }
        // onStart runs synchronously on the calling thread before the worker starts, so it always
        // comes before the other callbacks.
        listener.onStart();
        // A new thread for each call: requests run in parallel, each writing to its own newly
        // created file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final VideoInfo output = copyInto(input, new File(destDir));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (output == null) {
                            listener.onFailure("视频压缩失败");
                        } else {
                            // Progress goes straight to 100 just before success; no values in
                            // between are reported.
                            listener.onProgress(100);
                            listener.onSuccess(output);
                        }
                    }
                });
            }
        }, "video-compress").start();
    }

    /**
     * Adds videoPath (a video just recorded into the cache folder) to the cached videos; an empty
     * path is ignored.
     */
    public void addCache(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            cachedPaths.add(videoPath);
        }
    }

    /**
     * Returns null when the copy fails; otherwise a new VideoInfo whose path, size and display
     * name describe the copy and whose other fields come from the input.
     */
    private static VideoInfo copyInto(VideoInfo input, File destDir) {
        File videoFile = FileUtils.createFile("VIDEO_", ".mp4", destDir);
        // A negative result from copyFile counts as failure, and the output file is deleted.
        if (FileUtils.copyFile(input.getPath(), videoFile.getPath()) < 0) {
            videoFile.delete();
            return null;
        }
        VideoInfo output = new VideoInfo();
        output.setPath(videoFile.getPath());
        output.setDuration(input.getDuration());
        // Size is read from the copy after it has been written.
        output.setSize(videoFile.length());
        output.setTitle(input.getTitle());
        output.setDisplayName(videoFile.getName());
        output.setMimeType(input.getMimeType());
        output.setSelect(input.isSelect());
        String thumbPath = input.getThumbPath();
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
            // The thumbnail goes beside the video with the extension swapped, e.g.
            // /cache/VIDEO_1.mp4 gives /cache/VIDEO_1.jpg.
            String outThumb = videoFile.getPath().replace(".mp4", ".jpg");
            // If the copy fails, or there was no thumbnail file, the output keeps the input's
            // thumbnail path.
            if (FileUtils.copyFile(thumbPath, outThumb) >= 0) {
                thumbPath = outThumb;
            }
        }
        output.setThumbPath(thumbPath);
        return output;
    }
}
