/*
 * Because the superclass builds every request through as(), overriding that one method is what
 * makes the casts in asBitmap, asDrawable, loadUrl and loadResourceId hold.
 */
package com.lorlevex.news.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestManager} that creates {@link EETRequestBuilder}s and keeps its request
 * options as {@link EETRequestOptions}.
 */
public class EETRequestManager extends RequestManager {
    public EETRequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> EETRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are protected fields of the superclass; the new builder is bound to
        // this manager.
        return new EETRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public EETRequestBuilder<Bitmap> asBitmap() {
        return (EETRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public EETRequestBuilder<Drawable> asDrawable() {
        return (EETRequestBuilder<Drawable>) super.asDrawable();
    }

    public EETRequestBuilder<Drawable> loadUrl(String url) {
        // Yields a Drawable request for a url string; nothing loads until into() is called.
        return (EETRequestBuilder<Drawable>) super.load(url);
    }

    public EETRequestBuilder<Drawable> loadResourceId(Integer resourceID) {
        return (EETRequestBuilder<Drawable>) super.load(resourceID);
    }

    /**
     * Wraps options that are not yet {@link EETRequestOptions} before storing them.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // apply copies the given options onto a fresh instance, so the stored options are always
        // EETRequestOptions.
        if (toSet instanceof EETRequestOptions)
            super.setRequestOptions(toSet);
        else
            super.setRequestOptions(new EETRequestOptions().apply(toSet));
    }
}
