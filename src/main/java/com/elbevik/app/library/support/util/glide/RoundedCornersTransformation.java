/*
 * Rounds chosen corners with Glide's TransformationUtils and gives Glide the identity it needs to
 * reuse results. equals and hashCode serve memory cache keys, and updateDiskCacheKey serves the
 * disk cache key. Radius and corner type are fixed at construction, so two instances with equal
 * values are interchangeable.
 */
package com.elbevik.app.library.support.util.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the selected corners of a bitmap with the given radius.
 */
public final class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * ID_BYTES starts every disk cache key, which keeps this transformation's results apart from
     * other transformations' results. CHARSET is the constant from Glide's Key interface.
     */
    private static final String ID = "com.elbevik.app.library.support.util.glide.RoundedCornersTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private final CornerType cornerType;

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    private final int radius;

    public RoundedCornersTransformation(int radius) {
        this(radius, CornerType.ALL);
    }

    /**
     * The radius must be positive, or Preconditions.checkArgument throws IllegalArgumentException.
     * A null cornerType is accepted here but makes the switch in transform throw
     * NullPointerException.
     */
    public RoundedCornersTransformation(int radius, CornerType cornerType) {

        this.cornerType = cornerType;

        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                                   int outWidth, int outHeight) {

        // The four-radius overload takes topLeft, topRight, bottomRight and bottomLeft, in that
        // order. For example, LEFT passes (radius, 0, 0, radius), which rounds top-left and
        // bottom-left. outWidth and outHeight are not used, so the bitmap keeps its incoming size.
        switch (cornerType) {
            case TOP_LEFT:
                return TransformationUtils.roundedCorners(pool, toTransform, radius, 0, 0, 0);
            case TOP_RIGHT:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, radius, 0, 0);
            case BOTTOM_LEFT:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, 0, 0, radius);
            case BOTTOM_RIGHT:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, 0, radius, 0);
            case LEFT:
                return TransformationUtils.roundedCorners(pool, toTransform, radius, 0, 0, radius);
            case RIGHT:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, radius, radius, 0);
            case TOP:
                return TransformationUtils.roundedCorners(pool, toTransform, radius, radius, 0, 0);
            case BOTTOM:
                return TransformationUtils.roundedCorners(pool, toTransform, 0, 0, radius, radius);
            case ALL:
            // ALL uses the single-radius overload, which rounds all four corners equally. Default
            // is reached only by ALL, since every other constant has its own case.
            default:
                return TransformationUtils.roundedCorners(pool, toTransform, radius);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Both the radius and the corner type are compared.
        if (o instanceof RoundedCornersTransformation) {
            RoundedCornersTransformation other = (RoundedCornersTransformation) o;
            return radius == other.radius && cornerType == other.cornerType;
        } else {
            return false;
        }
    }

    /**
     * Instances with the same radius but different corner types share a hash; equals then tells
     * them apart.
     */
    @Override
    public int hashCode() {
        // The hash depends on the radius alone, which stays consistent with equals.
        return Util.hashCode(-569625254, Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key is built from the ID string, the corner type and the radius.
        messageDigest.update(ID_BYTES);
        // String.valueOf gives the constant's name, such as TOP. Renaming an enum constant
        // therefore changes the keys and leaves earlier cached files unused.
        messageDigest.update(String.valueOf(cornerType).getBytes(CHARSET));

        // The radius is written as four big-endian bytes; for example, radius 16 gives 00 00 00
        // 10.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }
}
