/*
 * Creates CategoryPostsViewModel for ViewModelProvider, passing the repositories and the category
 * id that were given to this factory, since that view model has no no-argument constructor.
 */
package com.lorlevex.news.features.category;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;

public class CategoryPostsViewModelFactory implements ViewModelProvider.Factory {

    private PostRepository repository;
    private UserRepository store;
    private int categoryId;

    public CategoryPostsViewModelFactory(PostRepository repository, UserRepository store, int categoryId) {
        this.repository = repository;
        this.store = store;
        this.categoryId = categoryId;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts a request for CategoryPostsViewModel or any supertype of it, and
        // every other class is rejected.
        if (!modelClass.isAssignableFrom(CategoryPostsViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // The cast holds because the check above limits T to CategoryPostsViewModel or one of its
        // supertypes. Each call builds a new instance.
        return (T) new CategoryPostsViewModel(repository, store, categoryId);
    }
}
