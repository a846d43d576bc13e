/*
 * Callback that DialogUtils.showConfirmDialog invokes when the user presses OK.
 */
package com.lorlevex.news.helpers;

public interface OnConfirmListener {
    void onConfirm();
}
