/*
 * Request options subclass that re-declares each chained setter with its own return type, so
 * option chains can be built, locked and merged as EETRequestOptions. EETRequestManager wraps any
 * stored options into one. Each override either calls super and returns this, or casts what super
 * returns.
 */
package com.lorlevex.news.utils.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestOptions} whose chained option calls keep returning this type.
 */
public final class EETRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public EETRequestOptions lock() {
        // super.lock() marks the options immutable, and returning this keeps the subtype. After
        // locking, further setters throw unless auto-clone is enabled.
        super.lock();
        return this;
    }

    @Override
    public EETRequestOptions centerCrop() {
        // As in the builder, the cast needs super to return this object or a clone of it.
        return (EETRequestOptions) super.centerCrop();
    }

    @Override
    public EETRequestOptions fitCenter() {
        return (EETRequestOptions) super.fitCenter();
    }

    @Override
    public EETRequestOptions centerInside() {
        return (EETRequestOptions) super.centerInside();
    }

    @Override
    public EETRequestOptions clone() {
        // Use a copy to change a shared or locked set: Object.clone keeps the runtime class, so
        // the cast holds, and the copy starts unlocked.
        return (EETRequestOptions) super.clone();
    }

    @Override
    public EETRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (EETRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public EETRequestOptions error(int errorId) {
        return (EETRequestOptions) super.error(errorId);
    }

    @Override
    public EETRequestOptions circleCrop() {
        // Of the two wrappers, only this class re-declares circleCrop; on EETRequestBuilder that
        // call returns the superclass type.
        return (EETRequestOptions) super.circleCrop();
    }

    @Override
    public EETRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Scales the loaded size by this factor, which Glide requires to lie between 0 and 1.
        return (EETRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public EETRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (EETRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public EETRequestOptions priority(Priority priority) {
        return (EETRequestOptions) super.priority(priority);
    }

    @Override
    public EETRequestOptions placeholder(int placeholderId) {
        return (EETRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public EETRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (EETRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public EETRequestOptions override(int width, int height) {
        // Width and height are in pixels and replace the target's own size.
        return (EETRequestOptions) super.override(width, height);
    }


    @Override
    public EETRequestOptions signature(Key signature) {
        return (EETRequestOptions) super.signature(signature);
    }

    @Override
    public <Y> EETRequestOptions set(Option<Y> option, Y value) {
        return (EETRequestOptions) super.set(option, value);
    }

    @Override
    public EETRequestOptions decode(Class<?> decodeClass) {
        return (EETRequestOptions) super.decode(decodeClass);
    }

    @Override
    public EETRequestOptions format(DecodeFormat format) {
        return (EETRequestOptions) super.format(format);
    }

    @Override
    public EETRequestOptions downsample(DownsampleStrategy strategy) {
        return (EETRequestOptions) super.downsample(strategy);
    }

    @Override
    public EETRequestOptions transform(Transformation<Bitmap> transformation) {
        return (EETRequestOptions) super.transform(transformation);
    }

    @Override
    public EETRequestOptions apply(BaseRequestOptions<?> other) {
        // Merges the settings that other has changed onto this set, the same way EETRequestManager
        // wraps options that are not EETRequestOptions.
        return (EETRequestOptions) super.apply(other);
    }

}
