/*
 * Shows one channel's live stream as a single-item video list, with a text list of its timetable
 * below it. onCreateView restores the channel from saved state and builds the recycler, adapter
 * and scroll listener. onViewCreated then runs loadChannel, which creates the ChannelViewModel,
 * starts a refresh and rebuilds the schedule list on every timetable response. The live item's
 * address joins the first route's server, prefix and mobile bitrate, then adds "/playlist.m3u8".
 * The channel lives in a field that newInstance sets and onSaveInstanceState writes out, so a
 * recreated view can rebuild the item.
 */
package com.lorlevex.news.features.livechannel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.category.ChannelViewModel;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.livechannel.adapters.VideoAdapter;
import com.lorlevex.news.server.response.ntd.Channel;
import com.lorlevex.news.server.response.ntd.StreamInfo;
import com.lorlevex.news.server.response.ntd.TimetableEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveChannelFragment extends FullScreenPlayerBaseFragment {
  protected ListView scheduleList;
  /**
   * Set by newInstance or restored in onCreateView from the "mLiveChannel" key; loadChannel uses
   * it without a null check.
   */
  private Channel liveChannel;
  private VideoAdapter adapter;
  /**
   * Both initRecycler and loadChannel assign a new list here instead of clearing it, so the
   * adapter gets a fresh list each time.
   */
  public ArrayList<PostModel> items = new ArrayList<>();
  private ChannelViewModel viewModel;

  /**
   * Runs from onViewCreated, after onCreateView has run initRecycler. So adapter already exists
   * here. liveChannel must be non-null, and its channelRoute must hold at least one entry.
   */
  private void loadChannel() {
    AppContainer appContainer =
        AppContainer.getInstance(getContext().getApplicationContext());
    ViewModelProvider.Factory categoryViewModelFactory =
        appContainer.createChannelViewModelFactory(liveChannel);
    // The provider is scoped to this fragment, so a later view of the same fragment gets the
    // existing ChannelViewModel back rather than a new one from the factory.
    viewModel =
        ViewModelProviders.of(this, categoryViewModelFactory).get(ChannelViewModel.class);
    viewModel.refresh(true);
    // Bound to the view's lifecycle, so the observer stops when the view is destroyed, and each
    // new view adds its own.
    viewModel.response.observe(
        getViewLifecycleOwner(),
        response -> {
          ArrayList<String> schedule = new ArrayList<>();
          for (TimetableEntry entry : response.timetable) {
            // Each row is the air date, eight spaces, then the title, e.g. "20:00" and "News" give
            // "20:00        News".
            schedule.add(entry.airDate + "        " + entry.programTitle);
          }
          setScheduleItems(schedule.toArray(new String[schedule.size()]));
        });

    items = new ArrayList<>();
    PostEntity postModels = new PostEntity();

    // single entry that plays the channel's live stream
    postModels.id = 0L;
    postModels.thumbnailSmall = liveChannel.thumbnailSmall;
    postModels.thumbnail = liveChannel.thumbnail;
    // Only the first route is used, and an empty channelRoute makes get(0) throw
    // IndexOutOfBoundsException. The parts are joined with nothing between them: server S, prefix
    // P and bitrate B give S+P+B+"/playlist.m3u8", so any separators must already be inside the
    // fields.
    StreamInfo channel = liveChannel.channelRoute.get(0);
    String url =
        String.format(
            "%s%s%s/playlist.m3u8",
            channel.channelServer, channel.channelPrefix, channel.mobileBitrate);
    postModels.title = liveChannel.chineseName;
    postModels.featuredVideoUrl = url;
    postModels.hidePlayer = true;
    PostWrapper postWrapper = new PostWrapper(postModels);
    items.add(postWrapper);
    // Replaces the list that initRecycler handed to the adapter with an identical single item.
    adapter.setItems(items);
  }

  /**
   * The body runs only while attached to an activity, and the cast throws ClassCastException if
   * the host is not a HomeActivity.
   */
  private void initRecycler() {
    HomeActivity activity = (HomeActivity) getActivity();

    if (activity != null) {
      items = new ArrayList<>();
      PostEntity postModels = new PostEntity();
      // Without a channel the adapter starts with an empty list.
      if (liveChannel != null) {
        postModels.id = 0L;
        postModels.thumbnailSmall = liveChannel.thumbnailSmall;
        postModels.thumbnail = liveChannel.thumbnail;
        StreamInfo channel = liveChannel.channelRoute.get(0);
        String url =
            String.format(
                "%s%s%s/playlist.m3u8",
                channel.channelServer, channel.channelPrefix, channel.mobileBitrate);
        postModels.title = liveChannel.chineseName;
        postModels.featuredVideoUrl = url;
        postModels.hidePlayer = true;
        PostWrapper postWrapper = new PostWrapper(postModels);
        items.add(postWrapper);
      }
      layoutManager = new LinearLayoutManager(getContext());
      container.setLayoutManager(layoutManager);

      setupPlayerSelector();
      // currentPosition comes from the "category" argument read in onCreate, and container was
      // assigned in onCreateView just before this call.
      adapter = new VideoAdapter(getContext(), currentPosition, items, helperManager, container);
      adapter.setListener(this);
      container.setAdapter(adapter);
      // The adapter also serves as the container's cache manager.
      container.setCacheManager(adapter);
      container.addOnScrollListener(
          new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              super.onScrolled(recyclerView, dx, dy);
              int totalItemCount = layoutManager.getItemCount();
              int visibleItemCount = layoutManager.getChildCount();
              int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

              // Sends the layout state on every scroll event; viewModel is only assigned later, in
              // loadChannel from onViewCreated.
              viewModel.onStateUpdated(visibleItemCount, lastVisibleItemPosition, totalItemCount);
            }
          });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, and so its liveChannel field, across activity recreation, while the
    // view is still rebuilt.
    setRetainInstance(true);
    if (getArguments() != null) {
      // Bundle getters give 0 and false for missing keys, which is the case for instances made by
      // newInstance.
      currentPosition = getArguments().getInt("category");
      viewPagerMode = getArguments().getBoolean("viewpager_mode");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("mLiveChannel", liveChannel);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  public static LiveChannelFragment newInstance(Channel channel, boolean showAsStandalone) {
    LiveChannelFragment fragment = new LiveChannelFragment();

    // The channel goes only into the field; the arguments bundle stays empty.
    fragment.liveChannel = channel;
    Bundle args = new Bundle();

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadChannel();
  }

  public void setScheduleItems(String[] items) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < items.length; i++) {
      list.add(items[i]);
    }
    // A new adapter replaces the previous one on each timetable response.
    ScheduleAdapter adapter =
        new ScheduleAdapter(
            getActivity(),
            android.R.layout.simple_list_item_1,
            list);
    scheduleList.setAdapter(adapter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.item_live_ntd, container, false);
    this.container = view.findViewById(R.id.live_recycle_view);
    scheduleList = view.findViewById(R.id.live_schedule_list);

    if (savedInstanceState != null) {
      // Covers the case where the field was lost but the saved bundle survived.
      liveChannel = savedInstanceState.getParcelable("mLiveChannel");
    }
    initRecycler();
    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser) {
      setMenuVisibility(false);
    }
  }

  /**
   * Gives each row a stable id equal to its string's index at construction; a duplicate string
   * maps to its last index, so repeated rows share an id.
   */
  private class ScheduleAdapter extends ArrayAdapter<String> {
    HashMap<String, Integer> mIdMap = new HashMap<>();

    public ScheduleAdapter(Context context, int textViewResourceId, List<String> objects) {
      super(context, textViewResourceId, objects);
      for (int i = 0; i < objects.size(); ++i) {
        mIdMap.put(objects.get(i), i);
      }
    }

    @Override
    public long getItemId(int position) {
      String type = getItem(position);
      // The lookup always finds the key, because the map was built from the same list the adapter
      // holds.
      return mIdMap.get(type);
    }

    @Override
    public boolean hasStableIds() {
      return true;
    }
  }
}
