/*
 * Inflates a layout using the parent's context and layout params without attaching it; the caller
 * attaches the view.
 */
package com.lorlevex.news.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
