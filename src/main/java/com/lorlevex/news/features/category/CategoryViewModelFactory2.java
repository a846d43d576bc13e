package com.lorlevex.news.features.category;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;

public class CategoryViewModelFactory2 implements ViewModelProvider.Factory {

    private PostRepository repository;
    private UserRepository store;
    private int categoryId;

    public CategoryViewModelFactory2(PostRepository repository, UserRepository store, int categoryId) {
        this.repository = repository;
        this.store = store;
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts a request for CategoryViewModel2 or any supertype of it, and
        // every other class is rejected.
        if (!modelClass.isAssignableFrom(CategoryViewModel2.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // Each call builds a new view model from the same repository, store and category id.
        return (T) new CategoryViewModel2(repository, store, categoryId);
    }
}
