/*
 * Configures the app-wide Glide instance: a size-capped disk cache under an app directory, a fixed
 * log level, and no manifest module parsing.
 */
package com.elbevik.app.library.support.util.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.elbevik.app.library.support.AppHelper;

@com.bumptech.glide.annotation.GlideModule
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context activity, GlideBuilder builder) {
        super.applyOptions(activity, builder);

        String basePath = AppHelper.getDirectory(activity, "image-caches/");

        // 设置磁盘缓存大小(最后设置缓存大小为500M)
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(basePath, 500 * 1024 * 1024));

        builder.setLogLevel(6);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning AndroidManifest for legacy GlideModule
        // entries.
        return false;
    }

}
