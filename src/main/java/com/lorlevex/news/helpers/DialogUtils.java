/*
 * Builds and shows app-styled alert dialogs at once; neither can be closed by back or an outside
 * tap, only by its buttons. showConfirmDialog reports only a positive choice, through
 * OnConfirmListener.
 */
package com.lorlevex.news.helpers;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.ntdtv.news.R;

public class DialogUtils {

    public static void showMessageDialog(Context context,String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppAlertDialogStyle));
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    public static void showConfirmDialog(Context context,String title,String message, OnConfirmListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppAlertDialogStyle));
        builder.setTitle(title);
        builder.setMessage(message);
        // OK runs the listener before dismissing; Cancel only dismisses, so the listener hears of
        // confirmation and nothing else.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {listener.onConfirm();dialog.dismiss();});
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }
}
