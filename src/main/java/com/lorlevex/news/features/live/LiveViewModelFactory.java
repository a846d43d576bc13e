/*
 * Builds LiveViewModel with the repository given to its constructor and throws
 * IllegalArgumentException for any other requested class.
 */
package com.lorlevex.news.features.live;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;

public class LiveViewModelFactory implements ViewModelProvider.Factory {

    private PostRepository repository;

    public LiveViewModelFactory(PostRepository provider) {
        this.repository = provider;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check accepts LiveViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(LiveViewModel.class)) {
            return (T) new LiveViewModel(repository);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
