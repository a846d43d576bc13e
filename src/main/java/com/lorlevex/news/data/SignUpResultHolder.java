/*
 * Wraps the LiveData of an AuthResponse; its package-private constructor keeps creation within
 * this package.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.AuthResponse;

public class SignUpResultHolder {
    public LiveData<AuthResponse> response;

    SignUpResultHolder(LiveData<AuthResponse> response) {
        this.response = response;
    }
}
