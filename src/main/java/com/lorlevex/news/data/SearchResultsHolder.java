/*
 * Wraps LiveData holding a list of RawPostSearchResult items, built through a public constructor
 * so any package can create one.
 */
package com.lorlevex.news.data;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.server.response.RawPostSearchResult;

import java.util.List;

public class SearchResultsHolder {
    public LiveData<List<RawPostSearchResult>> results;

    public SearchResultsHolder(LiveData<List<RawPostSearchResult>> results) {
        this.results = results;
    }
}
