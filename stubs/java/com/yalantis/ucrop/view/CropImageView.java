package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's CropImageView (Yalantis uCrop 2.2.x, not served here): a transform image
 * view with a crop rectangle (given by the overlay) that the image is kept covering, and that
 * crops the shown part of the image to a file.
 */
public class CropImageView extends TransformImageView {

    /**
     * Target aspect ratio meaning "the ratio of the loaded image".
     */
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;

    protected final RectF cropRect = new RectF();
    private float targetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private CropBoundsChangeListener cropBoundsChangeListener;
    /**
     * Whether the loaded image has been fitted to a crop rectangle yet; later rectangle changes
     * only keep it covered.
     */
    private boolean imageFitted;

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener cropBoundsChangeListener) {
        this.cropBoundsChangeListener = cropBoundsChangeListener;
    }

    /**
     * Sets the width/height ratio of the crop; SOURCE_IMAGE_ASPECT_RATIO (0) takes the loaded
     * image's ratio.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        if (targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO && bitmap != null) {
            this.targetAspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        } else {
            this.targetAspectRatio = targetAspectRatio;
        }
        if (cropBoundsChangeListener != null && this.targetAspectRatio > 0) {
            cropBoundsChangeListener.onCropAspectRatioChanged(this.targetAspectRatio);
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    /**
     * Sets the crop rectangle (view coordinates): a newly loaded image is fitted to it, else the
     * image is moved as needed to cover it.
     */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        if (bitmap != null && bitmapLaidOut) {
            if (imageFitted) {
                setImageToWrapCropBounds();
            } else {
                fitImageToCropRect();
            }
        }
    }

    /**
     * Rotates the image around the centre of the crop rectangle.
     */
    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, cropRect.centerX(), cropRect.centerY());
    }

    /**
     * Nothing animates in this stand-in: moves are applied at once.
     */
    public void cancelAllAnimations() {
    }

    /**
     * Scales the image up (around the crop centre) and moves it, as needed, so that it covers the
     * whole crop rectangle.
     */
    public void setImageToWrapCropBounds() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        // The check uses the axis-aligned box around the mapped image, so a rotated image counts
        // as covering once its box covers the rectangle; uCrop tests the rotated image corners
        // themselves.
        RectF bounds = getImageBounds();
        float scale = Math.max(1f, Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height()));
        if (scale > 1f) {
            postScale(scale, cropRect.centerX(), cropRect.centerY());
            bounds = getImageBounds();
        }
        float dx = 0;
        float dy = 0;
        if (bounds.left > cropRect.left) {
            dx = cropRect.left - bounds.left;
        } else if (bounds.right < cropRect.right) {
            dx = cropRect.right - bounds.right;
        }
        if (bounds.top > cropRect.top) {
            dy = cropRect.top - bounds.top;
        } else if (bounds.bottom < cropRect.bottom) {
            dy = cropRect.bottom - bounds.bottom;
        }
        // Scale and move are applied at once here, while uCrop's no-argument call animates the
        // image into place.
        postTranslate(dx, dy);
    }

    /**
     * Writes the part of the image inside the crop rectangle to the output Uri given with
     * setImageUri (at most the max result size), then tells the callback.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality,
                                 BitmapCropCallback cropCallback) {
        // Cropping runs at once on the caller's thread, from the sampled-down bitmap in memory,
        // and the callback is called before this returns; uCrop instead runs a background crop
        // task that reads the full-resolution source and reports back later.
        Bitmap result = null;
        OutputStream out = null;
        try {
            if (bitmap == null || cropRect.isEmpty() || imageOutputUri == null) {
                throw new IllegalStateException("Nothing to crop");
            }
            float scale = getCurrentScale();
            float outWidth = cropRect.width() / scale;
            float outHeight = cropRect.height() / scale;
            if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                    && (outWidth > maxResultImageSizeX || outHeight > maxResultImageSizeY)) {
                float factor = Math.min(maxResultImageSizeX / outWidth, maxResultImageSizeY / outHeight);
                outWidth *= factor;
                outHeight *= factor;
            }
            int width = Math.max(1, Math.round(outWidth));
            int height = Math.max(1, Math.round(outHeight));

            Matrix drawMatrix = new Matrix(currentImageMatrix);
            drawMatrix.postTranslate(-cropRect.left, -cropRect.top);
            drawMatrix.postScale(width / cropRect.width(), height / cropRect.height());
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(bitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));

            out = openOutput(imageOutputUri);
            result.compress(compressFormat, compressQuality, out);
            out.flush();

            Matrix inverse = new Matrix();
            currentImageMatrix.invert(inverse);
            RectF source = new RectF(cropRect);
            inverse.mapRect(source);
            if (cropCallback != null) {
                cropCallback.onBitmapCropped(imageOutputUri, Math.round(source.left), Math.round(source.top), width, height);
            }
        } catch (Throwable t) {
            if (cropCallback != null) {
                cropCallback.onCropFailure(t);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (result != null) {
                result.recycle();
            }
        }
    }

    @Override
    protected void onImageLaidOut() {
        super.onImageLaidOut();
        imageFitted = false;
        // The ratio asked for before the image loaded is resolved now (0 becomes the image's);
        // the overlay answers with its crop rectangle.
        setTargetAspectRatio(targetAspectRatio);
        if (!cropRect.isEmpty() && !imageFitted) {
            fitImageToCropRect();
        }
    }

    /**
     * The image's bounds in view coordinates.
     */
    protected RectF getImageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        currentImageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Keeps the rotation, and scales the image so that it just covers the crop rectangle, centred
     * on it.
     */
    private void fitImageToCropRect() {
        RectF bounds = getImageBounds();
        float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        currentImageMatrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
        currentImageMatrix.postTranslate(cropRect.centerX() - bounds.centerX(), cropRect.centerY() - bounds.centerY());
        applyMatrix();
        imageFitted = true;
        if (transformImageListener != null) {
            transformImageListener.onScale(getCurrentScale());
        }
    }

    private OutputStream openOutput(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        return getContext().getContentResolver().openOutputStream(uri);
    }
}
