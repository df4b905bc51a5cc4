package com.yalantis.ucrop.callback;

import android.graphics.RectF;

/**
 * Stand-in for uCrop's OverlayViewChangeListener (Yalantis uCrop 2.2.x, not served here): told
 * where the overlay's crop rectangle now is, in view coordinates.
 */
public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);
}
