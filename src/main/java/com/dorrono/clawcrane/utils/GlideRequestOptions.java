/*
 * Subclasses Glide's RequestOptions so every setter returns GlideRequestOptions and calls chain
 * without casts. Static of* factories start a fresh instance and apply one setter. The shared*
 * methods build one instance per transformation or animation setting on the first call and reuse
 * it. Instance methods delegate to a RequestOptions method, sometimes under another name, and cast
 * the result. The cast holds because RequestOptions hands back either this object or a clone, and
 * a clone keeps the runtime class GlideRequestOptions.
 */
package com.dorrono.clawcrane.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * These fields back the shared* methods: each stays null until its method first runs and is
     * not replaced after that, so every caller gets the same object.
     */
    private static GlideRequestOptions fitCenterTransform0 = null;
    private static GlideRequestOptions centerInsideTransform1 = null;
    private static GlideRequestOptions centerCropTransform2 = null;
    private static GlideRequestOptions circleCropTransform3 = null;
    private static GlideRequestOptions noTransformation4 = null;
    private static GlideRequestOptions noAnimation5 = null;

    @CheckResult
    public static GlideRequestOptions ofSizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    public static GlideRequestOptions ofDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (new GlideRequestOptions()).diskCacheStrategy(strategy);
    }

    @CheckResult
    public static GlideRequestOptions ofPriority(@NonNull Priority priority) {
        return (new GlideRequestOptions()).priority(priority);
    }

    @CheckResult
    public static GlideRequestOptions ofPlaceholder(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    public static GlideRequestOptions ofPlaceholderRes(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).placeholderRes(resourceId);
    }

    @CheckResult
    public static GlideRequestOptions ofFallback(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).fallback(drawable);
    }

    @CheckResult
    public static GlideRequestOptions ofFallbackRes(@DrawableRes int resId) {
        return (new GlideRequestOptions()).fallbackRes(resId);
    }

    @CheckResult
    public static GlideRequestOptions ofOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (new GlideRequestOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Reaches RequestOptions.override(width, height) through sizeOverride; the annotations expect
     * both values to be zero or more.
     */
    @CheckResult
    public static GlideRequestOptions ofOverride(@IntRange(from = 0L) int width,
                                                 @IntRange(from = 0L) int height) {
        return (new GlideRequestOptions()).sizeOverride(width, height);
    }

    @CheckResult
    public static GlideRequestOptions ofTimeout(@IntRange(from = 0L) int timeout) {
        return (new GlideRequestOptions()).timeout(timeout);
    }

    @CheckResult
    public static GlideRequestOptions ofSignature(@NonNull com.bumptech.glide.load.Key signature) {
        return (new GlideRequestOptions()).signature(signature);
    }

    /**
     * Built on the first call, then passed through autoCloneOff, which turns on
     * RequestOptions.autoClone. Glide then applies any later setter on this object to a clone, so
     * one caller's changes never alter the cached instance that others receive.
     */
    @CheckResult
    public static GlideRequestOptions sharedFitCenter() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = (new GlideRequestOptions()).fitCenter().autoCloneOff();
        }

        return fitCenterTransform0;
    }

    /**
     * Cached the same way as the other shared instances. It is built from
     * centerInside.
     */
    @CheckResult
    public static GlideRequestOptions sharedCenterInside() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = (new GlideRequestOptions()).centerInside().autoCloneOff();
        }

        return centerInsideTransform1;
    }

    /**
     * Same pattern as sharedFitCenter, built with centerCrop.
     */
    @CheckResult
    public static GlideRequestOptions sharedCenterCrop() {
        if (centerCropTransform2 == null) {
            centerCropTransform2 = (new GlideRequestOptions()).centerCrop().autoCloneOff();
        }

        return centerCropTransform2;
    }

    /**
     * Cached the same way as the other shared instances. It is built from
     * circleCrop.
     */
    @CheckResult
    public static GlideRequestOptions sharedCircleCrop() {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = (new GlideRequestOptions()).circleCrop().autoCloneOff();
        }

        return circleCropTransform3;
    }

    /**
     * Not cached: each call makes a new instance holding the given transformation through
     * transformBitmap, which calls RequestOptions.transform.
     */
    @CheckResult
    public static GlideRequestOptions ofBitmapTransform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (new GlideRequestOptions()).transformBitmap(transformation);
    }

    /**
     * Shared like sharedFitCenter; withoutTransformation calls RequestOptions.dontTransform, which
     * clears any transformation set before it.
     */
    @CheckResult
    public static GlideRequestOptions sharedNoTransformation() {
        if (noTransformation4 == null) {
            noTransformation4 = (new GlideRequestOptions()).withoutTransformation().autoCloneOff();
        }

        return noTransformation4;
    }

    /**
     * The type parameter ties the value to the Option's type, so an Option<Integer> accepts only
     * an Integer.
     */
    @CheckResult
    public static <T> GlideRequestOptions ofOption(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return (new GlideRequestOptions()).set(option, value);
    }

    @CheckResult
    public static GlideRequestOptions ofDecodeType(@NonNull Class<?> clazz) {
        return (new GlideRequestOptions()).decodeType(clazz);
    }

    @CheckResult
    public static GlideRequestOptions ofFormat(@NonNull DecodeFormat format) {
        return (new GlideRequestOptions()).format(format);
    }

    /**
     * frameTime maps to RequestOptions.frame, which takes the video frame time in microseconds.
     */
    @CheckResult
    public static GlideRequestOptions ofFrameTime(@IntRange(from = 0L) long value) {
        return (new GlideRequestOptions()).frameTime(value);
    }

    @CheckResult
    public static GlideRequestOptions ofDownsample(@NonNull DownsampleStrategy strategy) {
        return (new GlideRequestOptions()).downsample(strategy);
    }

    /**
     * maxSize passes one value to RequestOptions.override(int), which Glide uses as both width and
     * height, so 300 asks for a 300×300 target.
     */
    @CheckResult
    public static GlideRequestOptions ofMaxSize(@IntRange(from = 0L) int maxSize) {
        return (new GlideRequestOptions()).maxSize(maxSize);
    }

    /**
     * quality maps to RequestOptions.encodeQuality, from 0 to 100 per the annotation.
     */
    @CheckResult
    public static GlideRequestOptions ofQuality(@IntRange(from = 0L, to = 100L) int value) {
        return (new GlideRequestOptions()).quality(value);
    }

    @CheckResult
    public static GlideRequestOptions ofEncodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (new GlideRequestOptions()).encodeFormat(compressFormat);
    }

    /**
     * Shared like sharedFitCenter; withoutAnimation calls RequestOptions.dontAnimate.
     */
    @CheckResult
    public static GlideRequestOptions sharedNoAnimation() {
        if (noAnimation5 == null) {
            noAnimation5 = (new GlideRequestOptions()).withoutAnimation().autoCloneOff();
        }

        return noAnimation5;
    }

    /**
     * Each override below calls the matching RequestOptions method and casts the result. When
     * autoClone is on, the returned object is a new clone rather than this one, so callers must
     * keep using the return value instead of assuming this instance changed.
     */
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * placeholderRes, fallbackRes and errorRes reach the int overloads of placeholder, fallback
     * and error, which take a drawable resource id.
     */
    @CheckResult
    public final GlideRequestOptions placeholderRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    public final GlideRequestOptions fallbackRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    public final GlideRequestOptions errorRes(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * Maps to RequestOptions.useUnlimitedSourceGeneratorsPool.
     */
    @CheckResult
    public final GlideRequestOptions useUnlimitedPool(boolean useUnlimitedPool) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedPool);
    }

    @CheckResult
    public final GlideRequestOptions sizeOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    public final GlideRequestOptions timeout(int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @CheckResult
    public final GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * clone returns a separate copy, and Object's clone keeps the runtime class, so the cast holds
     * and changes on the copy leave this object untouched.
     */
    @CheckResult
    public final GlideRequestOptions copyOptions() {
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final <T> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    public final GlideRequestOptions decodeType(@NonNull Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    @CheckResult
    public final GlideRequestOptions quality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequestOptions) super.encodeQuality(value);
    }

    @CheckResult
    public final GlideRequestOptions frameTime(@IntRange(from = 0L) long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @CheckResult
    public final GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    public final GlideRequestOptions maxSize(@IntRange(from = 0L) int maxSize) {
        return (GlideRequestOptions) super.override(maxSize);
    }

    /**
     * dontTransform, noTransform and withoutTransformation all call RequestOptions.dontTransform,
     * so they behave the same.
     */
    @CheckResult
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Maps to RequestOptions.lock; after that, Glide throws IllegalStateException for a setter on
     * this instance unless autoClone is on.
     */
    @CheckResult
    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Makes the same call as autoCloneOff.
     */
    @CheckResult
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult
    public final GlideRequestOptions noTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * transforms wraps all the given transformations so each is applied in turn.
     */
    @CheckResult
    public final GlideRequestOptions transformBitmap(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    /**
     * Maps to RequestOptions.optionalTransform, which skips resource types the transformation
     * can't handle; transformBitmap and transforms use transform, which throws for such types.
     */
    @CheckResult
    public final GlideRequestOptions addTransformation(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @CheckResult
    public final <T> GlideRequestOptions addTransformationFor(@NonNull Class<T> clazz, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        // addTransformationFor and transformFor differ in the same way, for one resource class.
        return (GlideRequestOptions) super.optionalTransform(clazz, transformation);
    }

    @CheckResult
    public final <T> GlideRequestOptions transformFor(@NonNull Class<T> clazz, @NonNull com.bumptech.glide.load.Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(clazz, transformation);
    }

    @CheckResult
    public final GlideRequestOptions withoutTransformation() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions withoutAnimation() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Maps to RequestOptions.apply, which copies the options set on the argument onto this object,
     * or onto its clone under autoClone.
     */
    @CheckResult
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Makes the same call as copyOptions; Glide's clone returns a copy that is neither locked nor
     * auto-cloning, so it can be changed even when this object is locked.
     */
    public final GlideRequestOptions unlockOptions() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Calls RequestOptions.autoClone, which turns auto-cloning on; the shared* caches rely on this
     * so later setters never alter them.
     */
    public final GlideRequestOptions autoCloneOff() {
        return (GlideRequestOptions) super.autoClone();
    }


}
