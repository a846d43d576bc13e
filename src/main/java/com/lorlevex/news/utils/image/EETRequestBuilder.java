/*
 * Glide request builder that re-declares the chained option methods with its own return type, so
 * calls like placeholder(...).override(...) stay typed as EETRequestBuilder and can reach
 * addRequestListener. Most overrides delegate to the superclass and cast the result. listener and
 * the String and Object load variants call super and then return this. The package-private
 * constructor limits creation to this package, where EETRequestManager.as builds instances.
 */
package com.lorlevex.news.utils.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A {@link RequestBuilder} whose chained calls keep returning this type.
 *
 * @param <TranscodeType> The type of resource the request delivers.
 */
public class EETRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so callers get builders from the request manager instead of constructing
     * them.
     */
    EETRequestBuilder(Glide glide,
                      RequestManager requestManager,
                      Class<TranscodeType> transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public EETRequestBuilder<TranscodeType> centerCrop() {
        // The cast needs the superclass to return this builder or a clone of it; a result of any
        // other runtime class would throw ClassCastException. The same holds for every casting
        // override below.
        return (EETRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public EETRequestBuilder<TranscodeType> fitCenter() {
        return (EETRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public EETRequestBuilder<TranscodeType> centerInside() {
        return (EETRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public EETRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (EETRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public EETRequestBuilder<TranscodeType> error(int errorId) {
        return (EETRequestBuilder<TranscodeType>) super.error(errorId);
    }

    @Override
    public EETRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is still an EETRequestBuilder and the
        // cast succeeds.
        return (EETRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Adds a listener alongside any already set, whereas listener() replaces them. It has a new
     * name and returns this type, because addListener itself returns the superclass type.
     */
    public EETRequestBuilder<TranscodeType> addRequestListener(RequestListener<TranscodeType> requestListener) {
        return (EETRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public EETRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (EETRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public EETRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (EETRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public EETRequestBuilder<TranscodeType> priority(Priority priority) {
        return (EETRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public EETRequestBuilder<TranscodeType> placeholder(int placeholderId) {
        return (EETRequestBuilder<TranscodeType>) super.placeholder(placeholderId);
    }

    @Override
    public EETRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (EETRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public EETRequestBuilder<TranscodeType> override(int width, int height) {
        return (EETRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public EETRequestBuilder<TranscodeType> signature(Key signature) {
        return (EETRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public <Y> EETRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (EETRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public EETRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
        return (EETRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @Override
    public EETRequestBuilder<TranscodeType> format(DecodeFormat format) {
        return (EETRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public EETRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        // Accepts strategies such as DownsampleStrategies.strategy, which the decoder asks for a
        // scale factor and rounding.
        return (EETRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public EETRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (EETRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public EETRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> other) {
        // Copies the settings that other has changed onto this builder, so a shared option set can
        // be merged in one call.
        return (EETRequestBuilder<TranscodeType>) super.apply(other);
    }

    @Override
    public EETRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners with this single one. The superclass result is dropped and this
        // builder is returned directly, unlike the casting overrides.
        super.listener(requestListener);
        return this;
    }

    @Override
    public EETRequestBuilder<TranscodeType> load(Object model) {
        // Records the model to load; the request starts only when into() is called on the builder.
        super.load(model);
        return this;
    }

    @Override
    public EETRequestBuilder<TranscodeType> load(String model) {
        super.load(model);
        return this;
    }

    @Override
    public EETRequestBuilder<TranscodeType> load(Integer resourceID) {
        // Loads an Android resource id; PlansPagerAdapter reaches this through
        // EETRequestManager.loadResourceId.
        return (EETRequestBuilder<TranscodeType>) super.load(resourceID);
    }

}
