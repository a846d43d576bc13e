/*
 * Base for fragments that list video posts in a toro Container and can move a player full screen
 * and back. onPostClicked handles clicks. A thumbnail starts the holder, and the full-screen
 * button either opens a VideoFullScreenDialog through openFullScreen or dismisses the one showing.
 * The dialog returns the view through restoreView, which uses layoutManager to find the item's
 * video_area again. container and layoutManager are never assigned here, so they must be set
 * before setupPlayerSelector, onPostClicked or onDestroyView run. playerHelper comes from
 * onPlayerInitialized and is needed only for YouTube views.
 */
package com.lorlevex.news.features.livechannel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.BaseDefaultVideoViewHolder;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.features.livechannel.adapters.PlayingOnlySelector;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.features.livechannel.handlers.YoutubePlayerHelper;
import com.lorlevex.news.helpers.PlayerUtils;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

public abstract class FullScreenPlayerBaseFragment extends Fragment implements BaseFullScreenDialog.FullScreenListener, PostAdapterCallbacks, YoutubePlayerHelper.PlayerListener {
  protected LinearLayoutManager layoutManager;
  protected PlayerSelector playerSelector;
  protected Container container;
  protected int currentPosition;
  protected YoutubeHelperManager helperManager;
  /**
   * When true, setupPlayerSelector waits 500 ms before attaching the selector.
   */
  protected boolean viewPagerMode = false;
  private YoutubePlayerHelper playerHelper;
  /**
   * The dialog opened by openFullScreen, or null; restoreView, the dismiss branch and
   * onDestroyView each clear it.
   */
  private BaseFullScreenDialog fullScreenDialog;

  /**
   * True only while a dialog exists, getDialog() is non-null and showing, and isRemoving() is
   * false. Otherwise the
   * next full-screen click opens a new dialog instead of closing one.
   */
  private boolean isFullScreenShowing() {
    BaseFullScreenDialog d = fullScreenDialog;
    return d != null && d.getDialog() != null && d.getDialog().isShowing() && !d.isRemoving();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Leaving the screen calls setControlsVisible(false) for this list's players.
    setControlsVisible(false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public void setControlsVisible(boolean visible) {
    // Passes the container and the flag to PlayerUtils.releasePlayers; page listeners and hide
    // handlers call it with false.
    PlayerUtils.releasePlayers(container, visible);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onDestroyView() {
    // Every reference is dropped before super.onDestroyView(). container must still be non-null here, or the
    // next line throws.
    layoutManager = null;
    // Every child of the container's parent is removed, not only the container.
    if (container.getParent() != null) ((ViewGroup) container.getParent()).removeAllViews();
    container.setLayoutManager(null);
    container.setAdapter(null);
    container.setCacheManager(null);
    container.clearOnScrollListeners();
    container = null;
    helperManager = null;
    playerHelper = null;
    fullScreenDialog = null;
    playerSelector = null;
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onResume() {
    super.onResume();
    // The selector is attached again after 200 ms. The inner null check covers onDestroyView() clearing
    // container during that delay.
    if (container != null)
      container.postDelayed(() -> {
        if (container != null) container.setPlayerSelector(playerSelector);
      }, 200);

  }

  public void setupPlayerSelector() {
    // A new selector replaces any earlier one, and onResume reattaches whichever one is current.
    playerSelector = new PlayingOnlySelector(container, PlayerSelector.DEFAULT, true);
    if (viewPagerMode) {
      // In a pager the selector is attached only after the page has settled.
      container.setPlayerSelector(null);
      if (container != null)
        container.postDelayed(() -> {
          if (container != null) container.setPlayerSelector(playerSelector);
        }, 500);
    } else container.setPlayerSelector(playerSelector);
  }

  /**
   * After 500 ms the container gets an idle scroll state, the same signal as a finished scroll;
   * LivePageChangeListener calls this for a newly selected page.
   */
  public void rescanPlayers() {
    if (container != null) {
      container.postDelayed(() -> {
        if (container != null) container.onScrollStateChanged(Container.SCROLL_STATE_IDLE);
      }, 500);

    }
  }

  private void openFullScreen(BaseDefaultVideoViewHolder viewHolder,
                              int adapterPosition) {
    // Playback is started before the view moves, so the dialog receives a player that is already
    // playing.
    viewHolder.play();
    fullScreenDialog = VideoFullScreenDialog.newInstance(adapterPosition);
    // Makes this fragment the dialog's listener when the host activity does not implement
    // FullScreenListener.
    fullScreenDialog.setTargetFragment(this, 0);
    // Move the player view out of the list item into the dialog.
    View fullScreenView = viewHolder.getPlayerView();
    ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
    // Runs after removeView, and attachView reads the view's width and height at this point.
    fullScreenDialog.attachView(fullScreenView);
    fullScreenDialog.show(getFragmentManager(), "FullScreenPlayerBaseFragment");
    // Runs the show transaction now rather than later, so the dialog is in place before the click
    // handling returns.
    getFragmentManager().executePendingTransactions();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }


  @Override
  public void restoreView(int adapterPosition, View fullScreenView, int width, int height) {
    ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
    ViewGroup vh = (ViewGroup) (layoutManager == null ? null
        : layoutManager.findViewByPosition(adapterPosition));
    if (vh == null) return;
    // Restores the size recorded by attachView: a recorded 1080 by 608 becomes LayoutParams(1080,
    // 608).
    fullScreenView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    ViewGroup videoArea = vh.findViewById(R.id.video_area);
    if (fullScreenView instanceof PlayerView) {
      videoArea.addView(fullScreenView);
      PlayerControlView exoController = fullScreenView.findViewById(R.id.exo_controller);
      Player exoPlayer = ((PlayerView) fullScreenView).getPlayer();
      exoController.setPlayer(exoPlayer);
      // A finished player is moved back 500 ms, for example from 60000 ms to 59500 ms, so it is no
      // longer in the ended state.
      if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_ENDED)
        exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 500);
    } else if (fullScreenView instanceof com.google.android.youtube.player.YouTubePlayerView) {
      // YouTube views go into the helper's container inside video_area, which needs playerHelper
      // from onPlayerInitialized.
      ViewGroup frameLayout = videoArea.findViewById(playerHelper.getContainerId());
      frameLayout.addView(fullScreenView);
      playerHelper.play();
    }
    fullScreenDialog = null;
  }

  @Override
  public void onPostClicked(RecyclerView.ViewHolder vh, View view, PostModel model, int adapterPosition) {
    switch (view.getId()) {
      case R.id.video_thumbnail:
        if (vh instanceof BaseDefaultVideoViewHolder) {
          BaseDefaultVideoViewHolder holder = (BaseDefaultVideoViewHolder) vh;
          // A holder that is already playing is left alone, while embedded holders are told to
          // play on every tap.
          if (!holder.isPlaying()) holder.play();
        } else if (vh instanceof EmbeddedVideoViewHolder) {
          EmbeddedVideoViewHolder viewHolder = (EmbeddedVideoViewHolder) vh;
          viewHolder.play();
        }
        break;
      // The full-screen button toggles: it opens a dialog when none is showing and closes the
      // current one otherwise.
      case R.id.exo_full_screen:

        if (!isFullScreenShowing()) {
          // The dialog opens after the click has been handled. Full-screen clicks must come from
          // BaseDefaultVideoViewHolder.
          container.post(() -> openFullScreen((BaseDefaultVideoViewHolder) vh, adapterPosition));
          break;
        }
        // If a dialog is already showing, it is closed instead. The view comes back through the
        // dialog's onDestroyView() calling restoreView.
        fullScreenDialog.dismiss();
        // Cleared here as well, because restoreView sets it to null only when the item view is
        // found.
        fullScreenDialog = null;
    }

  }

  @Override
  public void onPostAction(int position, int action) {

  }

  @Override
  public void onHelperReleased(YoutubePlayerHelper helper) {

  }

  @Override
  public void onPlayerInitialized(YoutubePlayerHelper helper, com.google.android.youtube.player.YouTubePlayer player) {
    playerHelper = helper;
  }

  @Override
  public void onFullScreenPlayerCreated(View playerView) {

  }

  @Override
  public void onPostOpened(PostModel model) {

  }

  @Override
  public void onPlaybackProgress(long postId, long position) {

  }

  @Override
  public void onAdLoaded(FrameLayout holder, PublisherAdView adView, int position) {

  }

  @Override
  public void onBookmarkClicked(PostModel model) {

  }
}
