/*
 * Wraps a context and a confirm listener so a caller can build the leave-screen question once and
 * raise it later with show(). The dialog itself, and when the listener runs, are left to
 * DialogUtils.showConfirmDialog; this class only supplies the localized confirm_leave message.
 */
package com.lorlevex.news.features.home.components;

import android.content.Context;

import com.ntdtv.news.R;
import com.lorlevex.news.helpers.DialogUtils;
import com.lorlevex.news.helpers.OnConfirmListener;

/**
 * Asks before leaving the current screen; OK runs the listener.
 */
public class ConfirmDialog {
    private final Context context;
    private final OnConfirmListener listener;

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // The message is resolved from resources on each call, so it follows the context's current
        // locale at the moment the dialog opens.
        DialogUtils.showConfirmDialog(context, "", context.getString(R.string.confirm_leave), listener);
    }
}
