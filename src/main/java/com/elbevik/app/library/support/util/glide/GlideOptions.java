/*
 * Builds Glide request options as GlideOptions so that chained calls keep this type. Each
 * RequestOptions method overridden here forwards to a public helper. That helper calls the
 * same-named superclass method and casts the result back. Helper names often differ from the
 * method they reach, so the super call inside each helper decides the effect. Static factories
 * start a fresh instance and apply one helper. Six preset getters return lazily built shared
 * instances that applyLocked makes locked and auto-cloning, so later changes made through them act
 * on a copy.
 */
package com.elbevik.app.library.support.util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class GlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    /**
     * Backing fields for the six preset getters. Each is null until its getter first runs, and
     * afterwards the getter keeps returning the same object, since nothing here resets it.
     */
    private static GlideOptions centerCropCache;
    private static GlideOptions centerInsideCache;
    private static GlideOptions fitCenterCache;
    private static GlideOptions circleCropCache;
    private static GlideOptions noTransformCache;
    private static GlideOptions noAnimationCache;

    /**
     * Like every override below, this keeps the GlideOptions return type for chaining.
     * placeholder(int) is reached through setPlaceholderId and then super.placeholder(int).
     */
    @Override
    public GlideOptions placeholder(int placeholderId) {
        return setPlaceholderId(placeholderId);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return setFrame(frameTimeMicros);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return setTheme(theme);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
        return setCompressFormat(compressFormat);
    }

    @Override
    public GlideOptions priority(com.bumptech.glide.Priority priority) {
        return setPriority(priority);
    }

    @Override
    public GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions format(com.bumptech.glide.load.DecodeFormat format) {
        return setDecodeFormat(format);
    }

    /**
     * setOption calls super.signature, so the key becomes the request signature. Changing the key
     * makes Glide treat the load as a different cache entry.
     */
    @Override
    public GlideOptions signature(com.bumptech.glide.load.Key option) {
        return setOption(option);
    }

    @Override
    public GlideOptions set(com.bumptech.glide.load.Option option, Object value) {
        return setOptionValue(option, value);
    }

    @Override
    public GlideOptions transform(Transformation transformation) {
        return setTransformation(transformation);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    public GlideOptions decode(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public GlideOptions optionalTransform(Class resourceClass, Transformation transformation) {
        return setClassTransformation(resourceClass, transformation);
    }

    /**
     * setUseAnimationPool calls super.useUnlimitedSourceGeneratorsPool, so this flag reaches the
     * unlimited source generator pool setting.
     */
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public GlideOptions transform(Transformation[] transformations) {
        return withTransformations(transformations);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    /**
     * setErrorId calls super.fallback(int), so this resource is used when the model is null rather
     * than when a load fails.
     */
    @Override
    public GlideOptions fallback(int errorId) {
        return setErrorId(errorId);
    }

    @Override
    public GlideOptions apply(com.bumptech.glide.request.BaseRequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public GlideOptions optionalTransform(Transformation transformation) {
        return setTransformationOnly(transformation);
    }

    @Override
    public GlideOptions transform(Class resourceClass, Transformation transformation) {
        return setClassTransformationLegacy(resourceClass, transformation);
    }

    /**
     * setIsCacheable calls super.useAnimationPool, so the boolean selects the animation executor
     * pool.
     */
    @Override
    public GlideOptions useAnimationPool(boolean isCacheable) {
        return setIsCacheable(isCacheable);
    }

    @Override
    @Deprecated
    public GlideOptions transforms(Transformation[] transformations) {
        return withTransformationsDeprecatedFinal(transformations);
    }

    /**
     * setFallbackResource calls super.error(int), so this resource is shown when the load fails.
     */
    @Override
    public GlideOptions error(int fallbackResourceId) {
        return setFallbackResource(fallbackResourceId);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return setPlaceholder(drawable);
    }

    /**
     * setDontAnimate calls super.onlyRetrieveFromCache. With true, the load fails instead of
     * fetching when the resource is not already cached.
     */
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean dontAnimate) {
        return setDontAnimate(dontAnimate);
    }

    /**
     * setFallbackIdInstance calls super.override(int), which sets width and height to the same
     * value. For example, 200 requests a 200 by 200 target size.
     */
    @Override
    public GlideOptions override(int fallbackKeyId) {
        return setFallbackIdInstance(fallbackKeyId);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return setErrorDrawable(drawable);
    }

    /**
     * setTransitionDisabled calls super.skipMemoryCache, so true makes this load bypass the memory
     * cache.
     */
    @Override
    public GlideOptions skipMemoryCache(boolean flag) {
        return setTransitionDisabled(flag);
    }

    /**
     * Copies through copyOptions, which calls super.clone rather than clone. That way the copy is
     * made once without looping back into this override. Glide's auto-clone path also lands here.
     */
    @Override
    public GlideOptions clone() {
        return copyOptions();
    }

    /**
     * setErrorIdInstance calls super.encodeQuality, so the int is used as the compression quality
     * for encoded bitmaps.
     */
    @Override
    public GlideOptions encodeQuality(int errorId) {
        return setErrorIdInstance(errorId);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return setOverrideSize(width, height);
    }

    /**
     * setFallbackDrawable calls super.error(Drawable), so this drawable is shown when the load
     * fails.
     */
    @Override
    public GlideOptions error(Drawable drawable) {
        return setFallbackDrawable(drawable);
    }

    @Override
    public GlideOptions timeout(int timeoutId) {
        return setTimeoutId(timeoutId);
    }

    /**
     * applyCenterCrop calls super.disallowHardwareConfig, so this only rules out hardware bitmaps
     * for the load and applies no crop.
     */
    @Override
    public GlideOptions disallowHardwareConfig() {
        return applyCenterCrop();
    }

    /**
     * This override and the ones through circleCrop each reach the superclass method of their own
     * name through a differently named helper. For example, centerCrop goes through applyFitCenter
     * to super.centerCrop, and centerInside goes through applyDownloadOnly to super.centerInside.
     */
    @Override
    public GlideOptions optionalCenterCrop() {
        return applyCenterInside();
    }

    @Override
    public GlideOptions centerCrop() {
        return applyFitCenter();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return applyAsGif();
    }

    @Override
    public GlideOptions fitCenter() {
        return applyCenterCropTransform();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return applyAsBitmap();
    }

    @Override
    public GlideOptions centerInside() {
        return applyDownloadOnly();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return applyAutoClone();
    }

    @Override
    public GlideOptions circleCrop() {
        return applyCircleCrop();
    }

    @Override
    public GlideOptions dontTransform() {
        return applyNoTransform();
    }

    @Override
    public GlideOptions dontAnimate() {
        return applyNoAnimation();
    }

    /**
     * applyOverride calls super.lock. Once an instance is locked without auto-clone, Glide throws
     * IllegalStateException from further setters.
     */
    @Override
    public GlideOptions lock() {
        return applyOverride();
    }

    /**
     * applyLocked calls super.autoClone. That locks the instance and makes every later setter work
     * on a clone, which is what keeps the shared presets unchanged.
     */
    @Override
    public GlideOptions autoClone() {
        return applyLocked();
    }

    /**
     * Like the other non-preset factories, this creates a new unlocked instance on each call, so
     * the result can be modified without affecting other callers.
     */
    public static GlideOptions withSizeMultiplier(float sizeMultiplier) {
        return new GlideOptions().setSizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions withDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return new GlideOptions().setDiskCacheStrategy(strategy);
    }

    public static GlideOptions withPriority(com.bumptech.glide.Priority priority) {
        return new GlideOptions().setPriority(priority);
    }

    public static GlideOptions withPlaceholder(Drawable drawable) {
        return new GlideOptions().setPlaceholder(drawable);
    }

    public static GlideOptions withPlaceholderId(int placeholderId) {
        return new GlideOptions().setPlaceholderId(placeholderId);
    }

    /**
     * Goes through setFallbackDrawable to super.error(Drawable), so the drawable is shown when the
     * load fails.
     */
    public static GlideOptions withErrorDrawable(Drawable drawable) {
        return new GlideOptions().setFallbackDrawable(drawable);
    }

    /**
     * Goes through setFallbackResource to super.error(int), so the resource is shown when the load
     * fails.
     */
    public static GlideOptions withErrorId(int errorId) {
        return new GlideOptions().setFallbackResource(errorId);
    }

    /**
     * setTransitionDisabled reaches super.skipMemoryCache, so true makes loads using these options
     * skip the memory cache.
     */
    public static GlideOptions withTransitionDisabled(boolean flag) {
        return new GlideOptions().setTransitionDisabled(flag);
    }

    public static GlideOptions withOverrideSize(int width, int height) {
        return new GlideOptions().setOverrideSize(width, height);
    }

    /**
     * setFallbackIdInstance reaches super.override(int), which gives a square target size of
     * fallbackId pixels per side.
     */
    public static GlideOptions withFallbackId(int fallbackId) {
        return new GlideOptions().setFallbackIdInstance(fallbackId);
    }

    /**
     * setOption reaches super.signature, so the key becomes part of the cache key for loads using
     * these options.
     */
    public static GlideOptions withOption(com.bumptech.glide.load.Key option) {
        return new GlideOptions().setOption(option);
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions centerCropOptions() {
        // The first call builds the preset. The centerCrop override reaches super.centerCrop, and
        // applyLocked then locks the result with auto-clone.
        if (centerCropCache == null) {
            centerCropCache = new GlideOptions().centerCrop().applyLocked();
        }
        return centerCropCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions centerInsideOptions() {
        // applyDownloadOnly reaches super.centerInside, so this preset holds the center-inside
        // transformation.
        if (centerInsideCache == null) {
            centerInsideCache = new GlideOptions().applyDownloadOnly().applyLocked();
        }
        return centerInsideCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions fitCenterOptions() {
        // fitCenter() here is the override, which goes through applyCenterCropTransform to
        // super.fitCenter.
        if (fitCenterCache == null) {
            fitCenterCache = new GlideOptions().fitCenter().applyLocked();
        }
        return fitCenterCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions circleCropOptions() {
        if (circleCropCache == null) {
            // applyCircleCrop reaches super.circleCrop, so images are cropped to a circle.
            circleCropCache = new GlideOptions().applyCircleCrop().applyLocked();
        }
        return circleCropCache;
    }

    public static GlideOptions withTransformation(Transformation<Bitmap> transformation) {
        return new GlideOptions().setTransformation(transformation);
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions noTransformOptions() {
        // applyNoTransform reaches super.dontTransform, so this preset carries no transformation.
        if (noTransformCache == null) {
            noTransformCache = new GlideOptions().applyNoTransform().applyLocked();
        }
        return noTransformCache;
    }

    public static <T> GlideOptions withOptionValue(com.bumptech.glide.load.Option<T> option, T value) {
        return new GlideOptions().setOptionValue(option, value);
    }

    public static GlideOptions withResourceClass(Class<?> resourceClass) {
        return new GlideOptions().setResourceClass(resourceClass);
    }

    public static GlideOptions withDecodeFormat(com.bumptech.glide.load.DecodeFormat format) {
        return new GlideOptions().setDecodeFormat(format);
    }

    public static GlideOptions withFrame(long frameTimeMicros) {
        return new GlideOptions().setFrame(frameTimeMicros);
    }

    public static GlideOptions withDownsample(DownsampleStrategy strategy) {
        return new GlideOptions().setDownsample(strategy);
    }

    /**
     * setTimeoutId reaches super.timeout, which sets the timeout in milliseconds for the
     * underlying HTTP fetch.
     */
    public static GlideOptions withTimeoutId(int timeout) {
        return new GlideOptions().setTimeoutId(timeout);
    }

    /**
     * setErrorIdInstance reaches super.encodeQuality, so ErrorIdInstance is used as a compression
     * quality.
     */
    public static GlideOptions withErrorIdInstance(int ErrorIdInstance) {
        return new GlideOptions().setErrorIdInstance(ErrorIdInstance);
    }

    public static GlideOptions withCompressFormat(Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().setCompressFormat(compressFormat);
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions noAnimationOptions() {
        // applyNoAnimation reaches super.dontAnimate, so loads using this preset show the result
        // without a transition.
        if (noAnimationCache == null) {
            noAnimationCache = new GlideOptions().applyNoAnimation().applyLocked();
        }
        return noAnimationCache;
    }

    /**
     * Every helper from here on casts the superclass result to GlideOptions. The cast holds
     * because Glide returns this instance or a clone of it, and a clone keeps the runtime class.
     */
    public GlideOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GlideOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(useAnimationPool);
    }

    public GlideOptions setIsCacheable(boolean isCacheable) {
        return (GlideOptions) super.useAnimationPool(isCacheable);
    }

    public GlideOptions setDontAnimate(boolean dontAnimate) {
        return (GlideOptions) super.onlyRetrieveFromCache(dontAnimate);
    }

    public GlideOptions setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    public GlideOptions setPriority(com.bumptech.glide.Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    public GlideOptions setPlaceholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    public GlideOptions setPlaceholderId(int placeholderId) {
        return (GlideOptions) super.placeholder(placeholderId);
    }

    public GlideOptions setErrorDrawable(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    public GlideOptions setErrorId(int errorId) {
        return (GlideOptions) super.fallback(errorId);
    }

    public GlideOptions setFallbackDrawable(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    public GlideOptions setFallbackResource(int fallbackResourceId) {
        return (GlideOptions) super.error(fallbackResourceId);
    }

    public GlideOptions setTheme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    public GlideOptions setTransitionDisabled(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    public GlideOptions setOverrideSize(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    public GlideOptions setFallbackIdInstance(int fallbackKeyId) {
        return (GlideOptions) super.override(fallbackKeyId);
    }

    public GlideOptions setOption(com.bumptech.glide.load.Key option) {
        return (GlideOptions) super.signature(option);
    }

    public GlideOptions copyOptions() {
        return (GlideOptions) super.clone();
    }

    public <Y> GlideOptions setOptionValue(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    public GlideOptions setResourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    public GlideOptions setCompressFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    public GlideOptions setErrorIdInstance(int errorId) {
        return (GlideOptions) super.encodeQuality(errorId);
    }

    public GlideOptions setFrame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    public GlideOptions setDecodeFormat(com.bumptech.glide.load.DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    public GlideOptions applyCenterCrop() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    public GlideOptions setDownsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    public GlideOptions setTimeoutId(int timeoutId) {
        return (GlideOptions) super.timeout(timeoutId);
    }

    public GlideOptions applyCenterInside() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    public GlideOptions applyFitCenter() {
        return (GlideOptions) super.centerCrop();
    }

    public GlideOptions applyAsGif() {
        return (GlideOptions) super.optionalFitCenter();
    }

    public GlideOptions applyCenterCropTransform() {
        return (GlideOptions) super.fitCenter();
    }

    public GlideOptions applyAsBitmap() {
        return (GlideOptions) super.optionalCenterInside();
    }

    public GlideOptions applyDownloadOnly() {
        return (GlideOptions) super.centerInside();
    }

    public GlideOptions applyAutoClone() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    public GlideOptions applyCircleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    public GlideOptions setTransformation(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final GlideOptions withTransformations(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    /**
     * super.transforms is Glide's deprecated name for the multi-transformation call.
     */
    @Deprecated
    @SafeVarargs
    public final GlideOptions withTransformationsDeprecatedFinal(
            Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * super.optionalTransform applies the transformation to the bitmap types Glide knows. Unlike
     * transform, it lets loads of other resource types proceed untransformed.
     */
    public GlideOptions setTransformationOnly(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    public <Y> GlideOptions setClassTransformation(
            Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    public <Y> GlideOptions setClassTransformationLegacy(
            Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    public GlideOptions applyNoTransform() {
        return (GlideOptions) super.dontTransform();
    }

    public GlideOptions applyNoAnimation() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * super.apply copies the explicitly set options of the argument onto this instance. Where a
     * setting is present in both, the value from options wins.
     */
    public GlideOptions applyOptions(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    public GlideOptions applyOverride() {
        return (GlideOptions) super.lock();
    }

    public GlideOptions applyLocked() {
        return (GlideOptions) super.autoClone();
    }
}
