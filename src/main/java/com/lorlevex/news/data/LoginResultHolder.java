/*
 * Wraps the LiveData of a LoginResponse; only code in this package can construct it.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.LoginResponse;

public class LoginResultHolder {
    public LiveData<LoginResponse> response;

    LoginResultHolder(LiveData<LoginResponse> response) {
        this.response = response;
    }
}
