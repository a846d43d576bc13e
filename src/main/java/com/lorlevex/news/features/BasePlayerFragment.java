package com.lorlevex.news.features;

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
import com.google.android.youtube.player.YouTubePlayerView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.BaseDefaultVideoViewHolder;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.features.livechannel.BaseFullScreenDialog;
import com.lorlevex.news.features.livechannel.VideoFullScreenDialog;
import com.lorlevex.news.features.livechannel.adapters.PlayingOnlySelector;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.features.livechannel.handlers.YoutubePlayerHelper;
import com.lorlevex.news.helpers.PlayerUtils;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

/**
 * Base {@link Fragment} for fragments that host a video {@link Container}.
 *
 * <p>The class manages the lifecycle of the {@link androidx.recyclerview.widget.RecyclerView} and its
 * attached {@link PlayerSelector}</p>
 */
public abstract class BasePlayerFragment extends Fragment
        implements BaseFullScreenDialog.FullScreenListener, PostAdapterCallbacks,
        YoutubePlayerHelper.PlayerListener {
    /**
     * Set true in onResume() and false in onStop(). Nothing shown here reads it.
     */
    protected boolean resumed;
    /**
     * When true, setupPlayerSelector() clears the selector and installs the new one only after 500
     * ms.
     */
    protected boolean useDelayedSelector = false;
    protected YoutubeHelperManager playbackController;
    protected LinearLayoutManager layoutManager;
    protected Container playerContainer;
    protected PlayerSelector playerSelector;
    protected int savedPosition;
    /**
     * Set by playFullScreen(). Cleared by restoreView(), by the release branch in onPostClicked()
     * and in onDestroyView().
     */
    private BaseFullScreenDialog fullScreenPlayer;
    private YoutubePlayerHelper youtubeController;

    /**
     * Null-safe: a null dialog or a null getDialog() counts as not showing.
     */
    private boolean isFullScreenShowing() {
        return
                fullScreenPlayer != null && fullScreenPlayer.getDialog() != null
                        && fullScreenPlayer.getDialog().isShowing()
                        && !fullScreenPlayer.isRemoving();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        layoutManager = null;
        if (playerContainer == null) {
            return;
        }
        // This removes every child of the container's parent, not just the container.
        if (playerContainer.getParent() != null) {
            ((ViewGroup) playerContainer.getParent()).removeAllViews();
        }
        playerContainer.setLayoutManager(null);
        playerContainer.setAdapter(null);
        playerContainer.setCacheManager(null);
        playerContainer.clearOnScrollListeners();
        // The delayed callbacks below check this field, so nulling it turns any still-pending post
        // into a no-op.
        playerContainer = null;
        playbackController = null;
        youtubeController = null;
        fullScreenPlayer = null;
        playerSelector = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (playerContainer != null) {
            // Set player selector after 200 msec.
            playerContainer.postDelayed(() -> {
                if (playerContainer != null)
                    playerContainer.setPlayerSelector(playerSelector);
            }, 200);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        // onStop() always passes false here.
        setControlsVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes the given visibility state to the player views of the container.
     *
     * @param visible the player controller's visibility state
     */
    public void setControlsVisible(boolean visible) {
        // Visibility is handed to PlayerUtils.releasePlayers() as its flag. The container may be
        // null here.
        PlayerUtils.releasePlayers(playerContainer, visible);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates a {@link PlayingOnlySelector} and sets it on the container,
     * after a delay if {@code useDelayedSelector} is set.
     *
     * @see Container#setPlayerSelector(PlayerSelector)
     */
    public void setupPlayerSelector() {
        // playerContainer is used without a null check, so this must run only while the container
        // exists. Each call replaces the previous selector.
        playerSelector = new PlayingOnlySelector(playerContainer, PlayerSelector.DEFAULT, true);
        if (useDelayedSelector) {
            // Clearing first means no selector is active during the 500 ms wait.
            playerContainer.setPlayerSelector(null);
            // Set player selector after 500 msec.
            playerContainer.postDelayed(() -> {
                if (playerContainer != null)
                    playerContainer.setPlayerSelector(playerSelector);
            }, 500);
        } else {
            playerContainer.setPlayerSelector(playerSelector);
        }
    }

    /**
     * Reports an idle scroll state to the container after 500 msec.
     */
    public void refreshPlayback() {
        // Does nothing if the container is gone. The callback checks again because the container
        // may be cleared within the 500 ms.
        if (playerContainer != null) {
            playerContainer.postDelayed(() -> {
                if (playerContainer != null)
                    playerContainer.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            }, 500);
        }
    }

    /* BasePlayerFragment specific methods */
    private void playFullScreen(BaseDefaultVideoViewHolder holder, int pos) {
        // Start playback
        holder.play();
        // Create full screen controller
        fullScreenPlayer = VideoFullScreenDialog.newInstance(pos);
        fullScreenPlayer.setTargetFragment(this, 0);
        // De-attach the player's view from its parent and attach it
        // to the full screen player
        View view = holder.getPlayerView();
        ((ViewGroup) view.getParent()).removeView(view);
        // The view was removed from its holder just above, because Android throws if a view that
        // still has a parent is added elsewhere.
        fullScreenPlayer.attachView(view);
        // Show full screen player
        fullScreenPlayer.show(getFragmentManager(), "FullScreenPlayerBaseFragment");
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void restoreView(int position, View view, int width, int height) {
        // Attach the player's view to its associated view holder
        ((ViewGroup) view.getParent()).removeView(view);

        // The early return leaves the view detached and fullScreenPlayer still set.
        ViewGroup parent = layoutManager == null ? null : (ViewGroup) layoutManager.findViewByPosition(position);
        if (parent == null)
            return;

        // The size comes from the caller, so the view gets back the dimensions it is given.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        ViewGroup holderViewParent = parent.findViewById(R.id.video_area);

        if (view instanceof PlayerView) {
            holderViewParent.addView(view);

            // Rebinds the controller to whatever player the PlayerView now holds.
            PlayerControlView controlView = view.findViewById(R.id.exo_controller);
            Player player = ((PlayerView) view).getPlayer();
            controlView.setPlayer(player);
            // For example, an ended player at 60000 ms is moved to 59500 ms, so it is no longer in
            // the ended state.
            if (player != null && player.getPlaybackState() == Player.STATE_ENDED) {
                // If the player has played to the end, seek back slightly.
                player.seekTo(player.getCurrentPosition() - 500);
            }
        } else if (view instanceof YouTubePlayerView) {
            // YouTube views go into the child whose id the helper reports, not directly into
            // video_area.
            holderViewParent = holderViewParent.findViewById(youtubeController.getContainerId());
            holderViewParent.addView(view);
            // Re-play the you tube video
            youtubeController.play();
        }
        fullScreenPlayer = null;
    }


    @Override
    public void onPostClicked(RecyclerView.ViewHolder holder,
                              View view,
                              PostModel post, int position) {
        switch (view.getId()) {
            case R.id.exo_full_screen:
                if (!isFullScreenShowing()) {
                    // Posted, so the layout manager and the full-screen switch run after the
                    // current click is handled.
                    playerContainer.post(() -> {
                        layoutManager.scrollToPosition(position);
                        playFullScreen((BaseDefaultVideoViewHolder) holder, position);
                    });
                } else {
                    // Release the full screen dialog
                    fullScreenPlayer.dismiss();
                    fullScreenPlayer = null;
                }
                break;

            case R.id.video_thumbnail:
                // Start playback
                if (holder instanceof BaseDefaultVideoViewHolder) {
                    BaseDefaultVideoViewHolder baseHolder = (BaseDefaultVideoViewHolder) holder;
                    // A tap on a video that is already playing is ignored. Embedded holders always
                    // get play().
                    if (!baseHolder.isPlaying()) {
                        baseHolder.play();
                    }
                } else if (holder instanceof EmbeddedVideoViewHolder) {
                    ((EmbeddedVideoViewHolder) holder).play();
                }
                break;
        }
    }

    @Override
    public void onBookmarkClicked(PostModel post) {
        // Do nothing
    }

    @Override
    public void onPostOpened(PostModel post) {
        // Do nothing
    }

    /**
     * Receives the values from onPlaybackProgress() unchanged.
     */
    protected abstract void onPlayProgressUpdated(long postId, long position);

    @Override
    public void onPlaybackProgress(long postId, long position) {
        onPlayProgressUpdated(postId, position);
    }

    @Override
    public void onFullScreenPlayerCreated(View rootView) {
        // do nothing
    }

    @Override
    public void onAdLoaded(FrameLayout root, PublisherAdView adView, int position) {

    }

    @Override
    public void onPlayerInitialized(YoutubePlayerHelper helper, com.google.android.youtube.player.YouTubePlayer player) {
        youtubeController = helper;
    }

    @Override
    public void onHelperReleased(YoutubePlayerHelper helper) {

    }

    @Override
    public void onPostAction(int position, int action) {

    }
}
