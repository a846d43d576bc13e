/*
 * Bundles three observables that a screen reads together. posts is read-only LiveData, while
 * isLoading and errorMessage are MutableLiveData, so holders of this object can set loading and
 * error values themselves.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlevex.news.db.entities.PostWrapper;

import java.util.List;

/**
 * Holds a list of posts together with its loading and error state
 */
public class PostListHolder {
    public LiveData<List<PostWrapper>> posts;
    public MutableLiveData<Boolean> isLoading;
    public MutableLiveData<String> errorMessage;

    public PostListHolder(LiveData<List<PostWrapper>> posts, MutableLiveData<Boolean> isLoading, MutableLiveData<String> errorMessage) {
        this.posts = posts;
        this.isLoading = isLoading;
        this.errorMessage = errorMessage;
    }
}
