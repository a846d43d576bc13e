/*
 * Creates ArticleDetailViewModel instances for a ViewModelProvider, passing in the post and user
 * repositories this factory holds; any other requested class is rejected with
 * IllegalArgumentException.
 */
package com.lorlevex.news.features.articledetails;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private PostRepository repository;
    private UserRepository userRepository;

    public ViewModelFactory(PostRepository repository, UserRepository userRepository) {
        this.repository = repository;
        this.userRepository = userRepository;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a supertype of ArticleDetailViewModel, such as ViewModel
        // itself, which keeps the unchecked cast valid.
        if (modelClass.isAssignableFrom(ArticleDetailViewModel.class)) {
            return (T) new ArticleDetailViewModel(repository, userRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
