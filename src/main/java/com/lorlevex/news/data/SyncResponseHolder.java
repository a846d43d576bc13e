package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.LoginResponse;

/**
 * Wraps a LoginResponse LiveData; only this package can construct it.
 */
public class SyncResponseHolder {
    public LiveData<LoginResponse> response;

    SyncResponseHolder(LiveData<LoginResponse> response) {
        this.response = response;
    }
}
