/*
 * Builds `NotificationsViewModel` with the repository given to this factory, since the default
 * provider cannot pass constructor arguments.
 */
package com.lorlevex.news.features.notifications;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;

public class NotificationsViewModelFactory implements ViewModelProvider.Factory {

    private final PostRepository repository;

    public NotificationsViewModelFactory(PostRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Only `NotificationsViewModel` or its supertypes are accepted.
        if (modelClass.isAssignableFrom(NotificationsViewModel.class)) {
            //noinspection unchecked
            return (T) new NotificationsViewModel(repository);
        }
        // Any other requested class is rejected, so this factory cannot be reused for other view
        // models.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
