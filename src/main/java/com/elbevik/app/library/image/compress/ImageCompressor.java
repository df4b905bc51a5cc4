/*
 * Turns a list of image files into compressed copies in one directory without blocking the main
 * thread. The builder calls only collect paths and quality. launch takes a snapshot of them and
 * runs the loop on TaskExecutor. For each input it names the output with newTargetFile and calls
 * the subclass's compress, then posts a single success or error to the main looper.
 */
package com.elbevik.app.library.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：图片压缩
 * <p>
 * A builder: {@code ImageCompressor.with(context, targetDir).load(paths).setQuality(q).launch(listener)}.
 * {@link #launch} compresses the files one by one on a worker thread into {@code targetDir} (created if
 * missing) and reports on the main thread: {@link CompressListener#onSuccess} gets one output file per
 * input, in input order; the first failure ends the run with {@link CompressListener#onError} instead.
 * The default compressor ({@link #with}) scales each image down so its longer side is at most 1920 and
 * its shorter side at most 1080 pixels, turns it upright by its EXIF orientation and writes it as JPEG
 * at the quality set (80 unless set). Subclasses supply another {@link #compress} step.
 */
public abstract class ImageCompressor {
    public static final int DEFAULT_QUALITY = 80;

    /** Result of {@link #launch}, always on the main thread. */
    public interface CompressListener {
        void onSuccess(List<File> files);

        void onError(Throwable e);
    }

    protected final Context context;
    protected final File targetDir;
    protected final List<String> paths = new ArrayList<>();
    protected int quality = DEFAULT_QUALITY;

    protected ImageCompressor(Context context, String targetDir) {
        // Only the application context is kept, so the worker thread holds no activity; a null
        // context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.targetDir = new File(targetDir == null ? "" : targetDir);
    }

    /** The default JPEG compressor writing into {@code targetDir}. */
    public static ImageCompressor with(Context context, String targetDir) {
        return new JpegCompressor(context, targetDir);
    }

    /** Adds the image files to compress (null entries are kept and fail the run). */
    public ImageCompressor load(List<String> imagePaths) {
        if (imagePaths != null) {
            // Calls add up: two load calls compress both lists, in order.
            paths.addAll(imagePaths);
        }
        return this;
    }

    /** JPEG quality, 0-100. */
    public ImageCompressor setQuality(int quality) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0.
        this.quality = Math.max(0, Math.min(100, quality));
        return this;
    }

    /** Starts compressing off the main thread; {@code listener} (may be null) gets the result. */
    public void launch(final CompressListener listener) {
        // Snapshots are taken before the worker starts, so later load or setQuality calls do not
        // change a run already launched.
        final List<String> sources = new ArrayList<>(paths);
        final int q = quality;
        // The listener is called on the UI thread whichever thread called launch.
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<File> out = new ArrayList<>();
                Throwable failure = null;
                try {
                    // mkdirs returns false for a directory that already exists, so isDirectory is
                    // checked first to avoid failing on it.
                    if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                        throw new IOException("cannot create " + targetDir);
                    }
                    for (int i = 0; i < sources.size(); i++) {
                        String path = sources.get(i);
                        // One missing file ends the whole run, and files already written stay on
                        // disk unreported.
                        if (path == null || !new File(path).isFile()) {
                            throw new IOException("no image file: " + path);
                        }
                        // The index keeps output names within one run apart, and out keeps the
                        // input order.
                        out.add(compress(new File(path), newTargetFile(i), q));
                    }
                } catch (Throwable e) {
                    failure = e;
                }
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a listener the files are still written, only not reported.
                        if (listener == null) {
                            return;
                        }
                        if (error != null) {
                            listener.onError(error);
                        } else {
                            listener.onSuccess(out);
                        }
                    }
                });
            }
        });
    }

    /** Compresses {@code source} into {@code target} at {@code quality}; returns the file written. */
    protected abstract File compress(File source, File target, int quality) throws IOException;

    private File newTargetFile(int index) {
        // Names take the form IMG_<millis>_<index>.jpg. If that file exists, _1, _2 and so on are
        // appended until a free name is found.
        String base = "IMG_" + System.currentTimeMillis() + "_" + index;
        File file = new File(targetDir, base + ".jpg");
        for (int n = 1; file.exists(); n++) {
            file = new File(targetDir, base + "_" + n + ".jpg");
        }
        return file;
    }

    /** Scale down (1920 x 1080 at most, either way round), upright, JPEG. */
    private static final class JpegCompressor extends ImageCompressor {
        private static final int MAX_LONG_SIDE = 1920;
        private static final int MAX_SHORT_SIDE = 1080;

        JpegCompressor(Context context, String targetDir) {
            super(context, targetDir);
        }

        @Override
        protected File compress(File source, File target, int quality) throws IOException {
            String path = source.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int longSide = Math.max(srcWidth, srcHeight);
            int shortSide = Math.min(srcWidth, srcHeight);
            // scale is the largest factor that meets both limits, never above 1. For example,
            // 4000x3000 gives min(1920/4000, 1080/3000) = min(0.48, 0.36) = 0.36, a target of
            // 1440x1080. A 1000x800 image keeps scale 1.
            float scale = Math.min(1f, Math.min(MAX_LONG_SIDE / (float) longSide, MAX_SHORT_SIDE / (float) shortSide));
            // Decode at the largest power-of-two step that is still not below the wanted size.
            int sample = 1;
            // Continuing the 4000x3000 example, sample 2 gives 2000 and 1500, both at least 1440
            // and 1080, so the loop continues. Sample 4 would give 1000, below 1440, so it stops
            // at 2 and decodes 2000x1500.
            while (longSide / (sample * 2) >= longSide * scale && shortSide / (sample * 2) >= shortSide * scale) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            // The target size comes from the original size and scale, because the decoded size is
            // only a power-of-two step. The max(1, ...) keeps a very thin image from reaching zero
            // pixels.
            int width = Math.max(1, Math.round(srcWidth * scale));
            int height = Math.max(1, Math.round(srcHeight * scale));
            Matrix matrix = new Matrix();
            // Stretches the decoded bitmap to the target; 2000x1500 to 1440x1080 is 0.72 both
            // ways.
            matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            // The turn is applied after scaling, so a 90-degree EXIF turn makes the 1440x1080
            // target a 1080x1440 file.
            int degrees = BitmapUtils.readRotation(path);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            // When no scale or turn is needed, the decoded bitmap is written as it is, without a
            // copy.
            Bitmap result = matrix.isIdentity() ? bitmap
                    : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (OutputStream out = new FileOutputStream(target)) {
                if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("cannot encode " + path);
                }
            } finally {
                // Both bitmaps are freed even when encoding fails; result is recycled separately
                // only when it is a different bitmap.
                if (result != bitmap) {
                    result.recycle();
                }
                bitmap.recycle();
            }
            return target;
        }
    }
}
