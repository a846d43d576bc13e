/*
 * Linear layout manager that sizes every child to a fixed share of the list's inner length along
 * the scroll axis. All three generateLayoutParams routes pass their result through applyPeekSize.
 * There, the device orientation picks the share, and the scroll orientation picks whether width or
 * height is set.
 */
package com.lorlevex.news.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PeekingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Kept so the current device orientation can be read each time params are made.
     */
    private Context context;

    // Share of the available space given to each item, by screen orientation
    private double portraitRatio = 0.28f;
    /**
     * These are float literals widened to double, so 0.28f is slightly above 0.28.
     */
    private double landscapeRatio = 0.18f;

    private int measuredWidth;
    private int measuredHeight;

    public PeekingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public PeekingLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(lp);
        return applyPeekSize(layoutParams);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams layoutParams = super.generateDefaultLayoutParams();
        return applyPeekSize(layoutParams);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        RecyclerView.LayoutParams layoutParams = super.generateLayoutParams(c, attrs);
        return applyPeekSize(layoutParams);
    }

    private RecyclerView.LayoutParams applyPeekSize(RecyclerView.LayoutParams layoutParams) {
        double ratio = (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) ? portraitRatio : landscapeRatio;

        switch (getOrientation()) {
            case HORIZONTAL:
                measuredWidth = getWidth() - getPaddingRight() - getPaddingLeft();
                // Example: a list 1000 px wide with 20 px padding on each side, in portrait, gives
                // 960 × 0.28 ≈ 268.8, truncated to 268. Before the list is laid out, getWidth() is
                // 0 and the width becomes 0.
                layoutParams.width = (int) (measuredWidth * ratio);
                break;
            case VERTICAL:
                measuredHeight = getHeight() - getPaddingTop() - getPaddingBottom();
                layoutParams.height = (int) (measuredHeight * ratio);
                // Only the scroll-axis size is changed; the other dimension keeps what the
                // superclass produced.
                break;
        }

        return layoutParams;
    }
}
