package com.lorlevex.news.features.search;

import androidx.lifecycle.a0;
import androidx.lifecycle.z;

import com.lorlevex.news.data.PostRepository;

/**
 * Builds SearchViewModel with the repository and keyword it was given.
 */
public class SearchViewModelFactory implements a0.b_2 {
    private PostRepository repository;
    private String keyword;

    public SearchViewModelFactory(PostRepository repository, String keyword) {
        this.repository = repository;
        this.keyword = keyword;
    }

    @Override
    public <T extends z> T a(Class<T> modelClass) {
        // Also succeeds when a supertype of SearchViewModel is requested; any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            return (T) new SearchViewModel(repository, keyword);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
