/*
 * Builds preset Glide RequestOptions for the app's image views, and each call returns a new
 * RequestOptions, so a caller can chain more settings without affecting anyone else. Every preset
 * caches both source and transformed images on disk, and most also turn off animation and decode
 * as RGB_565. The presets differ in crop mode, placeholder and error drawable, and memory caching.
 * The avatar preset also ties its cache key to the avatar change time stored in MmkvSettings.
 */
package com.elbevik.app.klxt.teacher.common.util;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.elbevik.app.klxt.teacher.common.R;

public class GlideOptions {
    /**
     * The constructor is private, so the class is used only through its static presets.
     */
    private GlideOptions() {
    }

    public static RequestOptions getAvatarOptions() {
        // The signature puts MmkvSettings.getAvatarChangeTime into the cache key, so recording a
        // new change time makes Glide miss its caches and fetch the avatar again instead of
        // showing the old one. PREFER_RGB_565 uses 2 bytes per pixel instead of 4 and keeps no
        // alpha.
        return new RequestOptions().dontAnimate().signature(new MediaStoreSignature("1", MmkvSettings.getAvatarChangeTime(), 1))
                .circleCrop().error(R.drawable.common_circle_head_teacher).placeholder(R.drawable.common_circle_head_teacher)
                .diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565);
    }

    public static RequestOptions getDefaultOptions() {
        return new RequestOptions().dontAnimate().centerCrop().format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default2).placeholder(R.drawable.common_klxt_default_default2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Same as getDefaultOptions but with no crop transform, so scaling is left to Glide's defaults
     * for the target.
     */
    public static RequestOptions getPlainDefaultOptions() {
        return new RequestOptions().dontAnimate().format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default2).placeholder(R.drawable.common_klxt_default_default2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    public static RequestOptions getDefault1Options() {
        return new RequestOptions().dontAnimate().centerCrop().format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default1).placeholder(R.drawable.common_klxt_default_default1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getMaxSizeDefaultOptions() {
        // override(Integer.MIN_VALUE) is Glide's Target.SIZE_ORIGINAL, so the image decodes at its
        // full source size rather than the view size, and fitCenter then scales it to fit. No
        // placeholder shows while it loads.
        return new RequestOptions().dontAnimate().fitCenter().override(Integer.MIN_VALUE).format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getNoCacheDefaultOptions() {
        // Unlike getDefaultOptions, this sets only the error drawable and no placeholder.
        return new RequestOptions().dontAnimate().centerCrop().format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default2)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getPlainDefault1Options() {
        return new RequestOptions().dontAnimate().format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.common_klxt_default_default1).placeholder(R.drawable.common_klxt_default_default1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    /**
     * Has the same settings as getPlainDefault1Options, with the calls in a different order.
     */
    public static RequestOptions getDefault1PlainOptions() {
        return new RequestOptions().dontAnimate()
                .error(R.drawable.common_klxt_default_default1).placeholder(R.drawable.common_klxt_default_default1)
        .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * A color resource serves as both placeholder and error image, giving a flat block instead of
     * an illustration.
     */
    public static RequestOptions getColorPlaceholderOptions() {
        return new RequestOptions().dontAnimate().format(DecodeFormat.PREFER_RGB_565)
                .error(R.color.common_color_333333).placeholder(R.color.common_color_333333)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static RequestOptions getNoAnimateOptions() {
        // Skips the memory cache, so each load reads from disk or the network. No format is set,
        // so Glide decodes in its default format.
        return new RequestOptions().fitCenter().error(R.drawable.common_klxt_default_default1).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
