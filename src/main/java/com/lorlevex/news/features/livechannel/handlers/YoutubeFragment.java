/*
 * Hosts a YouTube player view and ties a YoutubePlayerHelper's lifetime to its own. The helper is
 * handed in through setHelper, is linked to this fragment once the view exists, and is released
 * when the fragment stops or its view is destroyed. When the view is destroyed, the link is cut in
 * both directions.
 */
package com.lorlevex.news.features.livechannel.handlers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YoutubeFragment extends YouTubePlayerSupportFragment {
  private YoutubePlayerHelper helper;

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Besides releasing the player, clearing helper.fragment makes the helper drop later play
    // messages and report itself not visible, since both need a fragment.
    if (helper != null) {
      helper.release();
      helper.fragment = null;
      helper = null;
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setHelper must be called before the view is created, or the helper never learns which
    // fragment hosts it.
    if (helper != null) {
      helper.fragment = this;
    }
  }

  public void setHelper(YoutubePlayerHelper helper) {
    this.helper = helper;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onStop() {
    super.onStop();
    // Each stop releases the player and drops the helper's handler, but the link stays, so a later
    // initialize can reuse this fragment.
    if (helper != null) {
      helper.release();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
