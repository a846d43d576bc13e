/*
 * Fills the inherited pager from the news menu list and builds a new HomePagerAdapter each time
 * that list is emitted. It also keeps currentPage in step with the page the user selects, and lets
 * callers switch pages once the pager exists.
 */
package com.lorlevex.news.features.home;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.HomeNewsFragment;

/**
 * The home tab: one page per news menu entry, each an ItemListFragment of that term's posts.
 */
public class HomeTabsFragment extends HomeNewsFragment {

    public static HomeTabsFragment newInstance() {
        return new HomeTabsFragment();
    }

    @Override
    protected void onViewPagerReady(ViewPager viewPager) {
        // The observer is tied to the view lifecycle. Every emission replaces both the pager's
        // adapter and the pagerAdapter field, so the pages always follow the latest menu list.
        AppContainer.getInstance(requireContext().getApplicationContext()).getDataManager().getNewsMenuList()
                .observe(getViewLifecycleOwner(), terms -> viewPager.setAdapter(pagerAdapter = new HomePagerAdapter(
                        getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, 0, terms, null)));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    @Override
    protected void onTabLayoutReady(TabLayout tabLayout) {
    }

    /**
     * Does nothing while viewPager is still null, so a page asked for before the pager is ready is
     * dropped.
     */
    public void selectPage(int page, boolean smoothScroll) {
        if (viewPager != null) viewPager.setCurrentItem(page, smoothScroll);
    }
}
