/*
 * Holds search state for one keyword. reload() puts the keyword into query, which the repository
 * maps to a results holder, and results follows that holder's own LiveData list. loadMoreIfNeeded
 * asks the repository to search the current query again when the list nears its end.
 */
package com.lorlevex.news.features.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.SearchResultsHolder;
import com.lorlevex.news.server.response.RawPostSearchResult;

import java.util.List;

public class SearchViewModel extends ViewModel {
    private MutableLiveData<String> query = new MutableLiveData<>();
    private PostRepository repository;
    private String keyword;
    /**
     * Each new query value produces a new holder, and switchMap moves results' source to that
     * holder's list and stops following the old one.
     */
    LiveData<SearchResultsHolder> resultSource = Transformations.map(query,
            input -> repository.searchAndGetResults(input));

    public LiveData<List<RawPostSearchResult>> results = Transformations.switchMap(resultSource, input -> input.results);

    public SearchViewModel(PostRepository repository, String keyword) {
        this.repository = repository;
        this.keyword = keyword;
    }

    public void reload() {
        query.setValue(this.keyword);
    }

    public void loadMoreIfNeeded(int visibleItemCount, int totalItemCount, int firstVisibleItem) {
        // With 5 items visible from position 15 of 22: 5 + 15 + 2 = 22 ≥ 22, so a search starts;
        // from position 10, 17 < 22 and nothing happens.
        boolean loadMore = ((visibleItemCount + firstVisibleItem + 2)
                >= totalItemCount);
        if (loadMore) {
            String keyword = query.getValue();
            // Before reload() the query is null and no search runs.
            if (keyword != null) {
                repository.search(keyword);
            }
        }
    }


    public void onProgress(long position, long duration) {
    }
}
