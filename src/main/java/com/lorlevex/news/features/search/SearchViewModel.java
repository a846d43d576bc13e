package com.lorlevex.news.features.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r;
import androidx.lifecycle.y;
import androidx.lifecycle.z;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.SearchResultsHolder;
import com.lorlevex.news.server.response.RawPostSearchResult;

import java.util.List;

public class SearchViewModel extends z {
    private r<String> query = new r<>();
    private PostRepository repository;
    private String keyword;
    /**
     * Each query value is mapped through searchAndGetResults; results takes the list out of the
     * holder.
     */
    LiveData<SearchResultsHolder> resultSource = y.a(query,
            input -> repository.searchAndGetResults(input));

    public LiveData<List<RawPostSearchResult>> results = y.b(resultSource, input -> input.results);

    public SearchViewModel(PostRepository repository, String keyword) {
        this.repository = repository;
        this.keyword = keyword;
    }

    /**
     * keyword is fixed at construction, so reload always repeats the same term.
     */
    public void reload() {
        query.a(this.keyword);
    }

    public void loadMoreIfNeeded(int visibleItemCount, int totalItemCount, int firstVisibleItem) {
        boolean loadMore = ((visibleItemCount + totalItemCount + 2)
                >= firstVisibleItem);
        if (loadMore) {
            // Null until reload() has run, so no further search is sent before the first one.
            String keyword = query.a();
            if (keyword != null) {
                repository.search(keyword);
            }
        }
    }


    public void onProgress(long playingTime, long tag) {
    }
}
