/*
 * Builds SearchViewModel instances for ViewModelProvider, bound to the repository and keyword
 * given here. A request for a class that is neither SearchViewModel nor one of its supertypes
 * fails with IllegalArgumentException.
 */
package com.lorlevex.news.features.search;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;

public class SearchViewModelFactory implements ViewModelProvider.Factory {
    private PostRepository repository;
    private String keyword;

    public SearchViewModelFactory(PostRepository repository, String keyword) {
        this.repository = repository;
        this.keyword = keyword;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(SearchViewModel.class)) {
            // The unchecked cast holds because modelClass is SearchViewModel or a supertype of it.
            return (T) new SearchViewModel(repository, keyword);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
