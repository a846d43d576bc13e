package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.SimpleResponse;

/**
 * Wraps a SimpleResponse LiveData; only this package can construct it.
 */
public class FeedResponseHolder {
    public LiveData<SimpleResponse> response;

    FeedResponseHolder(LiveData<SimpleResponse> response) {
        this.response = response;
    }
}
