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
import androidx.fragment.app.s;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

/**
 * A tabbed pager of live channels, with one LiveChannelFragment per channel.
 */
public class LiveStreamFragment extends BasePlayerFragment {
  public int currentPage;
  protected NewsPagerAdapter pagerAdapter;
  private ArrayList<PostModel> items = new ArrayList<>();
  private com.google.android.gms.ads.doubleclick.d_2 adLoader;
  private long lastNewsId;

  /**
   * The arguments always ask for viewpager mode, which c() reads into useDelayedSelector.
   */
  public static LiveStreamFragment newInstance() {
    LiveStreamFragment fragment = new LiveStreamFragment();
    Bundle args = new Bundle();
    args.putBoolean("viewpager_mode", true);
    fragment.m(args);
    return fragment;
  }

  @Override
  public void c(Bundle savedInstanceState) {
    super.c(savedInstanceState);
    if (l() != null)
      useDelayedSelector = l().getBoolean("viewpager_mode");
    adLoader = new com.google.android.gms.ads.doubleclick.d_2.a_2().a();

  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_live_stream, container, false);
    final ViewPager viewPager = root.findViewById(R.id.viewpager);
    setupPager(viewPager);
    final TabLayout tab = root.findViewById(R.id.tabs);
    tab.setupWithViewPager(viewPager);
    return root;
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  protected void setupPager(ViewPager viewPager) {
    AppContainer.getInstance(e().getApplication()).getDataManager().getLiveChannels()
        .a(J(), items -> {
          // The adapter is built once, and only for a non-empty list. Later deliveries leave it
          // alone.
          if (pagerAdapter == null && items.size() > 0) {
            pagerAdapter = new NewsPagerAdapter(m(), 1,
                2, new ArrayList<>());

            viewPager.setOffscreenPageLimit(2);
            pagerAdapter.items = items;
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
          }
          // The listener is added on every delivery, including an empty one.
          viewPager.addOnPageChangeListener(new LivePageChangeListener(this));

        });
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);

  }

  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
  }

  @Override
  public void c0() {
    super.c0();
  }

  @Override
  public void V() {
    super.V();
  }

  @Override
  public void a(Context context) {
    super.a(context);

  }

  @Override
  public void X() {
    super.X();
  }

  @Override
  public void a0() {
    super.a0();
    if (items.isEmpty()) {

    }
  }

  @Override
  public void onPostOpened(PostModel model) {

  }

  @Override
  public void onPostShared(PostModel model) {

  }

  @Override
  public void onPostClicked(RecyclerView.ViewHolder vh, View view, PostModel model, int adapterPosition) {
    super.onPostClicked(vh, view, model, adapterPosition);
  }

  @Override
  public void onPlayProgressUpdated(long position, long totalDuration) {

  }

  @Override
  public void onAdLoaded(FrameLayout holder, PublisherAdView adView, int position) {
    super.onAdLoaded(holder, adView, position);
    // Every loaded ad view gets the same adLoader.
    adView.a(adLoader);
  }

  @Override
  public void a(int requestCode, int resultCode, Intent data) {
    // Request code 11 refreshes news from lastNewsId. Other codes are ignored, and super is not
    // called.
    switch (requestCode) {
      case 11:
        AppContainer.getInstance(n()).getDataManager().refreshNews(lastNewsId);
        break;
    }
  }

  @Override
  public void onPositionsChanged(int higherPosition, int lowerPosition) {

  }

  @Override
  public void a(boolean visible) {
    super.a(visible);
    if (visible && pagerAdapter != null) {
      // On becoming visible, setControlsVisible(false) is applied to the current page's fragment,
      // if it still exists.
      LiveChannelFragment fragmentAt = (LiveChannelFragment) pagerAdapter.getFragmentAt(currentPage);
      if (fragmentAt != null) fragmentAt.setControlsVisible(false);
    }

  }

  /**
   * Tracks page fragments by position through weak references, so the lookup never keeps a page
   * alive.
   */
  public class NewsPagerAdapter extends s {
    public List<Channel> items = new ArrayList<>();
    protected int limit;
    protected HashMap<Integer, WeakReference<Fragment>> fragments;

    public NewsPagerAdapter(androidx.fragment.app.m fm, int behavior, int limit,
                            ArrayList<Channel> items) {
      super(fm, behavior);
      this.limit = limit;
      fragments = new HashMap<>();
      this.items = items;
    }


    @Override
    public Fragment a(int position) {
      return LiveChannelFragment.newInstance(items.get(position), true);
    }

    public Fragment getFragmentAt(int position) {
      return fragments.get(position) == null ? null : fragments.get(position).get();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // The entry is removed first, so getFragmentAt stops returning a page that is being
      // destroyed.
      fragments.remove(position);
      super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The tab title is the channel's chineseName.
      return items.get(position).chineseName;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      Object object = super.instantiateItem(container, position);
      // The entry is recorded after super, so it holds whichever fragment the base adapter
      // returned, new or reused.
      fragments.put(position, new WeakReference<>((Fragment) object));
      return object;
    }
  }
}
