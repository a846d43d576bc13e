/*
 * Creates AuthViewModel with the post and user repositories given to the constructor, for
 * ViewModelProviders. Each create call builds a new model; the provider decides when to call it.
 */
package com.lorlevex.news.features.login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;

/**
 * ViewModel provider factory to instantiate AuthViewModel.
 * Required given AuthViewModel has a non-empty constructor
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private PostRepository postRepository;
    private UserRepository sessionRepository;

    public ViewModelFactory(PostRepository postRepository, UserRepository sessionRepository) {
        this.postRepository = postRepository;
        this.sessionRepository = sessionRepository;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom accepts AuthViewModel or any of its supertypes, such as ViewModel
        // itself, so such a request gets an AuthViewModel; any other class throws.
        if (modelClass.isAssignableFrom(AuthViewModel.class)) {
            return (T) new AuthViewModel(postRepository, sessionRepository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
