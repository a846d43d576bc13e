package com.lorlevex.news.helpers;

import android.content.Context;

public class LayoutHelper {

    /**
     * One screen height: how far beyond the visible area a list lays out its rows ahead of time.
     */
    public static int getExtraLayoutSpace(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
