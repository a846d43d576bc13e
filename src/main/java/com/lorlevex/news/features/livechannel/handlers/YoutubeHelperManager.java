/*
 * Keeps one YoutubePlayerHelper per ToroPlayer and places each helper's YouTube fragment inside
 * the player's parent view. attach() reuses or creates the helper, removes any fragment it still
 * had, adds a new full-size FrameLayout with a generated id to the parent, and commits a fresh
 * YoutubeFragment into it. detach() forgets the helper and either removes its fragment or releases
 * it directly. Every transaction uses commitNow, so fragment callbacks have run before the method
 * returns. Every helper made here shares the listener given to the constructor.
 */
package com.lorlevex.news.features.livechannel.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.ene.toro.ToroPlayer;

import java.util.HashMap;
import java.util.Map;

public final class YoutubeHelperManager {
  private final FragmentManager fragmentManager;
  private final Map<ToroPlayer, YoutubePlayerHelper> helpers = new HashMap<>();
  private final YoutubePlayerHelper.PlayerListener listener;

  public YoutubeHelperManager(FragmentManager fragmentManager, YoutubePlayerHelper.PlayerListener listener) {
    this.fragmentManager = fragmentManager;
    this.listener = listener;
  }

  public YoutubePlayerHelper attach(ViewGroup parent, ToroPlayer player, String videoId) {
    View playerView = player.getPlayerView();
    im.ene.toro.ToroUtil.checkNotNull(playerView);

    int id = playerView.getId();
    // An id of View.NO_ID stops attach with IllegalStateException before any helper or fragment is
    // made.
    if (id == View.NO_ID) {
      throw new IllegalStateException("PlayerView must have a valid Id. Found: " + id);
    }

    YoutubePlayerHelper helper = helpers.get(player);

    // Removing the old fragment runs its onDestroyView, which releases the reused helper and
    // clears helper.fragment before the new fragment is added.
    if (helper != null && helper.fragment != null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(helper.fragment);
      transaction.commitNow();
    }

    // videoId is fixed when the helper is created, so a later attach for the same player with a
    // different id keeps the first one.
    if (helper == null) {
      helper = new YoutubePlayerHelper(player, videoId);
      helper.setListener(listener);

      helpers.put(player, helper);
    }

    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    // Each attach adds another frame to parent; frames from earlier calls are not removed here.
    FrameLayout frameLayout = new FrameLayout(parent.getContext());
    frameLayout.setId(ViewCompat.generateViewId());
    frameLayout.setLayoutParams(params);
    parent.addView(frameLayout);

    helper.setContainerId(frameLayout.getId());

    YoutubeFragment fragment = new YoutubeFragment();
    // The helper is set before the commit so that onViewCreated, running inside commitNow, can
    // link it back to this fragment.
    fragment.setHelper(helper);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(frameLayout.getId(), fragment);
    transaction.commitNow();

    return helper;
  }

  public void detach(ToroPlayer player) {
    // An unknown player gives null from remove, and detach does nothing.
    YoutubePlayerHelper helper = helpers.remove(player);

    if (helper != null) {
      // Removing the fragment releases the helper through onDestroyView(); a helper with no fragment is
      // released directly.
      if (helper.fragment != null) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(helper.fragment);
        transaction.commitNow();
      } else {
        helper.release();
      }
      // The listener is cleared only after teardown, so onHelperReleased still reaches it during
      // the release above.
      helper.setListener(null);
    }
  }
}
