/*
 * Bitmap helpers built on BitmapFactory. Both decodeBitmap overloads go through decode: it reads
 * the bounds, picks a power-of-two sample size so that the upright image fits the limit, decodes,
 * and then rotates by the angle from readRotation. Failures come back as null or false rather than
 * as exceptions. The long-image checks are plain arithmetic on sizes the caller passes in.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 功能：图片解码、保存与长图判断
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /** Longest side decodeBitmap(String) keeps. */
    private static final int MAX_DECODE_SIDE = 2048;
    /** An image taller than this many times its width is a long image. */
    private static final float LONG_IMAGE_RATIO = 3f;

    private BitmapUtils() {
    }

    /**
     * Decodes a drawable resource; resources that are not bitmaps (vectors, shapes) are drawn at their
     * intrinsic size (1x1 when they have none). Null when the resource cannot be read.
     */
    public static Bitmap decodeResource(Context context, int resId) {
        try {
            // BitmapFactory gives null for resources that are not bitmaps, such as vector or shape
            // XML, which then fall through to the Drawable path below.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                return bitmap;
            }
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
            // being handed a non-positive size.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return out;
        } catch (RuntimeException | OutOfMemoryError e) {
            Log.w(TAG, "decodeResource " + resId + ": " + e);
            return null;
        }
    }

    /**
     * Decodes an image file no larger than the screen (sampled down by powers of two) and turned
     * upright by its EXIF orientation. Null when the file is not a readable image.
     */
    public static Bitmap decodeBitmap(String path, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return decode(path, Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
    }

    /**
     * Decodes an image file whose longer side is at most 2048 pixels (sampled down by powers of two),
     * turned upright by its EXIF orientation. Null when the file is not a readable image.
     */
    public static Bitmap decodeBitmap(String path) {
        return decode(path, MAX_DECODE_SIDE, MAX_DECODE_SIDE);
    }

    /**
     * Writes {@code bitmap} to {@code path} (parent folders created), as PNG or WEBP when the name
     * says so and as JPEG otherwise, at {@code quality} (0-100). False when nothing was written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, int quality) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Fails only when the folder is missing and mkdirs cannot create it; an existing parent,
        // or a bare file name with no parent, goes straight on.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // The format is chosen by the lower-cased ending, so "A.PNG" saves as PNG; any other name,
        // including .jpg or no extension, gives JPEG.
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        // Example: 150 becomes 100 and -5 becomes 0; PNG is lossless and ignores the value.
        int q = Math.max(0, Math.min(100, quality));
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources; compress's own result is returned, and
            // an IOException on open or close is logged and reported as false.
            return bitmap.compress(format, q, out);
        } catch (IOException e) {
            Log.w(TAG, "saveBitmap " + path + ": " + e);
            return false;
        }
    }

    /** True when the file's header decodes to an image with a width and a height. */
    public static boolean isValidImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, with no pixels allocated; outWidth and outHeight stay -1 when the
        // file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** True when the image is more than three times as tall as it is wide. */
    public static boolean isLongImage(int width, int height) {
        // Example: 100x301 is long because 301 > 300, while 100x300 is not; a zero or negative
        // width is never long.
        return width > 0 && height > width * LONG_IMAGE_RATIO;
    }

    /** The scale at which a long image fills the screen width (its top shown first). */
    public static float getLongImageScale(Context context, int width, int height) {
        if (width <= 0) {
            return 1f;
        }
        // Example: a 720-pixel-wide image on a 1080-pixel-wide screen gives 1.5; the height plays
        // no part.
        return context.getResources().getDisplayMetrics().widthPixels / (float) width;
    }

    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int degrees = readRotation(path);
        // Bounds are compared upright: a 90/270 rotation swaps width and height.
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        // Doubles the sample until both upright sides fit, since the decoder rounds other sample
        // sizes down to a power of two anyway. Example with a 2048 limit: 4000x3000 fails at 1,
        // then 2000x1500 fits at 2.
        int sample = 1;
        while (width / sample > maxWidth || height / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed or unrotated decode is returned as is; only rotated images cost a second
        // bitmap.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels; createBitmap may return the source itself when
        // nothing changes, hence the identity check before recycling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The clockwise rotation in degrees the image file's EXIF orientation asks for (0 when unknown). */
    public static int readRotation(String path) {
        // An unreadable file or EXIF block throws here and maps to 0, the same as a normal
        // orientation; mirrored and transposed orientations also fall to 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
