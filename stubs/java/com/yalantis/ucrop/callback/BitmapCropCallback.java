package com.yalantis.ucrop.callback;

import android.net.Uri;

/**
 * Stand-in for uCrop's BitmapCropCallback (Yalantis uCrop 2.2.x, not served here): told when
 * CropImageView.cropAndSaveImage has written the cropped image, or why it could not.
 */
public interface BitmapCropCallback {

    /**
     * @param resultUri   where the cropped image was written
     * @param offsetX     left of the crop in the source image, in its pixels
     * @param offsetY     top of the crop in the source image, in its pixels
     * @param imageWidth  width of the written image
     * @param imageHeight height of the written image
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
