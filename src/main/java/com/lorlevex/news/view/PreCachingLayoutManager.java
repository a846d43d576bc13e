/*
 * Lets a caller fix how many extra pixels the linear layout manager lays out beyond each edge, so
 * rows off screen are bound ahead of scrolling. Until a positive value is set, the superclass
 * decides.
 */
package com.lorlevex.news.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out rows the given number of pixels beyond each edge.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {
    /**
     * -1 means unset. Any value of 0 or below also falls back to the superclass.
     */
    private int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context);
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        if (this.extraLayoutSpace > 0) {
            // The same amount goes to both edges; for example, 1920 gives {1920, 1920}.
            extraLayoutSpace[0] = this.extraLayoutSpace;
            extraLayoutSpace[1] = this.extraLayoutSpace;
        } else {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        }
    }
}
