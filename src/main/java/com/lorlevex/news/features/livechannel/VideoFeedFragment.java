/*
 * Tabbed video-on-demand feed. onCreateView inflates the layout, passes the pager to
 * onViewPagerReady and attaches the tabs. Each VOD menu delivery sets a new HomePagerAdapter,
 * stored in the inherited pagerAdapter, and adds a FeedPageChangeListener. onHiddenChanged turns
 * off the controls of the current page when the feed is hidden.
 */
package com.lorlevex.news.features.livechannel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.HomeNewsFragment;

public class VideoFeedFragment extends HomeNewsFragment {

    @SuppressWarnings("unused")
    public static VideoFeedFragment newInstance(int columnCount) {
        VideoFeedFragment fragment = new VideoFeedFragment();
        Bundle args = new Bundle();
        // Stored under "column-count"; onCreate reads this key back.
        args.putInt("column-count", columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onTabLayoutReady(TabLayout tabs) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes but its view is rebuilt, so onViewPagerReady
        // observes the menu again with the new view owner.
        setRetainInstance(true);
        if (getArguments() != null) {
            getArguments().getInt("column-count");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_video, container, false);
        final ViewPager viewPager = root.findViewById(R.id.viewpager);
        onViewPagerReady(viewPager);
        final TabLayout tab = root.findViewById(R.id.tabs);
        tab.setupWithViewPager(viewPager);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onViewPagerReady(ViewPager viewPager) {
        AppContainer.getInstance(getActivity().getApplication()).getDataManager().getVodMenu()
                .observe(getViewLifecycleOwner(), channels -> {
                    viewPager.setAdapter(pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), 1,
                            1, null, channels));
                    viewPager.setOffscreenPageLimit(2);
                    // One listener is added per delivery, alongside any added by earlier
                    // deliveries.
                    viewPager.addOnPageChangeListener(new FeedPageChangeListener(this));
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On being hidden, setControlsVisible(false) is applied to the current page, if that
        // page's fragment is cached.
        if (hidden && pagerAdapter != null) {
            VideoCategoryFragment fragment = (VideoCategoryFragment) pagerAdapter.getCachedFragment(currentPage);
            if (fragment != null) fragment.setControlsVisible(false);
        }
    }
}
