package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

/**
 * Stand-in for uCrop's OverlayView (Yalantis uCrop 2.2.x, not served here): draws the crop
 * rectangle over the image, dims what is outside it, shows its frame and grid, and in free-style
 * mode lets its corners be dragged. The rectangle is centred in the view at the target aspect
 * ratio.
 */
public class OverlayView extends View {

    private static final int DEFAULT_DIMMED_COLOR = 0x8c000000;
    private static final float CORNER_TOUCH_DP = 30f;
    private static final float MIN_CROP_DP = 40f;

    private final RectF cropViewRect = new RectF();
    private final Path circlePath = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float targetAspectRatio;
    private int dimmedColor = DEFAULT_DIMMED_COLOR;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private boolean freestyleCropEnabled;
    private OverlayViewChangeListener callback;
    /**
     * The corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none.
     */
    private int draggedCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        this.callback = callback;
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropEnabled = freestyleCropEnabled;
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setCropGridRowCount(int cropGridRowCount) {
        this.cropGridRowCount = cropGridRowCount;
        invalidate();
    }

    public void setCropGridColumnCount(int cropGridColumnCount) {
        this.cropGridColumnCount = cropGridColumnCount;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Sets the width/height ratio of the crop rectangle and places it again.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupCropBounds();
    }

    /**
     * The largest rectangle of the target ratio that fits inside the padding, centred.
     */
    private void setupCropBounds() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0 || targetAspectRatio <= 0) {
            return;
        }
        float cropHeight = width / targetAspectRatio;
        float cropWidth = width;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * targetAspectRatio;
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2f;
        float top = getPaddingTop() + (height - cropHeight) / 2f;
        cropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        circlePath.reset();
        circlePath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, Path.Direction.CW);
        notifyCropRect();
        invalidate();
    }

    private void notifyCropRect() {
        if (callback != null) {
            callback.onCropRectUpdated(new RectF(cropViewRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropViewRect.isEmpty()) {
            return;
        }
        if (dimmedColor != 0) {
            canvas.save();
            if (circleDimmedLayer) {
                canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
            } else {
                canvas.clipRect(cropViewRect, Region.Op.DIFFERENCE);
            }
            canvas.drawColor(dimmedColor);
            canvas.restore();
        }
        if (showCropGrid) {
            for (int i = 1; i < cropGridRowCount + 1; i++) {
                float y = cropViewRect.top + cropViewRect.height() * i / (cropGridRowCount + 1);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
            for (int i = 1; i < cropGridColumnCount + 1; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (cropGridColumnCount + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
            }
        }
        // Only the frame rectangle is drawn; uCrop also draws thicker corner marks when free-style
        // cropping is on.
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only corners are grabbed here; in uCrop's free-style mode a touch inside the
                // rectangle also drags the whole frame.
                draggedCorner = findCorner(x, y);
                // Touches away from the corners go on to the image below.
                return draggedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner != -1) {
                    moveCorner(x, y);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedCorner != -1) {
                    draggedCorner = -1;
                    notifyCropRect();
                    return true;
                }
                return false;
            default:
                return draggedCorner != -1;
        }
    }

    private int findCorner(float x, float y) {
        float touch = CORNER_TOUCH_DP * getResources().getDisplayMetrics().density;
        float[][] corners = {
                {cropViewRect.left, cropViewRect.top},
                {cropViewRect.right, cropViewRect.top},
                {cropViewRect.right, cropViewRect.bottom},
                {cropViewRect.left, cropViewRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touch) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float x, float y) {
        float min = MIN_CROP_DP * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        x = Math.max(left, Math.min(right, x));
        y = Math.max(top, Math.min(bottom, y));
        switch (draggedCorner) {
            case 0:
                cropViewRect.left = Math.min(x, cropViewRect.right - min);
                cropViewRect.top = Math.min(y, cropViewRect.bottom - min);
                break;
            case 1:
                cropViewRect.right = Math.max(x, cropViewRect.left + min);
                cropViewRect.top = Math.min(y, cropViewRect.bottom - min);
                break;
            case 2:
                cropViewRect.right = Math.max(x, cropViewRect.left + min);
                cropViewRect.bottom = Math.max(y, cropViewRect.top + min);
                break;
            default:
                cropViewRect.left = Math.min(x, cropViewRect.right - min);
                cropViewRect.bottom = Math.max(y, cropViewRect.top + min);
                break;
        }
        circlePath.reset();
        circlePath.addCircle(cropViewRect.centerX(), cropViewRect.centerY(),
                Math.min(cropViewRect.width(), cropViewRect.height()) / 2f, Path.Direction.CW);
        invalidate();
    }
}
