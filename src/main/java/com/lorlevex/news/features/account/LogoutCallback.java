/*
 * Forwards a confirmed logout dialog to AccountManagementFragment.logout, holding the fragment
 * that opened the dialog.
 */
package com.lorlevex.news.features.account;

import com.lorlevex.news.helpers.OnConfirmListener;

class LogoutCallback implements OnConfirmListener {

    final AccountManagementFragment fragment;

    LogoutCallback(AccountManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.logout();
    }
}
