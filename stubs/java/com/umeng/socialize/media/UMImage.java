/*
 * All three constructors ignore the context; source() prefers the URL, then the bitmap, then the
 * resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng's UMImage (the Umeng share SDK is not served here): an image to share, from
 * a URL, a drawable resource or a bitmap. The source is only kept; nothing is loaded or sent.
 */
public class UMImage extends BaseMediaObject {

    private String url;
    private int resId;
    private Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    String source() {
        if (url != null) {
            return "image " + url;
        }
        if (bitmap != null) {
            return "image bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
        }
        return "image resource 0x" + Integer.toHexString(resId);
    }
}
