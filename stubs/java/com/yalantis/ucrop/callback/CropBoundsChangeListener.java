package com.yalantis.ucrop.callback;

/**
 * Stand-in for uCrop's CropBoundsChangeListener (Yalantis uCrop 2.2.x, not served here): told the
 * aspect ratio the crop image view wants for its crop bounds.
 */
public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
