/*
 * Converts a Drawable resource to bytes by its runtime type. A BitmapDrawable's bitmap goes with
 * the pool field through g.a to the bitmap transcoder, a GifDrawable resource goes unchanged to
 * the GIF transcoder, and any other drawable yields null.
 */
package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.a.v;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class c_2 implements e<Drawable, byte[]> {

    private final e<Bitmap, byte[]> b;

    private final e<GifDrawable, byte[]> c;

    private final com.bumptech.glide.load.a.a.e a;

    public c_2(com.bumptech.glide.load.a.a.e bitmapPool, e<Bitmap, byte[]> bitmapTranscoder, e<GifDrawable, byte[]> gifTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapTranscoder;
        this.c = gifTranscoder;
    }

    @Override
    public v<byte[]> a(v<Drawable> resource, j options) {
        Drawable drawable = resource.d();
        if (!(drawable instanceof BitmapDrawable)) {
            if (drawable instanceof GifDrawable) {
                return this.c.a(c_2.a(resource), options);
            }
            // Drawables that are neither bitmap nor GIF have no transcoder here, so callers get
            // null.
            return null;
        }
        return this.b.a(com.bumptech.glide.load.resource.a.g.a(((BitmapDrawable) drawable).getBitmap(), this.a), options);
    }

    private static v<GifDrawable> a(v<Drawable> resource) {
        // The unchecked cast holds only because the caller checked instanceof GifDrawable before
        // calling.
        return (v<GifDrawable>) (v) resource;
    }
}
