/*
 * Click listener that forwards a click to onDebouncedClick only when more than one second has
 * passed since the last forwarded click.
 */
package com.lorlevex.news.common;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime; // Time of the last click that was handled

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;

        // A gap of exactly 1000 ms is still dropped.
        if (elapsedTime <= 1000L) {
            return;
        }

        onDebouncedClick(v);
        lastClickTime = currentClickTime;
    }
}
