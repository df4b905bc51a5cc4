package com.elbevik.app.library.support.util.glide;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.elbevik.app.library.support.AppHelper;

/**
 * Glide module that places the disk cache under the app directory returned by AppHelper.
 */
public class MyAppGlideModule extends com.bumptech.glide.b.a_2 {

    @Override
    public void a(Context activity, d_2 builder) {
        super.a(activity, builder);

        // The trailing slash is part of the subdirectory name passed to AppHelper.
        String basePath = AppHelper.getDirectory(activity, "image-caches/");

        // 设置磁盘缓存大小(最后设置缓存大小为500M)
        builder.a(new com.bumptech.glide.load.a.b.d(basePath, 500 * 1024 * 1024));

        builder.a(6);
    }

    @Override
    public boolean c() {
        return false;
    }

}
