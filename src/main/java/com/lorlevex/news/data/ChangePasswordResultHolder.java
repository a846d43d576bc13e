/*
 * Wraps the LiveData carrying an ErrorResponse; the package-private constructor keeps creation
 * within this package.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.ErrorResponse;

public class ChangePasswordResultHolder {
    public LiveData<ErrorResponse> response;

    ChangePasswordResultHolder(LiveData<ErrorResponse> response) {
        this.response = response;
    }
}
