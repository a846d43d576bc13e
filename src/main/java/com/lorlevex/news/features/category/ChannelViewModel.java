package com.lorlevex.news.features.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MediatorLiveData;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.server.response.ntd.Channel;
import com.lorlevex.news.server.response.ntd.TimetableResponse;

import java.util.ArrayList;
import java.util.List;

public class ChannelViewModel extends ViewModel {
  public MediatorLiveData<List<Channel>> categories = new MediatorLiveData<>();
  public MediatorLiveData<TimetableResponse> response = new MediatorLiveData<>();

  public Channel category;
  private PostRepository repository;
  private LiveData<TimetableResponse> schedule;

  public ChannelViewModel(PostRepository repository, UserRepository sessionStore, Channel category) {
    this.repository = repository;
    this.category = category;
  }

  /**
   * Every refresh replaces the list with a single entry, the channel this model was built with.
   */
  public void refresh(boolean showProgressBar) {
    ArrayList<Channel> news = new ArrayList<>();
    news.add(category);
    categories.setValue(news);

    // The schedule is looked up by this channel's channelId, so the category passed to the
    // constructor must not be null by the time refresh runs. The previous refresh's source is
    // dropped, so only the newest schedule reaches response.
    if (schedule != null) response.removeSource(schedule);
    schedule = repository.getLiveSchedule(this.category.channelId);
    response.addSource(schedule, resp -> response.setValue(resp));
  }

  public void onStateUpdated(int FirstVisibleItemPosition, int FirstCompletelyVisibleItemPosition, int lastVisibleItemPosition) {

  }

}
