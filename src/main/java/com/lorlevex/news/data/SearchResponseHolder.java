package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.ErrorResponse;

/**
 * Wraps an ErrorResponse LiveData; only this package can construct it.
 */
public class SearchResponseHolder {
    public LiveData<ErrorResponse> response;

    SearchResponseHolder(LiveData<ErrorResponse> response) {
        this.response = response;
    }
}
