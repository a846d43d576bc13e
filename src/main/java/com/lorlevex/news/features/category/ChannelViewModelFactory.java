/*
 * Builds a ChannelViewModel through ViewModelProvider, handing every instance it creates the
 * repository, session store and channel given to its constructor.
 */
package com.lorlevex.news.features.category;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.server.response.ntd.Channel;

public class ChannelViewModelFactory implements ViewModelProvider.Factory {
  private PostRepository repository;
  private UserRepository sessionStore;
  public Channel category;

  public ChannelViewModelFactory(PostRepository repository, UserRepository sessionStore, Channel category) {
    this.repository = repository;
    this.sessionStore = sessionStore;
    this.category = category;
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    // This is true when modelClass is ChannelViewModel or one of its supertypes. Any other class
    // throws.
    if (modelClass.isAssignableFrom(ChannelViewModel.class)) {
      // The unchecked cast holds because this branch runs only when T can hold a ChannelViewModel.
      return (T) new ChannelViewModel(repository, sessionStore, category);
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
