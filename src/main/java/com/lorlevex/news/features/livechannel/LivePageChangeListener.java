/*
 * Keeps live playback tied to the selected page of a LiveStreamFragment pager. On selection, the
 * previous page's fragment gets setControlsVisible(false), the new one gets rescanPlayers(), and
 * the position is stored in currentPage.
 */
package com.lorlevex.news.features.livechannel;

import androidx.viewpager.widget.ViewPager;

class LivePageChangeListener implements ViewPager.OnPageChangeListener {
  final LiveStreamFragment fragment;

  LivePageChangeListener(final LiveStreamFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    if (fragment.currentPage != position) {
      final LiveChannelFragment fragmentAt =
          (LiveChannelFragment) fragment.pagerAdapter.getFragmentAt(fragment.currentPage);
      if (fragmentAt != null) fragmentAt.setControlsVisible(false);
    }
    final LiveChannelFragment selected = (LiveChannelFragment)
        fragment.pagerAdapter.getFragmentAt(position);
    if (selected != null) selected.rescanPlayers();

    fragment.currentPage = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
