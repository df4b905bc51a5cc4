/*
 * Custom View that draws a four-character captcha. generateCheckCode picks the characters and
 * every random drawing detail into fields and invalidates; onDraw only reads those fields, scaling
 * fractions to the padded content area. onMeasure gives a 90 × 36 dp default for wrap_content. The
 * constructor makes a first code, so getCheckCode has a value from the start. Drawing goes
 * background, characters, then lines and dots on top, all clipped to the padding box.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A picture captcha drawn on the device: a random code of letters and digits, each character
 * tilted and coloured, over noise lines and dots. Nothing is sent anywhere; the screen compares
 * what the user typed with {@link #getCheckCode()} (ignoring case).
 * <p>
 * Tapping the view is left to the caller, which calls {@link #generateCheckCode()} for a new
 * code.
 */
public class CheckCodeView extends View {

    /** Number of characters in a code. */
    private static final int CODE_LENGTH = 4;
    /**
     * Characters a code is made of. Look-alikes (0/O/o, 1/I/l/i, j) are left out, since the user
     * has to read them off a distorted picture.
     */
    private static final String CODE_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghkmnpqrstuvwxyz";
    private static final int LINE_COUNT = 4;
    private static final int POINT_COUNT = 60;

    /** Size used for a wrap_content dimension, in dp. */
    private static final int DEFAULT_WIDTH_DP = 90;
    private static final int DEFAULT_HEIGHT_DP = 36;

    /**
     * Unseeded, so every view and every call gives a different code.
     */
    private final Random random = new Random();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint noisePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String checkCode;

    // The picture's random details are chosen with the code, as fractions of the view size, so
    // every redraw of one code looks the same.
    private final int[] charColors = new int[CODE_LENGTH];
    private final float[] charRotations = new float[CODE_LENGTH];
    private final float[] charSkews = new float[CODE_LENGTH];
    private final float[] charOffsetsX = new float[CODE_LENGTH];
    private final float[] charOffsetsY = new float[CODE_LENGTH];
    private final boolean[] charBold = new boolean[CODE_LENGTH];
    /** Per line: start x, start y, end x, end y (fractions) */
    private final float[][] lines = new float[LINE_COUNT][4];
    private final int[] lineColors = new int[LINE_COUNT];
    /** Per dot: x, y (fractions) */
    private final float[][] points = new float[POINT_COUNT][2];
    private final int[] pointColors = new int[POINT_COUNT];
    private int backgroundColor;

    public CheckCodeView(Context context) {
        this(context, null);
    }

    public CheckCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment lets drawText take each cell's centre x directly.
        textPaint.setTextAlign(Paint.Align.CENTER);
        noisePaint.setStyle(Paint.Style.STROKE);
        // Clickable so that a click listener set by the caller receives taps.
        setClickable(true);
        generateCheckCode();
    }

    /**
     * Makes a new random code and redraws the picture.
     *
     * @return the new code
     */
    public String generateCheckCode() {
        StringBuilder builder = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Each character is drawn uniformly from the 54 allowed ones, giving 54^4 = 8,503,056
            // possible codes.
            builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));

            // Channels of 30–150 keep the characters darker than the 225–250 background.
            charColors[i] = randomColor(30, 150);
            // Rotation lies in [-20, 20) degrees, skew in [-0.3, 0.3), the x offset within ±15% of
            // a cell and the y offset within ±10% of the height.
            charRotations[i] = random.nextFloat() * 40f - 20f;
            charSkews[i] = random.nextFloat() * 0.6f - 0.3f;
            charOffsetsX[i] = random.nextFloat() * 0.3f - 0.15f;
            charOffsetsY[i] = random.nextFloat() * 0.2f - 0.1f;
            charBold[i] = random.nextBoolean();
        }
        for (int i = 0; i < LINE_COUNT; i++) {
            lines[i][0] = random.nextFloat();
            lines[i][1] = random.nextFloat();
            lines[i][2] = random.nextFloat();
            lines[i][3] = random.nextFloat();
            lineColors[i] = randomColor(60, 200);
        }
        for (int i = 0; i < POINT_COUNT; i++) {
            points[i][0] = random.nextFloat();
            points[i][1] = random.nextFloat();
            pointColors[i] = randomColor(60, 220);
        }
        backgroundColor = randomColor(225, 250);
        checkCode = builder.toString();
        // invalidate has to run on the UI thread, so this method must be called there too.
        invalidate();
        return checkCode;
    }

    /**
     * @return the code currently shown, in the case it is drawn
     */
    public String getCheckCode() {
        return checkCode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 90 dp at density 2 gives 180 px, plus
        // horizontal padding.
        int defaultWidth = (int) (DEFAULT_WIDTH_DP * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int defaultHeight = (int) (DEFAULT_HEIGHT_DP * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveDimension(widthMeasureSpec, Math.max(defaultWidth, getSuggestedMinimumWidth())),
                resolveDimension(heightMeasureSpec, Math.max(defaultHeight, getSuggestedMinimumHeight())));
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default (AT_MOST 150 with a 180 default
     * gives 150), and UNSPECIFIED uses the default.
     */
    private static int resolveDimension(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // Nothing is drawn before layout or when the padding leaves no room.
        if (width <= 0 || height <= 0 || checkCode == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;

        canvas.save();
        canvas.clipRect(left, top, left + width, top + height);
        canvas.drawColor(backgroundColor);

        // Characters: one cell each, tilted and skewed around the cell's centre.
        float cellWidth = (float) width / CODE_LENGTH;
        // Text is 70% of the height unless cells are narrow, e.g. 180 × 72 px gives 45 px cells
        // and min(50.4, 49.5) = 49.5.
        float textSize = Math.min(height * 0.7f, cellWidth * 1.1f);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so half their negated sum shifts the baseline
        // to centre each glyph vertically on centerY.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float centerX = left + cellWidth * (i + 0.5f) + charOffsetsX[i] * cellWidth;
            float centerY = top + height / 2f + charOffsetsY[i] * height;
            textPaint.setColor(charColors[i]);
            // Typeface and skew stay set on the shared paint, so each character sets its own
            // before drawing.
            textPaint.setTypeface(charBold[i] ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            textPaint.setTextSkewX(charSkews[i]);
            canvas.save();
            canvas.rotate(charRotations[i], centerX, centerY);
            canvas.drawText(String.valueOf(checkCode.charAt(i)), centerX, centerY + baselineShift, textPaint);
            canvas.restore();
        }

        // Noise over the characters, so the code cannot be read off by a simple colour filter.
        noisePaint.setStrokeWidth(Math.max(1f, density));
        for (int i = 0; i < LINE_COUNT; i++) {
            noisePaint.setColor(lineColors[i]);
            canvas.drawLine(left + lines[i][0] * width, top + lines[i][1] * height,
                    left + lines[i][2] * width, top + lines[i][3] * height, noisePaint);
        }
        noisePaint.setStrokeWidth(Math.max(1.5f, 1.5f * density));
        // Dots are drawn with a 1.5 dp stroke, never under 1.5 px.
        for (int i = 0; i < POINT_COUNT; i++) {
            noisePaint.setColor(pointColors[i]);
            canvas.drawPoint(left + points[i][0] * width, top + points[i][1] * height, noisePaint);
        }
        canvas.restore();
    }

    /**
     * @return an opaque colour whose red, green and blue parts each lie in [min, max]
     */
    private int randomColor(int min, int max) {
        // The range is inclusive, e.g. 225 to 250 gives 26 values, nextInt(26) picks 0 to 25, and
        // each channel lands in 225 to 250.
        int range = max - min + 1;
        return Color.rgb(min + random.nextInt(range), min + random.nextInt(range), min + random.nextInt(range));
    }
}
