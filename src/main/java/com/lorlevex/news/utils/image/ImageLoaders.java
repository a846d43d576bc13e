/*
 * Static entry points that return Glide's request manager cast to EETRequestManager. The casts
 * hold only when Glide builds EETRequestManager instances; otherwise they throw
 * ClassCastException.
 */
package com.lorlevex.news.utils.image;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class ImageLoaders {

    public static EETRequestManager with(Context context) {
        return (EETRequestManager) Glide.with(context);

    }

    public static EETRequestManager with(FragmentActivity context) {
        return (EETRequestManager) Glide.with(context);
    }

    public static EETRequestManager with(Fragment fragment) {
        return (EETRequestManager) Glide.with(fragment);
    }
}
