/*
 * Keeps every edit in image pixels and maps them to the screen through one matrix, which
 * updateMatrix rebuilds before each draw and touch. Touch points are mapped back through its
 * inverse, so strokes, stickers and the clip frame do not depend on the view's size. drawContent
 * paints the image, mosaic, pen lines and text under any matrix given. That lets onDraw use the
 * view matrix and saveBitmap use a matrix that fills a new bitmap with the kept region. Clipping
 * edits only the pending frame and turn until doClip copies them over.
 */
package com.elbevik.app.library.image.widget.imageeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elbevik.app.library.image.widget.imageeditor.core.DrawMode;
import com.elbevik.app.library.image.widget.imageeditor.core.StickerText;

import java.util.ArrayList;
import java.util.List;

/**
 * The image editor's canvas: shows an image fitted in the view and lets the user draw on it with
 * the pen (DOODLE), blur parts of it (MOSAIC), put text stickers on it (TEXT; stickers are moved
 * by dragging in any mode but the drawing ones) and clip and turn it (CLIP: the corners of the
 * clip frame are dragged; doClip keeps the frame and turn, cancelClip goes back to before).
 * Everything is kept in the image's own pixels, so saveBitmap gives the edit at the image's size.
 * A tap that draws nothing clicks the view.
 */
public class IMGView extends View {

    /**
     * Image pixels per mosaic cell: a 640x480 image gets a 20x15 copy, so each cell covers 32x32
     * image pixels.
     */
    private static final float MOSAIC_BLOCK = 32f;
    /**
     * The mosaic brush width on screen; it is divided by the current scale when a stroke starts.
     */
    private static final float MOSAIC_WIDTH_DP = 24f;
    private static final float STICKER_TEXT_SP = 24f;
    private static final float CLIP_CORNER_DP = 30f;
    /**
     * The smallest clip side, measured on screen at the moment of dragging.
     */
    private static final float CLIP_MIN_DP = 40f;

    private Bitmap image;
    /**
     * The reduced copy made in setImageBitmap, used as the mosaic shader; null when no image is
     * set.
     */
    private Bitmap mosaicImage;
    private DrawMode mode = DrawMode.NONE;
    private int penColor = Color.RED;
    private float penWidth = 4f;
    private String stickerTextHint = "";

    /**
     * Each list is kept in the order drawn, and the undo methods drop its last entry.
     */
    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();

    /**
     * The kept part of the image and its turn (a multiple of 90 degrees).
     */
    private final RectF clipRect = new RectF();
    private int rotation;
    /**
     * The frame and turn while clipping, and what they were when clipping began.
     */
    private final RectF pendingClipRect = new RectF();
    private int pendingRotation;

    /**
     * viewMatrix maps image pixels to view pixels and inverseMatrix maps them back. Both are
     * rebuilt only by updateMatrix, so code that reads them calls it first.
     */
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A touch must move this far, in view pixels, to count as a drag rather than a tap.
     */
    private final int touchSlop;
    private Stroke currentStroke;
    private Sticker draggedSticker;
    /**
     * The clip corner being dragged, as numbered in findClipCorner, or -1 for none.
     */
    private int draggedCorner = -1;
    /**
     * lastPoint is in image pixels and gives move deltas; downPoint is in view pixels and serves
     * only the slop test.
     */
    private final PointF lastPoint = new PointF();
    private final PointF downPoint = new PointF();
    private boolean moved;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(2));
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        mosaicImage = null;
        // A new image drops all edits and the turn, because they were in the old image's pixels.
        doodles.clear();
        mosaics.clear();
        stickers.clear();
        rotation = 0;
        if (bitmap != null) {
            clipRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A small copy drawn blown up, unfiltered, gives the mosaic blocks.
            int width = Math.max(1, Math.round(bitmap.getWidth() / MOSAIC_BLOCK));
            int height = Math.max(1, Math.round(bitmap.getHeight() / MOSAIC_BLOCK));
            // Without filtering, each pixel of the copy is one pixel picked from its cell.
            mosaicImage = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } else {
            clipRect.setEmpty();
        }
        invalidate();
    }

    public DrawMode getMode() {
        return mode;
    }

    /**
     * Changes the mode; entering CLIP starts a clip from the current frame and turn.
     */
    public void setMode(DrawMode mode) {
        // Setting the same mode again does nothing, so re-entering CLIP while in it keeps the
        // pending frame.
        if (mode == null || this.mode == mode) {
            return;
        }
        if (mode == DrawMode.CLIP) {
            // Leaving CLIP by setMode discards nothing explicitly, but the next entry starts again
            // from clipRect, so only doClip keeps a frame.
            pendingClipRect.set(clipRect);
            pendingRotation = rotation;
        }
        this.mode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    /**
     * The pen's width, in dp.
     */
    public void setPenWidth(float width) {
        this.penWidth = width;
    }

    /**
     * Text shown by a sticker whose own text is blank.
     */
    public void setStickerTextHint(String hint) {
        this.stickerTextHint = hint != null ? hint : "";
    }

    /**
     * Puts the text in the middle of what is shown, in its colour.
     */
    public void addStickerText(StickerText stickerText) {
        if (image == null || stickerText == null) {
            return;
        }
        // The matrix is rebuilt first so the view centre maps with the current fit.
        updateMatrix();
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        inverseMatrix.mapPoints(center);
        Sticker sticker = new Sticker();
        sticker.text = stickerText.isEmpty() ? stickerTextHint : stickerText.getText();
        sticker.color = stickerText.getColor();
        // The size is stored in image pixels. At 3 px per sp and a scale of 0.5, 24sp is 72 view
        // pixels, which is 144 image pixels and shows as 72 again.
        sticker.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, STICKER_TEXT_SP,
                getResources().getDisplayMetrics()) / currentScale();
        sticker.x = center[0];
        sticker.y = center[1];
        stickers.add(sticker);
        invalidate();
    }

    public void undoDoodle() {
        // Only pen lines are undone here; mosaic strokes are in their own list.
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    /**
     * Removes all pen lines, mosaic and text.
     */
    public void cleanup() {
        // The clip and the turn are kept.
        doodles.clear();
        mosaics.clear();
        stickers.clear();
        invalidate();
    }

    /**
     * Turns the image by the given degrees (a multiple of 90) while clipping.
     */
    public void setRotate(int degrees) {
        if (image == null) {
            return;
        }
        if (mode != DrawMode.CLIP) {
            // Entering CLIP copies the kept frame and turn into the pending ones before the turn
            // is added.
            setMode(DrawMode.CLIP);
        }
        // Keeps the turn within 0 to 359: 270 + 180 gives 90, and 0 - 90 gives (-90 + 360) % 360 =
        // 270.
        pendingRotation = ((pendingRotation + degrees) % 360 + 360) % 360;
        invalidate();
    }

    /**
     * Keeps the clip frame and turn.
     */
    public void doClip() {
        // Mode is not changed, so the view stays in CLIP after keeping the frame.
        if (mode == DrawMode.CLIP && !pendingClipRect.isEmpty()) {
            clipRect.set(pendingClipRect);
            rotation = pendingRotation;
        }
        invalidate();
    }

    /**
     * Drops the clip frame and turn chosen since clipping began.
     */
    public void cancelClip() {
        // The mode is left as it is, and the drawn frame goes back to the last kept one.
        pendingClipRect.set(clipRect);
        pendingRotation = rotation;
        invalidate();
    }

    /**
     * Puts the clip frame back round the whole, unturned image.
     */
    public void resetClip() {
        if (image != null) {
            // Only the pending frame is reset; doClip is still needed to keep it.
            pendingClipRect.set(0, 0, image.getWidth(), image.getHeight());
            pendingRotation = 0;
            invalidate();
        }
    }

    /**
     * The edited image: the kept part, turned, with the pen lines, mosaic and text on it.
     */
    public Bitmap saveBitmap() {
        if (image == null) {
            return null;
        }
        // The output takes the kept region's size, so an 800x600 clip turned 90 degrees gives a
        // 600x800 bitmap.
        boolean turned = rotation % 180 != 0;
        int width = Math.max(1, Math.round(turned ? clipRect.height() : clipRect.width()));
        int height = Math.max(1, Math.round(turned ? clipRect.width() : clipRect.height()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // Centres the clip on the origin, turns it there, then moves it to the bitmap's centre,
        // one image pixel per output pixel. Anything outside the clip falls off the bitmap's
        // edges.
        matrix.postTranslate(-clipRect.centerX(), -clipRect.centerY());
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2f, height / 2f);
        drawContent(canvas, matrix);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        updateMatrix();
        // While clipping, the whole image is drawn with the pending turn. The area outside the
        // pending frame is covered with the overlay colour, and the frame outline goes on top.
        if (mode == DrawMode.CLIP) {
            drawContent(canvas, viewMatrix);
            RectF frame = new RectF(pendingClipRect);
            viewMatrix.mapRect(frame);
            canvas.save();
            canvas.clipRect(frame, Region.Op.DIFFERENCE);
            canvas.drawColor(0x99000000);
            canvas.restore();
            canvas.drawRect(frame, framePaint);
        } else {
            // Outside CLIP, drawing is clipped to the mapped kept region, so nothing beyond it
            // shows.
            RectF shown = new RectF(clipRect);
            viewMatrix.mapRect(shown);
            canvas.save();
            canvas.clipRect(shown);
            drawContent(canvas, viewMatrix);
            canvas.restore();
        }
    }

    private void drawContent(Canvas canvas, Matrix matrix) {
        canvas.save();
        canvas.concat(matrix);
        // The image is drawn at the origin; the matrix alone places, turns and scales it.
        canvas.drawBitmap(image, 0, 0, imagePaint);
        if (!mosaics.isEmpty() && mosaicImage != null) {
            // The shader stretches the reduced copy back to image size. With filtering off, each
            // copy pixel becomes a solid block, shown only where a mosaic stroke passes.
            BitmapShader shader = new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setScale(image.getWidth() / (float) mosaicImage.getWidth(),
                    image.getHeight() / (float) mosaicImage.getHeight());
            shader.setLocalMatrix(shaderMatrix);
            // A copy of strokePaint keeps the round caps and joins without touching the shared pen
            // paint.
            Paint mosaicPaint = new Paint(strokePaint);
            mosaicPaint.setFilterBitmap(false);
            mosaicPaint.setShader(shader);
            for (Stroke stroke : mosaics) {
                mosaicPaint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, mosaicPaint);
            }
        }
        // Pen lines always go over the mosaic and text over both, whatever order they were made
        // in.
        for (Stroke stroke : doodles) {
            strokePaint.setColor(stroke.color);
            strokePaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, strokePaint);
        }
        for (Sticker sticker : stickers) {
            textPaint.setColor(sticker.color);
            textPaint.setTextSize(sticker.textSize);
            // x is the text's centre, found by measuring its width; y is its baseline.
            canvas.drawText(sticker.text, sticker.x - textPaint.measureText(sticker.text) / 2f, sticker.y, textPaint);
        }
        canvas.restore();
    }

    /**
     * Image pixels to view pixels: the shown part (the clip, or the whole image while clipping),
     * turned, fitted and centred in the view.
     */
    private void updateMatrix() {
        viewMatrix.reset();
        // Before layout, or without an image, both matrices are identity.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            inverseMatrix.reset();
            return;
        }
        // While clipping, the whole image is fitted so the frame can be dragged outward; otherwise
        // only the kept region fills the view.
        RectF region = mode == DrawMode.CLIP ? new RectF(0, 0, image.getWidth(), image.getHeight()) : clipRect;
        int turn = mode == DrawMode.CLIP ? pendingRotation : rotation;
        boolean turned = turn % 180 != 0;
        float regionWidth = turned ? region.height() : region.width();
        float regionHeight = turned ? region.width() : region.height();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fit-centre scale: a 2000x1000 region in a 1000x1000 area gives min(0.5, 1) = 0.5. Turned
        // 90 degrees it counts as 1000x2000, giving min(1, 0.5) = 0.5 again.
        float scale = Math.min(viewWidth / regionWidth, viewHeight / regionHeight);
        viewMatrix.postTranslate(-region.centerX(), -region.centerY());
        viewMatrix.postRotate(turn);
        viewMatrix.postScale(scale, scale);
        viewMatrix.postTranslate(getPaddingLeft() + viewWidth / 2f, getPaddingTop() + viewHeight / 2f);
        viewMatrix.invert(inverseMatrix);
    }

    /**
     * Reads the scale as the length of the matrix's first column, which stays right at any turn.
     * At 90 degrees MSCALE_X is 0 and MSKEW_Y holds it. A zero scale falls back to 1 so callers
     * never divide by zero.
     */
    private float currentScale() {
        float[] values = new float[9];
        viewMatrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0 ? scale : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return super.onTouchEvent(event);
        }
        // A fresh inverse maps touches into image pixels even after a mode change altered the fit.
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downPoint.set(event.getX(), event.getY());
                lastPoint.set(point[0], point[1]);
                onTouchDown(event.getX(), event.getY(), point[0], point[1]);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the slop circle the gesture stays a drag, even if it
                // comes back.
                if (Math.hypot(event.getX() - downPoint.x, event.getY() - downPoint.y) > touchSlop) {
                    moved = true;
                }
                onTouchMove(point[0], point[1]);
                lastPoint.set(point[0], point[1]);
                return true;
            case MotionEvent.ACTION_UP:
                // A stroke that never moved is removed below, so drew is true only for a kept
                // stroke.
                boolean drew = currentStroke != null && moved;
                if (currentStroke != null && !moved) {
                    // A tap draws nothing.
                    (mode == DrawMode.MOSAIC ? mosaics : doodles).remove(currentStroke);
                    invalidate();
                }
                currentStroke = null;
                draggedSticker = null;
                draggedCorner = -1;
                // A touch that never left the slop circle counts as a click in any mode, including
                // a tap on a sticker.
                if (!moved && !drew) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the drag state but keeps any stroke already started.
                currentStroke = null;
                draggedSticker = null;
                draggedCorner = -1;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTouchDown(float viewX, float viewY, float x, float y) {
        if (mode == DrawMode.DOODLE || mode == DrawMode.MOSAIC) {
            Stroke stroke = new Stroke();
            stroke.path.moveTo(x, y);
            stroke.color = penColor;
            // The width is stored in image pixels, so a 4dp line looks 4dp at the zoom it was
            // drawn with and scales with the image afterwards.
            stroke.width = (mode == DrawMode.MOSAIC ? dp(MOSAIC_WIDTH_DP) : dp(penWidth)) / currentScale();
            (mode == DrawMode.MOSAIC ? mosaics : doodles).add(stroke);
            // The stroke is added on down so it shows while drawing; ACTION_UP removes it if the
            // finger never moved.
            currentStroke = stroke;
        } else if (mode == DrawMode.CLIP) {
            // The corner search uses view pixels, so the reach around a corner is the same on
            // screen at any zoom.
            draggedCorner = findClipCorner(viewX, viewY);
        } else {
            // In every mode but the drawing ones and CLIP, down picks the sticker under the
            // finger, if any.
            draggedSticker = findSticker(x, y);
        }
    }

    private void onTouchMove(float x, float y) {
        if (currentStroke != null) {
            // Smooths the line: each move adds a curve with the previous point as control and the
            // midpoint to the new point as end, so the path trails the finger by half a step.
            currentStroke.path.quadTo(lastPoint.x, lastPoint.y, (x + lastPoint.x) / 2f, (y + lastPoint.y) / 2f);
            invalidate();
        } else if (draggedCorner != -1) {
            moveClipCorner(x, y);
            invalidate();
        } else if (draggedSticker != null) {
            // The sticker moves by the image-pixel distance between the last point and this one.
            draggedSticker.x += x - lastPoint.x;
            draggedSticker.y += y - lastPoint.y;
            invalidate();
        }
    }

    private Sticker findSticker(float x, float y) {
        // Searched from the end, so the sticker drawn last, on top, is found first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            textPaint.setTextSize(sticker.textSize);
            float width = textPaint.measureText(sticker.text);
            // The hit box is the text's width, from one text size above the baseline to a quarter
            // below it.
            RectF bounds = new RectF(sticker.x - width / 2f, sticker.y - sticker.textSize,
                    sticker.x + width / 2f, sticker.y + sticker.textSize / 4f);
            if (bounds.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * The clip frame corner near the touch (view pixels): 0 top-left, 1 top-right, 2 bottom-right,
     * 3 bottom-left in image pixels; -1 for none.
     */
    private int findClipCorner(float viewX, float viewY) {
        float[] corners = {
                pendingClipRect.left, pendingClipRect.top,
                pendingClipRect.right, pendingClipRect.top,
                pendingClipRect.right, pendingClipRect.bottom,
                pendingClipRect.left, pendingClipRect.bottom};
        // Corners are mapped to view pixels to compare with the touch; the numbering stays that of
        // the image's own corners at any turn.
        viewMatrix.mapPoints(corners);
        // The first corner within 30dp wins, in order 0 to 3.
        float reach = dp(CLIP_CORNER_DP);
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(viewX - corners[i * 2], viewY - corners[i * 2 + 1]) <= reach) {
                return i;
            }
        }
        return -1;
    }

    private void moveClipCorner(float x, float y) {
        // The minimum side in image pixels: at 3 px per dp and a scale of 0.5, 40dp is 240 image
        // pixels.
        float min = dp(CLIP_MIN_DP) / currentScale();
        // The point is held inside the image, so a corner cannot be dragged off it.
        x = Math.max(0, Math.min(image.getWidth(), x));
        y = Math.max(0, Math.min(image.getHeight(), y));
        RectF rect = pendingClipRect;
        switch (draggedCorner) {
            case 0:
                // Each case moves the two edges meeting at its corner and keeps each at least min
                // from the opposite edge.
                rect.left = Math.min(x, rect.right - min);
                rect.top = Math.min(y, rect.bottom - min);
                break;
            case 1:
                rect.right = Math.max(x, rect.left + min);
                rect.top = Math.min(y, rect.bottom - min);
                break;
            case 2:
                rect.right = Math.max(x, rect.left + min);
                rect.bottom = Math.max(y, rect.top + min);
                break;
            default:
                rect.left = Math.min(x, rect.right - min);
                rect.bottom = Math.max(y, rect.top + min);
                break;
        }
        // Cuts the frame back to the image where the min distance pushed an edge past it.
        rect.intersect(0, 0, image.getWidth(), image.getHeight());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A pen or mosaic line in image pixels.
     */
    private static class Stroke {
        /**
         * Path points and width are in image pixels, and the width is fixed when the stroke
         * starts.
         */
        final Path path = new Path();
        int color;
        float width;
    }

    /**
     * A text sticker: its baseline centre and size in image pixels.
     */
    private static class Sticker {
        String text;
        int color;
        float textSize;
        float x;
        float y;
    }
}
