/*
 * Wraps the LiveData of a SimpleResponse in a public field; its package-private constructor keeps
 * creation within this package.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.SimpleResponse;

public class ResetPasswordResultHolder {
    public LiveData<SimpleResponse> response;

    ResetPasswordResultHolder(LiveData<SimpleResponse> response) {
        this.response = response;
    }
}
