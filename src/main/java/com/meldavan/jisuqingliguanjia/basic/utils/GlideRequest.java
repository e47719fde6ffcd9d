package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Re-declares RequestBuilder's chain methods with a GlideRequest return type, so chained calls
 * keep this type, as DImageLoader relies on for placeholder and circleCrop. Each cast holds
 * because the base builder returns itself or a clone, and Object.clone keeps the runtime class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Derives a builder with the given transcode class from an existing one, as
     * getDownloadOnlyRequest does for File.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> previous) {
        super(transcodeClass, previous);
    }

    /**
     * Package-private, so instances are created only from this package.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Keeps this request's options and adds DOWNLOAD_ONLY_OPTIONS, yielding a File result
        // instead of TranscodeType.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    // 以下为RequestOptions中的配置项
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        RequestBuilder<TranscodeType> r = super.sizeMultiplier(sizeMultiplier);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        RequestBuilder<TranscodeType> r = super.useUnlimitedSourceGeneratorsPool(flag);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        RequestBuilder<TranscodeType> r = super.useAnimationPool(flag);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        RequestBuilder<TranscodeType> r = super.onlyRetrieveFromCache(flag);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        RequestBuilder<TranscodeType> r = super.diskCacheStrategy(strategy);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        RequestBuilder<TranscodeType> r = super.priority(priority);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        RequestBuilder<TranscodeType> r = super.placeholder(drawable);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        RequestBuilder<TranscodeType> r = super.placeholder(resourceId);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        RequestBuilder<TranscodeType> r = super.fallback(drawable);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        RequestBuilder<TranscodeType> r = super.fallback(resourceId);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        RequestBuilder<TranscodeType> r = super.error(drawable);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        RequestBuilder<TranscodeType> r = super.error(resourceId);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        RequestBuilder<TranscodeType> r = super.theme(theme);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        RequestBuilder<TranscodeType> r = super.skipMemoryCache(skip);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        RequestBuilder<TranscodeType> r = super.override(width, height);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // Uses the same value for both width and height.
        RequestBuilder<TranscodeType> r = super.override(size);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key key) {
        RequestBuilder<TranscodeType> r = super.signature(key);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        // The type parameter Y ties the value's type to the option's type.
        RequestBuilder<TranscodeType> r = super.set(option, value);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resource) {
        RequestBuilder<TranscodeType> r = super.decode(resource);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        RequestBuilder<TranscodeType> r = super.encodeFormat(format);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        RequestBuilder<TranscodeType> r = super.encodeQuality(quality);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Frame time in microseconds, used when decoding a still image from a video.
        RequestBuilder<TranscodeType> r = super.frame(frameTimeMicros);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        RequestBuilder<TranscodeType> r = super.format(format);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        RequestBuilder<TranscodeType> r = super.disallowHardwareConfig();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        RequestBuilder<TranscodeType> r = super.downsample(strategy);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        RequestBuilder<TranscodeType> r = super.timeout(timeout);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        RequestBuilder<TranscodeType> r = super.optionalCenterCrop();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        RequestBuilder<TranscodeType> r = super.centerCrop();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        RequestBuilder<TranscodeType> r = super.optionalFitCenter();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        RequestBuilder<TranscodeType> r = super.fitCenter();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        RequestBuilder<TranscodeType> r = super.optionalCenterInside();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        RequestBuilder<TranscodeType> r = super.centerInside();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        RequestBuilder<TranscodeType> r = super.optionalCircleCrop();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        RequestBuilder<TranscodeType> r = super.circleCrop();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        RequestBuilder<TranscodeType> r = super.transform(transformation);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        // Applies all given transformations in order as a single combined transformation.
        RequestBuilder<TranscodeType> r = super.transform(transformations);
        return (GlideRequest<TranscodeType>) r;
    }

    @Deprecated
    @Override
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        RequestBuilder<TranscodeType> r = super.transforms(transformations);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
        RequestBuilder<TranscodeType> r = super.optionalTransform(transformation);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        RequestBuilder<TranscodeType> r = super.optionalTransform(resourceClass, transformation);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        RequestBuilder<TranscodeType> r = super.transform(resourceClass, transformation);
        return (GlideRequest<TranscodeType>) r;
    }


    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        RequestBuilder<TranscodeType> r = super.dontTransform();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        RequestBuilder<TranscodeType> r = super.dontAnimate();
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        RequestBuilder<TranscodeType> r = super.apply(requestOptions);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        RequestBuilder<TranscodeType> r = super.transition(transitionOptions);
        return (GlideRequest<TranscodeType>) r;
    }

    // 以下为RequestBuilder扩展配置项
    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // listener replaces any listeners already set, while addListener appends to them.
        RequestBuilder<TranscodeType> r = super.listener(listener);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> rl) {
        RequestBuilder<TranscodeType> r = super.addListener(rl);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        // errorBuilder is started only if the main request fails.
        RequestBuilder<TranscodeType> r = super.error(errorBuilder);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request loads alongside the main request and is shown until the main
        // request completes.
        RequestBuilder<TranscodeType> r = super.thumbnail(thumbnailRequest);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... thumbnailRequests) {
        RequestBuilder<TranscodeType> r = super.thumbnail(thumbnailRequests);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // E.g. 0.25 with a 400x400 target loads a 100x100 thumbnail first.
        RequestBuilder<TranscodeType> r = super.thumbnail(sizeMultiplier);
        return (GlideRequest<TranscodeType>) r;
    }

    // 以下为RequestManager支持的加载图片的类型
    @Override
    public GlideRequest<TranscodeType> load(Object o) {
        // Accepts any model type that Glide has a registered loader for.
        RequestBuilder<TranscodeType> r = super.load(o);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        RequestBuilder<TranscodeType> r = super.load(bitmap);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        RequestBuilder<TranscodeType> r = super.load(drawable);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        RequestBuilder<TranscodeType> r = super.load(string);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        RequestBuilder<TranscodeType> r = super.load(uri);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        RequestBuilder<TranscodeType> r = super.load(file);
        return (GlideRequest<TranscodeType>) r;
    }


    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        RequestBuilder<TranscodeType> r = super.load(resourceId);
        return (GlideRequest<TranscodeType>) r;
    }


    @Deprecated
    @Override
    public GlideRequest<TranscodeType> load(URL url) {
        RequestBuilder<TranscodeType> r = super.load(url);
        return (GlideRequest<TranscodeType>) r;
    }


    @Override
    public GlideRequest<TranscodeType> load(byte[] model) {
        RequestBuilder<TranscodeType> r = super.load(model);
        return (GlideRequest<TranscodeType>) r;
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent builder, so a configured base request can be reused without
        // sharing later changes.
        RequestBuilder<TranscodeType> r = super.clone();
        return (GlideRequest<TranscodeType>) r;
    }
}
