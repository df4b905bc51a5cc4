package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;

/**
 * Stand-in for uCrop's TransformImageView (Yalantis uCrop 2.2.x, not served here): an image view
 * that shows a bitmap loaded from a Uri through a matrix that can be scaled, rotated and moved,
 * and reports those changes to a TransformImageListener. Only the members the app calls, plus what
 * the crop views built on it need.
 */
public class TransformImageView extends AppCompatImageView {

    /**
     * Longest side a loaded bitmap is sampled down to.
     */
    private static final int MAX_BITMAP_SIZE = 2048;

    protected final Matrix currentImageMatrix = new Matrix();
    protected Bitmap bitmap;
    protected Uri imageInputUri;
    protected Uri imageOutputUri;
    protected TransformImageListener transformImageListener;
    /**
     * Whether the loaded bitmap has been placed for the current view size.
     */
    protected boolean bitmapLaidOut;

    private final float[] matrixValues = new float[9];

    /**
     * Told when the image has loaded (or failed to) and when its scale or angle changes.
     */
    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    /**
     * Loads the image at imageUri (sampled down to at most 2048 pixels a side and turned upright
     * by its EXIF orientation); the crop is later written to outputUri.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        imageInputUri = imageUri;
        imageOutputUri = outputUri;
        Bitmap decoded;
        try {
            // Decoding runs on the calling thread, with a fixed 2048 cap, and the listener is told
            // before this returns; uCrop decodes in the background with a limit worked out for the
            // device.
            decoded = decodeBitmap(imageUri);
        } catch (Exception e) {
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
            return;
        }
        if (decoded == null) {
            Exception e = new IllegalArgumentException("Cannot decode " + imageUri);
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
            return;
        }
        bitmap = decoded;
        bitmapLaidOut = false;
        setImageBitmap(decoded);
        if (getWidth() > 0 && getHeight() > 0) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    /**
     * The scale of the image now, 1 being one bitmap pixel per view pixel.
     */
    public float getCurrentScale() {
        currentImageMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * The angle of the image now, in degrees.
     */
    public float getCurrentAngle() {
        currentImageMatrix.getValues(matrixValues);
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            currentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            applyMatrix();
            if (transformImageListener != null) {
                transformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            currentImageMatrix.postRotate(deltaAngle, px, py);
            applyMatrix();
            if (transformImageListener != null) {
                transformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            currentImageMatrix.postTranslate(deltaX, deltaY);
            applyMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((changed || !bitmapLaidOut) && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            bitmapLaidOut = true;
            onImageLaidOut();
        }
    }

    /**
     * Places a newly loaded bitmap once the view has its size: centred and fitted inside the view.
     */
    protected void onImageLaidOut() {
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        currentImageMatrix.reset();
        currentImageMatrix.postScale(scale, scale);
        currentImageMatrix.postTranslate(getPaddingLeft() + (viewWidth - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (viewHeight - bitmap.getHeight() * scale) / 2);
        applyMatrix();
    }

    protected void applyMatrix() {
        setImageMatrix(new Matrix(currentImageMatrix));
    }

    private Bitmap decodeBitmap(Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_BITMAP_SIZE || options.outHeight / sampleSize > MAX_BITMAP_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContext().getContentResolver().openInputStream(uri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        if (decoded == null) {
            return null;
        }
        int degrees = readExifDegrees(uri);
        if (degrees != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        return decoded;
    }

    private int readExifDegrees(Uri uri) {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations (flips, transpose, transverse) fall here and are left as
                // they are, while uCrop also flips the bitmap for them.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
