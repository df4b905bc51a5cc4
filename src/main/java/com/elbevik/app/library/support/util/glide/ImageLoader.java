/*
 * Starts Glide loads for URLs, resource ids, GIFs and file downloads, each bound to the given
 * context. Every public method first returns if the context is an Activity that is finishing or
 * destroyed. It then starts the request only when called on the main thread; a call from any other
 * thread returns with nothing loaded and no error. Methods that build their own RequestOptions do
 * so before the Activity check.
 */
package com.elbevik.app.library.support.util.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.elbevik.app.library.support.R;
import com.elbevik.app.library.support.util.StringUtils;

import java.io.File;

public class ImageLoader {

    /**
     * 加载图片并显示
     */
    public static void load(Context context, String url, ImageView imageView, com.bumptech.glide.request.RequestOptions options) {
        // Checked first because Glide.with throws for a destroyed Activity. A non-Activity
        // context, such as the application context, always passes.
        if (isDestroyed(context)) {
            return;
        }

        // Only main-thread calls load. From any other thread this returns without touching the
        // ImageView.
        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 有监听的加载图片
     */
    public static void loadWithListener(Context context, String url, ImageView imageView, com.bumptech.glide.request.RequestOptions options, com.bumptech.glide.request.RequestListener listener) {
        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(options)
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * 加载带有缩略图的图片
     */
    public static void loadWithThumbnail(Context context, String url, String thumbnailUrl, com.bumptech.glide.request.RequestOptions options, Target viewTarget, com.bumptech.glide.request.RequestListener listener) {
        if (isDestroyed(context)) {
            return;
        }

        // The thumbnail request is built after the finishing check, so it is not created for a
        // finishing activity.
        com.bumptech.glide.RequestBuilder thumbnailRequest = null;
        // When StringUtils.isEmpty reports the thumbnail URL empty, thumbnailRequest stays null,
        // and thumbnail(null) then means no thumbnail. The thumbnail request does not receive
        // options, which are applied to the main request only.
        if (!StringUtils.isEmpty(thumbnailUrl)) {
             thumbnailRequest = com.bumptech.glide.Glide.with(context).load(thumbnailUrl);
        }

        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(options)
                    .listener(listener)
                    .thumbnail(thumbnailRequest)
                    .into(viewTarget);
        }
    }

    /**
     * 已Target对象方式加载图片
     */
    public static void loadIntoTarget(Context context, String url, com.bumptech.glide.request.RequestOptions options, Target target, com.bumptech.glide.request.RequestListener listener) {
        if (isDestroyed(context)) {
            return;
        }

        // asBitmap makes the decoded result a Bitmap, so target must accept Bitmap resources. An
        // animated source yields only its first frame.
        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .listener(listener)
                    .into(target);
        }
    }

    /**
     * 使用默认属性加载图片
     */
    public static void loadWithDefaults(Context context, String url, ImageView imageView) {
        // The same drawable serves as placeholder and error image. PREFER_RGB_565 decodes opaque
        // images at 2 bytes per pixel instead of 4, so a 1000 by 1000 image needs about 2 MB
        // rather than 4 MB.
        com.bumptech.glide.request.RequestOptions options = (com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.imgscan_pictures_no)
                .error(R.drawable.imgscan_pictures_no)
                .dontAnimate()
                .priority(com.bumptech.glide.Priority.HIGH)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 使用指定占位图和错误图加载图片
     */
    public static void loadWithPlaceholders(Context context, String url, ImageView imageView,
                                            int placeholderRes, int errorRes) {
        // No decode format is set here, so Glide's default format applies, unlike in
        // loadWithDefaults.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .placeholder(placeholderRes)
                .error(errorRes)
                .dontAnimate()
                .priority(com.bumptech.glide.Priority.HIGH);

        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载资源文件中的图片
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .dontAnimate()
                .priority(com.bumptech.glide.Priority.HIGH)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);

        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            // resId is boxed with Integer.valueOf so that the load(Integer) overload resolves it
            // as an Android resource id.
            com.bumptech.glide.Glide.with(context)
                    .load(Integer.valueOf(resId))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载GIF图片
     */
    public static void loadGif(Context context, String url, ImageView imageView, com.bumptech.glide.request.RequestOptions options) {
        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            // asGif decodes to an animated GIF drawable, and a source that is not a GIF makes the
            // load fail.
            com.bumptech.glide.Glide.with(context)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 下载图片但不显示
     */
    public static void downloadOnly(Context context, String url, Target<File> target) {
        if (isDestroyed(context)) {
            return;
        }

        if(Util.isOnMainThread()){
            // asFile fetches the data into Glide's disk cache and hands target the cached File,
            // without decoding or displaying anything.
            com.bumptech.glide.Glide.with(context)
                    .asFile()
                    .load(url)
                    .into(target);
        }
    }

    /**
     * 判断Activity是否正在结束
     */
    private static boolean isDestroyed(Context context) {
        // Only an Activity is treated as lifecycle-bound. For any other Context this returns false
        // and the load proceeds.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing()
                    || activity.isDestroyed();
        }else {
            return false;
        }
    }

}
