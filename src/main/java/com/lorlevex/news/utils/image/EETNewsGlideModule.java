/*
 * Glide applies these defaults to every request; a request's own format() call overrides them.
 */
package com.lorlevex.news.utils.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * Makes all image loads prefer RGB_565 decoding by default.
 */
public class EETNewsGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565));
    }

}
