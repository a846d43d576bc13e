/*
 * Hosts a tabbed ViewPager of live channels. The data manager's channel list builds a
 * NewsPagerAdapter of LiveChannelFragment pages the first time a non-empty list arrives, and a
 * LivePageChangeListener keeps currentPage up to date. NewsPagerAdapter keeps weak references to
 * instantiated pages by position, so the page listener and onHiddenChanged can reach them. Each ad
 * loaded through onAdLoaded uses the request built in onCreate, and a result with request code 11
 * shares the post whose id is in lastNewsId.
 */
package com.lorlevex.news.features.livechannel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BasePlayerFragment;
import com.lorlevex.news.server.response.ntd.Channel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveStreamFragment extends BasePlayerFragment {
  /**
   * Written by LivePageChangeListener; it starts at 0, the first tab.
   */
  public int currentPage;
  protected NewsPagerAdapter pagerAdapter;
  private ArrayList<PostModel> items = new ArrayList<>();
  private PublisherAdRequest adRequest;
  private long lastNewsId;

  /**
   * The arguments always ask for viewpager mode, which onCreate() reads into useDelayedSelector.
   */
  public static LiveStreamFragment newInstance() {
    LiveStreamFragment fragment = new LiveStreamFragment();
    Bundle args = new Bundle();
    args.putBoolean("viewpager_mode", true);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
      useDelayedSelector = getArguments().getBoolean("viewpager_mode");
    // Built once per fragment creation and reused for every ad.
    adRequest = new PublisherAdRequest.Builder().build();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_live_stream, container, false);
    final ViewPager viewPager = root.findViewById(R.id.viewpager);
    setupPager(viewPager);
    final TabLayout tab = root.findViewById(R.id.tabs);
    // The pager has no adapter yet; setupWithViewPager follows the adapter set later by the
    // observer, so tabs appear once channels arrive.
    tab.setupWithViewPager(viewPager);
    return root;
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  protected void setupPager(ViewPager viewPager) {
    AppContainer.getInstance(getActivity().getApplication()).getDataManager().getChannelList()
        .observe(getViewLifecycleOwner(), items -> {
          // The adapter and its page listener are built once, and only for a non-empty list.
          // Later deliveries leave them alone.
          if (pagerAdapter == null && items.size() > 0) {
            // Behavior 1 is FragmentStatePagerAdapter's resume-only-current-fragment mode, and the
            // empty list is replaced by the channels just below.
            pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), 1,
                2, new ArrayList<>());

            // Keeps two pages on each side alive, so up to five channel fragments exist at once.
            viewPager.setOffscreenPageLimit(2);
            pagerAdapter.items = items;
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new LivePageChangeListener(this));
          }

        });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (items.isEmpty()) {

    }
  }

  @Override
  public void onBookmarkClicked(PostModel model) {

  }

  @Override
  public void onPostOpened(PostModel model) {

  }

  @Override
  public void onPostClicked(RecyclerView.ViewHolder vh, View view, PostModel model, int adapterPosition) {
    super.onPostClicked(vh, view, model, adapterPosition);
  }

  @Override
  public void onPlayProgressUpdated(long postId, long position) {

  }

  @Override
  public void onAdLoaded(FrameLayout holder, PublisherAdView adView, int position) {
    super.onAdLoaded(holder, adView, position);
    // Every loaded ad view gets the same adRequest.
    adView.loadAd(adRequest);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Request code 11 triggers sharePost with the stored lastNewsId.
      case 11:
        AppContainer.getInstance(getContext()).getDataManager().sharePost(lastNewsId);
        break;
    }
  }

  @Override
  public void onPostAction(int position, int action) {

  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden && pagerAdapter != null) {
      // On being hidden, setControlsVisible(false) is applied to the current page's fragment,
      // if it still exists.
      LiveChannelFragment fragmentAt = (LiveChannelFragment) pagerAdapter.getFragmentAt(currentPage);
      if (fragmentAt != null) fragmentAt.setControlsVisible(false);
    }

  }

  public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    public List<Channel> items = new ArrayList<>();
    protected int limit;
    /**
     * Position-to-page map filled by instantiateItem and emptied by destroyItem, so lookups never
     * revive a page.
     */
    protected HashMap<Integer, WeakReference<Fragment>> fragments;

    public NewsPagerAdapter(FragmentManager fm, int behavior, int limit,
                            ArrayList<Channel> items) {
      super(fm, behavior);
      this.limit = limit;
      fragments = new HashMap<>();
      this.items = items;
    }


    @Override
    public Fragment getItem(int position) {
      // Each page is built from its channel, with true as the second argument.
      return LiveChannelFragment.newInstance(items.get(position), true);
    }

    public Fragment getFragmentAt(int position) {
      // Null when the position was never instantiated, was destroyed, or its fragment has been
      // collected.
      return fragments.get(position) == null ? null : fragments.get(position).get();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Removed before the superclass call, so getFragmentAt stops returning the page right away.
      fragments.remove(position);
      super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Tab titles come from the channel's chineseName.
      return items.get(position).chineseName;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // The superclass returns the existing fragment for the position or one built by getItem, and
      // either one is recorded.
      Object object = super.instantiateItem(container, position);
      fragments.put(position, new WeakReference<>((Fragment) object));
      return object;
    }
  }
}
