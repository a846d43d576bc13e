/*
 * Base fragment that inflates a ViewPager and a TabLayout and hands each to the subclass:
 * onViewPagerReady runs before the tabs are linked to the pager, and onTabLayoutReady runs after.
 * HomePagerAdapter builds its pages from two static CodeLabel lists shared by every adapter
 * instance, choosing the list by mode. It also keeps weak references to the fragments it
 * instantiates, so callers can look up a live page by position.
 */
package com.lorlevex.news.features;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.features.livechannel.VideoCategoryFragment;
import com.lorlevex.news.features.home.ItemListFragment;
import com.lorlevex.news.server.response.ntd.CodeLabel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for fragments showing a tabbed pager of categories
 */
public abstract class HomeNewsFragment extends Fragment
{
    protected ViewPager viewPager;
    public int currentPage;
    public HomePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate(R.layout.fragment_home_news, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        // Runs before setupWithViewPager, which builds the tabs from the pager's adapter, so an
        // adapter set here is already in place when the tabs are created.
        onViewPagerReady(viewPager);

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        onTabLayoutReady(tabLayout);

        view.findViewById(R.id.viewpager_mask);

        return view;
    }

    protected abstract void onViewPagerReady(ViewPager viewPager);
    protected abstract void onTabLayoutReady(TabLayout tabLayout);

    /*
        Interface Overrides
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
    }


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Keeps the instance across configuration changes; setHasOptionsMenu lets the fragment
        // take part in the options menu.
        setRetainInstance( true );
        setHasOptionsMenu( true );
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public static class HomePagerAdapter extends FragmentStatePagerAdapter
    {
        protected int mode;
        /**
         * Static, so a list given to any adapter's constructor replaces it for every adapter,
         * including adapters already created.
         */
        protected static ArrayList<CodeLabel> items = new ArrayList();
        protected static ArrayList<CodeLabel> altItems = new ArrayList();
        /**
         * Weak values let a page fragment be freed without this cache keeping it alive.
         */
        private HashMap<Integer, WeakReference<Fragment>> fragmentCache = new HashMap();

        public HomePagerAdapter( FragmentManager fm, int sourceId, int mode, ArrayList<CodeLabel> newsItems, ArrayList<CodeLabel> tvItems)
        {
            super( fm, sourceId );
            fragmentCache = new HashMap();
            this.mode = mode;

            // replaces the shared item lists when new ones are given
            if (newsItems != null) {
                // A null argument keeps whatever list an earlier adapter set.
                items = newsItems;
            }
            if (tvItems != null) {
                altItems = tvItems;
            }

        }

        /**
         * Creates the page fragment for the given position
         */
        @Override
        public Fragment getItem( int position )
        {
            Fragment fragment;
            // Mode 1 builds video category pages from altItems; any other mode builds item list
            // pages from items. Positions are therefore bounded by the same list that getCount
            // sizes.
            switch (mode) {
                case 1:
                    fragment = VideoCategoryFragment.newInstance(altItems.get(position).code, true);
                    break;
                default:
                    fragment = ItemListFragment.newInstance(items.get(position).code, true);
                    break;
            }

            return fragment;
        }

        public Fragment getCachedFragment(int position) {
            // Null when the position was never instantiated, has been destroyed, or its fragment
            // has been garbage collected.
            return fragmentCache.get(position) == null ? null : fragmentCache.get(position).get();
        }

        // cleans the fragment cache
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass destroys the page, so the cache holds only positions
            // that are currently instantiated.
            fragmentCache.remove(position);

            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount()
        {
            // Sizes the same list that getItem and getPageTitle read: altItems for mode 1, items
            // for every other mode, so modes 0, 2 and any other value agree.
            switch (mode) {
                case 0:
                    return items.size();
                case 1:
                    return altItems.size();
                default:
                    return items.size();
            }
        }

        @Override
        public CharSequence getPageTitle( int position )
        {
            switch (mode) {
                case 2:
                    return items.get( position ).label;
                case 1:
                    return altItems.get( position ).label;
                default:
                    return items.get( position ).label;
            }
        }

        /**
         * Keeps a weak reference to each instantiated fragment by position
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment it already holds for this position; either way
            // the cache entry is refreshed with it.
            Object newFragment = super.instantiateItem(container, position);
            fragmentCache.put(position, new WeakReference<>((Fragment) newFragment));

            return newFragment;
        }

    }
}
