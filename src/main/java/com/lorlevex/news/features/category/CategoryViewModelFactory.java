/*
 * Lets ViewModelProvider build CategoryViewModel with the PostRepository given at construction.
 */
package com.lorlevex.news.features.category;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;

public class CategoryViewModelFactory implements ViewModelProvider.Factory{
    private PostRepository repository;

    public CategoryViewModelFactory(PostRepository repository) {
        this.repository = repository;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes CategoryViewModel or any supertype of it, such as ViewModel.class; any other
        // class throws.
        if(!modelClass.isAssignableFrom(CategoryViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // The unchecked cast holds because modelClass is CategoryViewModel or one of its
        // supertypes.
        return (T) new CategoryViewModel(repository);
    }
}
