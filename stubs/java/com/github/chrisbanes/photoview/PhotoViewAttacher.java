package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x's PhotoViewAttacher (chrisbanes, not served here): makes an
 * ImageView zoomable. The drawable is fitted and centred in the view (base matrix); pinching
 * zooms between the minimum and maximum scale, double-tapping steps through minimum, medium and
 * maximum scale, dragging moves a zoomed image inside the view, and the image can be turned with
 * setRotationTo. A single tap clicks the view; a long press goes to the long-click listener set
 * here, else to the view's own.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Unlike the library, whose attacher never touches the PhotoView's own attacher, this stub
        // points the view's getAttacher and its delegating setters at the newest attacher.
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).attacher = this;
        }
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                    float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // A drag moves the image only while the finger moves. Unlike the library, no fling
                // keeps the image moving after release.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PhotoViewAttacher.this.imageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target;
                if (scale < midScale) {
                    target = midScale;
                } else if (scale < maxScale) {
                    target = maxScale;
                } else {
                    target = minScale;
                }
                // Jumps straight to the next step, whereas the library animates the zoom towards
                // it.
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                } else {
                    // The library calls only a listener set on the attacher; this stub falls back
                    // to the view's own long click when none is set.
                    PhotoViewAttacher.this.imageView.performLongClick();
                }
            }
        });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        update();
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Sets the largest zoom; the medium (double-tap) step stays between minimum and maximum.
     */
    public void setMaximumScale(float maximumScale) {
        if (maximumScale <= minScale) {
            throw new IllegalArgumentException("Maximum zoom has to be greater than minimum zoom");
        }
        maxScale = maximumScale;
        // The library throws IllegalArgumentException when the maximum is not above the medium
        // scale. This stub moves the medium scale to halfway instead, e.g. min 1 and max 1.5 give
        // medium 1.25.
        if (midScale >= maxScale) {
            midScale = (minScale + maxScale) / 2f;
        }
    }

    /**
     * The zoom of the user on top of the fitted image, 1 meaning not zoomed.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY) {
        // A scale outside the minimum and maximum is clamped here, whereas the library throws
        // IllegalArgumentException.
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float current = getScale();
        suppMatrix.postScale(target / current, target / current, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /**
     * Turns the image to the given angle (degrees) around the view's centre.
     */
    public void setRotationTo(float degrees) {
        suppMatrix.setRotate(degrees % 360, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    /**
     * Fits the current drawable to the view again and drops the zoom.
     */
    public void update() {
        updateBaseMatrix(imageView.getDrawable());
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // While zoomed in, a pager holding the view does not take the drag.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > minScale || scaleDetector.isInProgress());
        }
        return true;
    }

    private void updateBaseMatrix(Drawable drawable) {
        baseMatrix.reset();
        if (drawable == null) {
            return;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // Always fit-centre here. The library fits the drawable by the scale type the PhotoView
        // was given (FIT_CENTER by default), so CENTER_CROP there fills the view.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Keeps the zoomed image over the view (centred when smaller than it) and shows it.
     */
    private void checkAndDisplayMatrix() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
