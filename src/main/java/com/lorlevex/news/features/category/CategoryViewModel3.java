package com.lorlevex.news.features.category;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.server.response.ntd.Channel;
import com.lorlevex.news.server.response.ntd.TimetableResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewModel3 extends ViewModel {
  public p<List<Channel>> categories = new p<>();
  public p<TimetableResponse> response = new p<>();

  public Channel category;
  private PostRepository repository;

  public CategoryViewModel3(PostRepository repository, UserRepository sessionStore, Channel category) {
    this.repository = repository;
    this.category = category;
  }

  /**
   * Every refresh replaces the list with a single entry, the channel this model was built with.
   */
  public void refresh(boolean showProgressBar) {
    ArrayList<Channel> news = new ArrayList<>();
    news.add(category);
    categories.b(news);

    // The schedule is looked up by this channel's channelId, so the category passed to the
    // constructor must not be null by the time refresh runs.
    response.a(repository.getLiveSchedule(this.category.channelId), resp -> response.b(resp));
  }

  public void onStateUpdated(int FirstVisibleItemPosition, int FirstCompletelyVisibleItemPosition, int lastVisibleItemPosition) {

  }

}
