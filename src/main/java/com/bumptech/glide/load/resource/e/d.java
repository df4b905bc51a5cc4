/*
 * Turns a GIF drawable into bytes: the ByteBuffer from its d() passes through util.a_2.a, and the
 * result is wrapped in a b_2 resource.
 */
package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.load.a.v;
import com.bumptech.glide.load.j;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

public class d implements e<GifDrawable, byte[]> {

    @Override
    public v<byte[]> a(v<GifDrawable> toTranscode, j options) {
        GifDrawable gifData = toTranscode.d();
        ByteBuffer byteBuffer = gifData.d();
        return new com.bumptech.glide.load.resource.b.b_2(com.bumptech.glide.util.a_2.a(byteBuffer));
    }
}
