package com.elbevik.app.library.support.util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.n;
import com.bumptech.glide.load.resource.a.p;

/**
 * Typed wrapper whose setters return GlideOptions instead of the base options type, so chained
 * calls keep this type.
 */
public final class GlideOptions extends com.bumptech.glide.d.i implements Cloneable {

    /**
     * The shared instances are created lazily without locking; two threads may each build one, and
     * the last one written is kept.
     */
    private static GlideOptions centerCropCache;
    private static GlideOptions centerInsideCache;
    private static GlideOptions fitCenterCache;
    private static GlideOptions circleCropCache;
    private static GlideOptions noTransformCache;
    private static GlideOptions noAnimationCache;

    @Override
    public com.bumptech.glide.d.a_2 a(int placeholderId) {
        return setPlaceholderId(placeholderId);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(long frameTimeMicros) {
        return setFrame(frameTimeMicros);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(Resources.Theme theme) {
        return setTheme(theme);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(Bitmap.CompressFormat compressFormat) {
        return setCompressFormat(compressFormat);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.j priority) {
        return setPriority(priority);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.a.j strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.b_2 format) {
        return setDecodeFormat(format);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.g option) {
        return setOption(option);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.i option, Object value) {
        return setOptionValue(option, value);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(n transformation) {
        return setTransformation(transformation);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(p strategy) {
        return setDownsample(strategy);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(Class resourceClass) {
        return setResourceClass(resourceClass);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(Class resourceClass, n transformation) {
        return setClassTransformation(resourceClass, transformation);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    public com.bumptech.glide.d.a_2 a(n[] transformations) {
        return withTransformations(transformations);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(float sizeMultiplier) {
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(int errorId) {
        return setErrorId(errorId);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(com.bumptech.glide.d.a_2 options) {
        return applyOptions(options);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(n transformation) {
        return setTransformationOnly(transformation);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(Class resourceClass, n transformation) {
        return setClassTransformationLegacy(resourceClass, transformation);
    }

    @Override
    public com.bumptech.glide.d.a_2 b(boolean isCacheable) {
        return setIsCacheable(isCacheable);
    }

    @Override
    @Deprecated
    public com.bumptech.glide.d.a_2 b(n[] transformations) {
        return withTransformationsDeprecatedFinal(transformations);
    }

    @Override
    public com.bumptech.glide.d.a_2 c(int fallbackResourceId) {
        return setFallbackResource(fallbackResourceId);
    }

    @Override
    public com.bumptech.glide.d.a_2 c(Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    public com.bumptech.glide.d.a_2 c(boolean dontAnimate) {
        return setDontAnimate(dontAnimate);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOptions();
    }

    @Override
    public com.bumptech.glide.d.a_2 d(int fallbackKeyId) {
        return setFallbackIdInstance(fallbackKeyId);
    }

    @Override
    public com.bumptech.glide.d.a_2 d(Drawable drawable) {
        return setErrorDrawable(drawable);
    }

    @Override
    public com.bumptech.glide.d.a_2 d(boolean flag) {
        return setTransitionDisabled(flag);
    }

    @Override
    public com.bumptech.glide.d.a_2 e() {
        return copyOptions();
    }

    @Override
    public com.bumptech.glide.d.a_2 e(int errorId) {
        return setErrorIdInstance(errorId);
    }

    @Override
    public com.bumptech.glide.d.a_2 e(int width, int height) {
        return setOverrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.d.a_2 e(Drawable drawable) {
        return setFallbackDrawable(drawable);
    }

    @Override
    public com.bumptech.glide.d.a_2 f(int timeoutId) {
        return setTimeoutId(timeoutId);
    }

    @Override
    public com.bumptech.glide.d.a_2 i() {
        return applyCenterCrop();
    }

    @Override
    public com.bumptech.glide.d.a_2 j() {
        return applyCenterInside();
    }

    @Override
    public com.bumptech.glide.d.a_2 k() {
        return applyFitCenter();
    }

    @Override
    public com.bumptech.glide.d.a_2 l() {
        return applyAsGif();
    }

    @Override
    public com.bumptech.glide.d.a_2 m() {
        return applyCenterCropTransform();
    }

    @Override
    public com.bumptech.glide.d.a_2 n() {
        return applyAsBitmap();
    }

    @Override
    public com.bumptech.glide.d.a_2 o() {
        return applyDownloadOnly();
    }

    @Override
    public com.bumptech.glide.d.a_2 p() {
        return applyAutoClone();
    }

    @Override
    public com.bumptech.glide.d.a_2 q() {
        return applyCircleCrop();
    }

    @Override
    public com.bumptech.glide.d.a_2 r() {
        return applyNoTransform();
    }

    @Override
    public com.bumptech.glide.d.a_2 s() {
        return applyNoAnimation();
    }

    @Override
    public com.bumptech.glide.d.a_2 t() {
        return applyOverride();
    }

    @Override
    public com.bumptech.glide.d.a_2 u() {
        return applyLocked();
    }

    public static GlideOptions withSizeMultiplier(float sizeMultiplier) {
        return new GlideOptions().setSizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions withDiskCacheStrategy(com.bumptech.glide.load.a.j strategy) {
        return new GlideOptions().setDiskCacheStrategy(strategy);
    }

    public static GlideOptions withPriority(com.bumptech.glide.j priority) {
        return new GlideOptions().setPriority(priority);
    }

    public static GlideOptions withPlaceholder(Drawable drawable) {
        return new GlideOptions().setPlaceholder(drawable);
    }

    public static GlideOptions withPlaceholderId(int placeholderId) {
        return new GlideOptions().setPlaceholderId(placeholderId);
    }

    public static GlideOptions withErrorDrawable(Drawable drawable) {
        // Despite the name this sets the fallback drawable, not the error drawable;
        // setErrorDrawable sets the error image.
        return new GlideOptions().setFallbackDrawable(drawable);
    }

    public static GlideOptions withErrorId(int errorId) {
        // Sets the fallback resource through setFallbackResource, not the error id.
        return new GlideOptions().setFallbackResource(errorId);
    }

    public static GlideOptions withTransitionDisabled(boolean flag) {
        return new GlideOptions().setTransitionDisabled(flag);
    }

    public static GlideOptions withOverrideSize(int width, int height) {
        return new GlideOptions().setOverrideSize(width, height);
    }

    public static GlideOptions withFallbackId(int fallbackId) {
        return new GlideOptions().setFallbackIdInstance(fallbackId);
    }

    public static GlideOptions withOption(com.bumptech.glide.load.g option) {
        return new GlideOptions().setOption(option);
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions centerCropOptions() {
        if (centerCropCache == null) {
            // Locked, so calling a setter on this shared instance must not change it for every
            // other user; copy it first.
            centerCropCache = new GlideOptions().applyCenterCropTransform().applyLocked();
        }
        return centerCropCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions centerInsideOptions() {
        if (centerInsideCache == null) {
            // Built with applyDownloadOnly rather than applyCenterInside, so it gets the
            // download-only settings.
            centerInsideCache = new GlideOptions().applyDownloadOnly().applyLocked();
        }
        return centerInsideCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions fitCenterOptions() {
        if (fitCenterCache == null) {
            fitCenterCache = new GlideOptions().applyFitCenter().applyLocked();
        }
        return fitCenterCache;
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions circleCropOptions() {
        if (circleCropCache == null) {
            circleCropCache = new GlideOptions().applyCircleCrop().applyLocked();
        }
        return circleCropCache;
    }

    public static GlideOptions withTransformation(n<Bitmap> transformation) {
        return new GlideOptions().setTransformation(transformation);
    }

    /**
     * Returns a shared, locked instance that is created on first use.
     */
    public static GlideOptions noTransformOptions() {
        if (noTransformCache == null) {
            noTransformCache = new GlideOptions().applyNoTransform().applyLocked();
        }
        return noTransformCache;
    }

    public static <T> GlideOptions withOptionValue(com.bumptech.glide.load.i<T> option, T value) {
        return new GlideOptions().setOptionValue(option, value);
    }

    public static GlideOptions withResourceClass(Class<?> resourceClass) {
        return new GlideOptions().setResourceClass(resourceClass);
    }

    public static GlideOptions withDecodeFormat(com.bumptech.glide.load.b_2 format) {
        return new GlideOptions().setDecodeFormat(format);
    }

    public static GlideOptions withFrame(long frameTimeMicros) {
        return new GlideOptions().setFrame(frameTimeMicros);
    }

    public static GlideOptions withDownsample(p strategy) {
        return new GlideOptions().setDownsample(strategy);
    }

    public static GlideOptions withTimeoutId(int timeout) {
        return new GlideOptions().setTimeoutId(timeout);
    }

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
        if (noAnimationCache == null) {
            // Disables animation once; every caller receives the same locked object.
            noAnimationCache = new GlideOptions().applyNoAnimation().applyLocked();
        }
        return noAnimationCache;
    }

    public GlideOptions setSizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.b(sizeMultiplier);
    }

    public GlideOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideOptions) super.a(useAnimationPool);
    }

    public GlideOptions setIsCacheable(boolean isCacheable) {
        return (GlideOptions) super.b(isCacheable);
    }

    public GlideOptions setDontAnimate(boolean dontAnimate) {
        return (GlideOptions) super.c(dontAnimate);
    }

    public GlideOptions setDiskCacheStrategy(com.bumptech.glide.load.a.j strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public GlideOptions setPriority(com.bumptech.glide.j priority) {
        return (GlideOptions) super.a(priority);
    }

    public GlideOptions setPlaceholder(Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    public GlideOptions setPlaceholderId(int placeholderId) {
        return (GlideOptions) super.a(placeholderId);
    }

    public GlideOptions setErrorDrawable(Drawable drawable) {
        return (GlideOptions) super.d(drawable);
    }

    public GlideOptions setErrorId(int errorId) {
        return (GlideOptions) super.b(errorId);
    }

    public GlideOptions setFallbackDrawable(Drawable drawable) {
        return (GlideOptions) super.e(drawable);
    }

    public GlideOptions setFallbackResource(int fallbackResourceId) {
        return (GlideOptions) super.c(fallbackResourceId);
    }

    public GlideOptions setTheme(Resources.Theme theme) {
        return (GlideOptions) super.a(theme);
    }

    public GlideOptions setTransitionDisabled(boolean flag) {
        return (GlideOptions) super.d(flag);
    }

    public GlideOptions setOverrideSize(int width, int height) {
        return (GlideOptions) super.e(width, height);
    }

    public GlideOptions setFallbackIdInstance(int fallbackKeyId) {
        return (GlideOptions) super.d(fallbackKeyId);
    }

    public GlideOptions setOption(com.bumptech.glide.load.g option) {
        return (GlideOptions) super.a(option);
    }

    /**
     * Returns an unlocked copy, the way to change one of the shared cached instances.
     */
    public GlideOptions copyOptions() {
        return (GlideOptions) super.e();
    }

    public <Y> GlideOptions setOptionValue(com.bumptech.glide.load.i<Y> option, Y value) {
        return (GlideOptions) super.a(option, value);
    }

    public GlideOptions setResourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.a(resourceClass);
    }

    public GlideOptions setCompressFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.a(compressFormat);
    }

    public GlideOptions setErrorIdInstance(int errorId) {
        return (GlideOptions) super.e(errorId);
    }

    public GlideOptions setFrame(long frameTimeMicros) {
        return (GlideOptions) super.a(frameTimeMicros);
    }

    public GlideOptions setDecodeFormat(com.bumptech.glide.load.b_2 format) {
        return (GlideOptions) super.a(format);
    }

    public GlideOptions applyCenterCrop() {
        return (GlideOptions) super.i();
    }

    public GlideOptions setDownsample(p strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public GlideOptions setTimeoutId(int timeoutId) {
        return (GlideOptions) super.f(timeoutId);
    }

    public GlideOptions applyCenterInside() {
        return (GlideOptions) super.j();
    }

    public GlideOptions applyFitCenter() {
        return (GlideOptions) super.k();
    }

    public GlideOptions applyAsGif() {
        return (GlideOptions) super.l();
    }

    public GlideOptions applyCenterCropTransform() {
        return (GlideOptions) super.m();
    }

    public GlideOptions applyAsBitmap() {
        return (GlideOptions) super.n();
    }

    public GlideOptions applyDownloadOnly() {
        return (GlideOptions) super.o();
    }

    public GlideOptions applyAutoClone() {
        return (GlideOptions) super.p();
    }

    public GlideOptions applyCircleCrop() {
        return (GlideOptions) super.q();
    }

    public GlideOptions setTransformation(n<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @SafeVarargs
    public final GlideOptions withTransformations(n<Bitmap>... transformations) {
        return (GlideOptions) super.a(transformations);
    }

    @Deprecated
    @SafeVarargs
    public final GlideOptions withTransformationsDeprecatedFinal(
            n<Bitmap>... transformations) {
        return (GlideOptions) super.b(transformations);
    }

    public GlideOptions setTransformationOnly(n<Bitmap> transformation) {
        // Applies a single transformation through the base b overload, not the base a overload
        // used by setTransformation.
        return (GlideOptions) super.b(transformation);
    }

    public <Y> GlideOptions setClassTransformation(
            Class<Y> resourceClass, n<Y> transformation) {
        return (GlideOptions) super.a(resourceClass, transformation);
    }

    public <Y> GlideOptions setClassTransformationLegacy(
            Class<Y> resourceClass, n<Y> transformation) {
        return (GlideOptions) super.b(resourceClass, transformation);
    }

    public GlideOptions applyNoTransform() {
        return (GlideOptions) super.r();
    }

    public GlideOptions applyNoAnimation() {
        return (GlideOptions) super.s();
    }

    public GlideOptions applyOptions(com.bumptech.glide.d.a_2<?> options) {
        return (GlideOptions) super.b(options);
    }

    public GlideOptions applyOverride() {
        return (GlideOptions) super.t();
    }

    public GlideOptions applyLocked() {
        // After this call the options are treated as read-only, which the shared cached instances
        // depend on.
        return (GlideOptions) super.u();
    }
}
