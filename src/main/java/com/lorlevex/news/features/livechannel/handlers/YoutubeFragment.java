package com.lorlevex.news.features.livechannel.handlers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.google.android.youtube.player.d_2;

/**
 * Hosts a YoutubePlayerHelper and ties its release to this fragment's lifecycle.
 */
public class YoutubeFragment extends d_2 {
  private YoutubePlayerHelper helper;

  @Override public void V() {
    super.V();
  }

  @Override public void X() {
    super.X();
    // Release the player, then clear both references so neither object keeps the other alive.
    if (helper != null) {
      helper.j();
      helper.fragment = null;
      helper = null;
    }
  }

  @Override public void Z() {
    super.Z();
  }

  @Override public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    // Link back so the helper can reach this fragment; setHelper must run before this call to take
    // effect.
    if (helper != null) {
      helper.fragment = this;
    }
  }

  public void setHelper(YoutubePlayerHelper helper) {
    this.helper = helper;
  }

  @Override public void c(Bundle outState) {
    super.c(outState);
  }

  @Override public void c0() {
    super.c0();
    if (helper != null) {
      helper.j();
    }
  }

  @Override public void e(Bundle outState) {
    super.e(outState);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
}
