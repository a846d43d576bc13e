/*
 * Keeps playback tied to the selected page of a VideoFeedFragment pager. On selection, the
 * previous page's cached fragment gets setControlsVisible(false), the new one gets
 * refreshPlayback(), and the position is stored in currentPage.
 */
package com.lorlevex.news.features.livechannel;

import androidx.viewpager.widget.ViewPager;

class FeedPageChangeListener implements ViewPager.OnPageChangeListener {
  final VideoFeedFragment fragment;

  FeedPageChangeListener(final VideoFeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Selecting the page that is already current skips the release step.
    if (fragment.currentPage != position) {
      final VideoCategoryFragment fragmentAt = (VideoCategoryFragment) fragment.pagerAdapter.getCachedFragment(fragment.currentPage);
      if (fragmentAt != null) fragmentAt.setControlsVisible(false);
    }
    final VideoCategoryFragment selected = (VideoCategoryFragment)
        fragment.pagerAdapter.getCachedFragment(position);
    if (selected != null) selected.refreshPlayback();

    fragment.currentPage = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
