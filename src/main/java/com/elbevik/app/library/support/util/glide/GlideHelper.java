package com.elbevik.app.library.support.util.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static helpers that pass calls straight through to the Glide entry class; it cannot be
 * instantiated.
 */
public final class GlideHelper {

    private GlideHelper(){

    }

    /**
     *获取Glide缓存目录
     */
    public static File getCacheDir(Context context){
        return com.bumptech.glide.Glide.getPhotoCacheDir(context);
    }

    /**
     * 获取Glide缓存子目录
     *
     * @param dirName 缓存子目录名称
     */
    public static File getSubCacheDir(Context context, String dirName) {
        // The subdirectory is resolved inside the directory that getCacheDir returns.
        return com.bumptech.glide.Glide.getPhotoCacheDir(context,dirName);
    }

    /**
     * 获取Glide实例(应用内单例)
     */
    public static com.bumptech.glide.Glide with(Context context) {
        return com.bumptech.glide.Glide.get(context);
    }

    /**
     * 使用新的实例替换已有的默认实例(单例)
     *
     * @deprecated 此方法可能或产生意料之外的后果
     */
    @Deprecated
    public static void init(com.bumptech.glide.Glide glide) {
        // Replaces the shared instance for the whole process, so loads already running may still
        // use the old one.
        com.bumptech.glide.Glide.init(glide);
    }

    /**
     * @param builder 用于创建Glide实例的配置
     */
    public static void configure(Context context, GlideBuilder builder) {
        // Must run before the first call to with, or the builder settings are not applied.
        com.bumptech.glide.Glide.init(context, builder);
    }

    public static void clearMemory(Context context) {
        // Clears only the in-memory cache, on the main thread; disk contents are kept.
        GlideManager.clearMemory(context);
    }

    public static void clearDiskCache(Context context){
        // Clears only the disk cache; Glide requires a background thread for this.
        com.bumptech.glide.Glide.get(context).clearDiskCache();
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link Context}.
     */
    public static GlideRequests withContext(Context context) {
        // The cast only succeeds if the request manager returned is a GlideRequests.
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link Activity}.
     */
    public static GlideRequests withActivity(Activity activity) {
        // Loads made this way are tied to the activity's lifecycle.
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link FragmentActivity}.
     */
    public static GlideRequests withFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link Fragment}.
     */
    public static GlideRequests withFragment(Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * Begin a load with Glide that will be tied to the given legacy {@link android.app.Fragment}.
     *
     * @deprecated Use {@link #withFragment(Fragment)} instead.
     */
    @Deprecated
    public static GlideRequests withLegacyFragment(android.app.Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

    /**
     * Begin a load with Glide that will be tied to the given {@link View}.
     */
    public static GlideRequests withView(View view) {
        // Loads are tied to the view's fragment or activity, so the view must already be attached.
        return (GlideRequests) com.bumptech.glide.Glide.with(view);
    }
}
