/*
 * Probes camera and microphone access by actually opening each device, copies images into the
 * public Pictures gallery, and locates cache files. Each probe releases its device in a finally
 * block, so neither device stays held after a check. checkPermissions runs both probes.
 * addToGallery copies with FileUtils.copyFile and then passes the resulting path to refreshFiles
 * for the media scanner. getCacheFile picks the external or internal cache folder using
 * FileUtils.isExternalStorageAvailable.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Helpers around what the system grants and keeps: probing the camera and microphone on systems
 * that grant at install time, putting pictures into the gallery, and the app's cache files.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Tries the camera and the microphone once, which on older systems (and vendor builds that
     * ask at first use) brings up their permission prompt.
     *
     * @return true if both could be opened
     */
    public static boolean checkPermissions() {
        // The non-short-circuit & runs the microphone probe even after the camera probe fails, so
        // both prompts can appear.
        return checkCameraPermission() & checkAudioPermission();
    }

    /**
     * Opens the default camera and releases it again.
     *
     * @return true if the camera could be opened
     */
    private static boolean checkCameraPermission() {
        Camera camera = null;
        try {
            // With no id, this opens the first back-facing camera and gives null when there is
            // none. A denied or busy camera throws, which is caught below.
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * Starts a short recording from the microphone and stops it again.
     *
     * @return true if recording could start
     */
    public static boolean checkAudioPermission() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            // A denied microphone can leave the recorder uninitialized without throwing, so the
            // state is checked before starting.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // The state is read right after starting, because stop resets it.
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    /**
     * Puts an image into the gallery: copies it into the album folder under the public Pictures
     * directory (unless it is already there) and has the media scanner index it.
     *
     * @param image     the image file
     * @param albumName the album folder, e.g. "DemoAlbum"; empty puts it straight into Pictures
     * @return the file in the album, or the image itself when it could not be copied there; null
     * when the image does not exist
     */
    public static File addToGallery(Context context, File image, String albumName) {
        if (image == null || !image.exists()) {
            return null;
        }
        File result = image;
        try {
            File albumDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!TextUtils.isEmpty(albumName)) {
                albumDir = new File(albumDir, albumName);
            }
            // An image already in the album folder is not copied onto itself. An image File with
            // no parent makes this throw, and the catch then keeps the image itself.
            if (!image.getParentFile().getAbsolutePath().equals(albumDir.getAbsolutePath())) {
                if (albumDir.exists() || albumDir.mkdirs()) {
                    File target = new File(albumDir, image.getName());
                    // copyFile overwrites a same-named file already in the album, and the exists
                    // check confirms the copy is on disk before it is used.
                    if (FileUtils.copyFile(image.getAbsolutePath(), target.getAbsolutePath()) >= 0 && target.exists()) {
                        result = target;
                    }
                }
            }
        } catch (Exception e) {
            result = image;
        }
        // The scan covers whichever file is returned, either the copy in the album or the
        // original.
        refreshFiles(context, new String[]{result.getAbsolutePath()});
        return result;
    }

    /**
     * Asks the media scanner to index the given files, so galleries show them.
     */
    public static void refreshFiles(Context context, String[] paths) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        // The application context keeps no activity referenced, and the null callback means the
        // caller is not told when the scan finishes.
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    /**
     * The file of the given name in the app's cache directory (the external one when storage is
     * mounted, else the internal one). The file itself is not created.
     */
    public static File getCacheFile(Context context, String name) {
        File cacheDir = null;
        if (FileUtils.isExternalStorageAvailable(context)) {
            // This can still be null, which the next branch handles by falling back to the
            // internal cache folder.
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            // Only the folder is created here; the named file is left for the caller to create.
            cacheDir.mkdirs();
        }
        return new File(cacheDir, name);
    }
}
