package com.elbevik.app.library.support.util.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d.a.p;
import com.bumptech.glide.util.l;
import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;

/**
 * Static image loading helpers; each one skips the load when the activity is finishing and when
 * the util check at l.c() returns false.
 */
public class ImageLoader {

    /**
     * 加载图片并显示
     */
    public static void load(Context context, String url, ImageView imageView, com.bumptech.glide.d.i options) {
        if (isDestroyed(context)) {
            return;
        }

        // When l.c() returns false the request is dropped silently and no callback runs.
        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 有监听的加载图片
     */
    public static void loadWithListener(Context context, String url, ImageView imageView, com.bumptech.glide.d.i options, com.bumptech.glide.d.h listener) {
        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(url)
                    .a(options)
                    .a(listener)
                    .a(imageView);
        }
    }

    /**
     * 加载带有缩略图的图片
     */
    public static void loadWithThumbnail(Context context, String url, String thumbnailUrl, com.bumptech.glide.d.i options, p viewTarget, com.bumptech.glide.d.h listener) {
        // The thumbnail request is built before the finishing check, so for a finishing activity
        // it is created and then discarded.
        com.bumptech.glide.l thumbnailRequest = null;
        // With an empty or null thumbnail URL a null thumbnail request is passed, so only the main
        // image is loaded.
        if (!StringUtils.isEmpty(thumbnailUrl)) {
             thumbnailRequest = com.bumptech.glide.c_2.c(context).b(thumbnailUrl);
        }

        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(url)
                    .a(options)
                    .a(listener)
                    .b(thumbnailRequest)
                    .a(viewTarget);
        }
    }

    /**
     * 已Target对象方式加载图片
     */
    public static void loadIntoTarget(Context context, String url, com.bumptech.glide.d.i options, p target, com.bumptech.glide.d.h listener) {
        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .k()
                    .b(url)
                    .a(options)
                    .a(listener)
                    .a(target);
        }
    }

    /**
     * 使用默认属性加载图片
     */
    public static void loadWithDefaults(Context context, String url, ImageView imageView) {
        // The same drawable serves as placeholder and error image; RGB_565 halves memory per pixel
        // but drops the alpha channel.
        com.bumptech.glide.d.i options = (com.bumptech.glide.d.i) new com.bumptech.glide.d.i()
                .a(R.drawable.imgscan_pictures_no)
                .c(R.drawable.imgscan_pictures_no)
                .s()
                .a(com.bumptech.glide.j.HIGH)
                .a(com.bumptech.glide.load.b_2.PREFER_RGB_565);

        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 使用指定占位图和错误图加载图片
     */
    public static void loadWithPlaceholders(Context context, String url, ImageView imageView,
                                            int placeholderRes, int errorRes) {
        // Unlike loadWithDefaults, this keeps the default decode format, so alpha is kept.
        com.bumptech.glide.d.i options = new com.bumptech.glide.d.i()
                .a(placeholderRes)
                .c(errorRes)
                .s()
                .a(com.bumptech.glide.j.HIGH);

        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 加载资源文件中的图片
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        com.bumptech.glide.d.i options = new com.bumptech.glide.d.i()
                .s()
                .a(com.bumptech.glide.j.HIGH)
                .a(com.bumptech.glide.load.b_2.PREFER_RGB_565);

        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .b(Integer.valueOf(resId))
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 加载GIF图片
     */
    public static void loadGif(Context context, String url, ImageView imageView, com.bumptech.glide.d.i options) {
        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .l()
                    .b(url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 下载图片但不显示
     */
    public static void downloadOnly(Context context, String url, p<File> target) {
        if (isDestroyed(context)) {
            return;
        }

        if(l.c()){
            com.bumptech.glide.c_2.c(context)
                    .o()
                    .b(url)
                    .a(target);
        }
    }

    /**
     * 判断Activity是否正在结束
     */
    private static boolean isDestroyed(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }else {
            return false;
        }
    }

}
