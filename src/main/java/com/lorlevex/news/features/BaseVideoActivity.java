/*
 * Base activity for screens that play videos inside a toro Container list. Tapping a thumbnail
 * starts that row's player, and the full-screen button moves the row's player view into a
 * VideoFullScreenDialog; restoreView later puts a view back into its row. Subclasses must assign
 * container and layoutManager, which initPlayerSelector, restoreView and onDestroy use without
 * null checks. The YouTube helper is remembered from onPlayerInitialized so that YouTube views can
 * be restored. Playback progress is forwarded unchanged to the subclass's updatePlaybackPosition,
 * and on stop the container is reported to its players as not visible.
 */
package com.lorlevex.news.features;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lorlevex.news.features.livechannel.BaseFullScreenDialog;
import com.lorlevex.news.features.livechannel.VideoFullScreenDialog;
import com.lorlevex.news.features.livechannel.adapters.PlayingOnlySelector;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.features.livechannel.handlers.YoutubePlayerHelper;
import com.lorlevex.news.helpers.PlayerUtils;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

/**
 * Base class for screens that show video players in a list
 */
public abstract class BaseVideoActivity extends AppCompatActivity
        implements PostAdapterCallbacks, BaseFullScreenDialog.FullScreenListener, YoutubePlayerHelper.PlayerListener {
    protected Container container;
    protected LinearLayoutManager layoutManager;
    protected YoutubeHelperManager playerHolder;
    protected PlayerSelector playerSelector;
    /**
     * Set by playInFullScreen; cleared when dismissed from onPostClicked, when restoreView finds
     * the row, and in onDestroy.
     */
    protected BaseFullScreenDialog fullScreenPlayer;

    // state
    protected int lastPlayingPosition = -1;
    /**
     * Set in onPlayerInitialized. restoreView reads its container id, so it must be set before a
     * YouTube view is restored.
     */
    private YoutubePlayerHelper youtubePlayer;

    /**
     * Counts as showing only when the dialog and its getDialog() result exist, that result reports
     * showing, and isRemoving() is false.
     */
    private boolean isFullScreenShowing() {
        return fullScreenPlayer != null && fullScreenPlayer.getDialog() != null
                && fullScreenPlayer.getDialog().isShowing()
                && !fullScreenPlayer.isRemoving();
    }

    /**
     * Passes the container's visibility on to its players
     *
     * @param visibility whether container is visible
     */
    public void setContainerVisible(boolean visibility) {
        PlayerUtils.releasePlayers(container, visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // container must still be non-null here, because it is dereferenced before being cleared.
        // Also note that removeAllViews empties the whole parent, not only the container.
        layoutManager = null;
        // clear parent
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeAllViews();
        }

        // clear recycler view
        container.setLayoutManager(null);
        // The layout manager, adapter, cache manager and scroll listeners are detached before the
        // field is nulled, so the container no longer references them.
        container.setAdapter(null);
        container.setCacheManager(null);
        container.clearOnScrollListeners();
        container = null;
        playerHolder = null;

        youtubePlayer = null;
        fullScreenPlayer = null;

        playerSelector = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the container as hidden to PlayerUtils.releasePlayers once the activity has
        // stopped.
        setContainerVisible(false);

    }

    /**
     * Requires container to be assigned already; the selector is built for that container and
     * installed on it.
     */
    public void initPlayerSelector() {
        playerSelector = new PlayingOnlySelector(container, PlayerSelector.DEFAULT, true);
        container.setPlayerSelector(playerSelector);
    }

    /**
     * Playback starts first. The player view is then detached from its row, because Android
     * refuses to add a view that still has a parent, and only then is it handed to the dialog.
     * executePendingTransactions commits the show at once, so the dialog's state is current when
     * isFullScreenShowing next checks it. The position is passed to the dialog so the view can
     * return to the same row.
     */
    private void playInFullScreen(final BaseDefaultVideoViewHolder holder, int position) {
        holder.play();
        fullScreenPlayer = VideoFullScreenDialog.newInstance(position);
        View v = holder.getPlayerView();
        ViewGroup vp = (ViewGroup) v.getParent();
        vp.removeView(v);

        fullScreenPlayer.attachView(v);
        fullScreenPlayer.show(getSupportFragmentManager(), "FullScreenPlayerBaseFragment");
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void restoreView(int position, View view, int width, int height) {
        // The view must leave the dialog's layout first, since it cannot join the row while it
        // still has a parent.
        ViewGroup vp = (ViewGroup) view.getParent();
        vp.removeView(view);
        // add view to video area
        ViewGroup viewHolder = (ViewGroup) layoutManager.findViewByPosition(position);
        // The row at this position may be off screen and unbound; in that case the view stays
        // detached and fullScreenPlayer stays set.
        if (viewHolder == null) {
            return;
        }
        ViewGroup videoArea = viewHolder.findViewById(R.id.video_area);
        // The width and height passed in become the view's size inside the row.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        if (view instanceof PlayerView) {
            videoArea.addView(view);

            // reattach player
            PlayerControlView coverView = view.findViewById(R.id.exo_controller);
            Player player = ((PlayerView) view).getPlayer();
            coverView.setPlayer(player);
            // If playback had ended, it seeks 500 ms back, for example from 60000 ms to 59500 ms,
            // so the player is no longer at the end.
            if (player != null && player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(player.getCurrentPosition() - 500);
            }
        } else if (view instanceof com.google.android.youtube.player.YouTubePlayerView) {
            // The YouTube view goes into the helper's container inside video_area, and playback
            // then resumes.
            ViewGroup pc = videoArea.findViewById(youtubePlayer.getContainerId());
            pc.addView(view);
            youtubePlayer.play();
        }
        // Cleared only after a successful restore, so the next full-screen tap opens a new dialog.
        fullScreenPlayer = null;
    }

    @Override
    public void onPlaybackProgress(long postId, long position) {
        // The post id and its playback position are passed on unchanged.
        updatePlaybackPosition(postId, position);
    }

    @Override
    public void onPostClicked(RecyclerView.ViewHolder holder, View view, PostModel postModel, int position) {
        // Only the thumbnail and full-screen ids are handled; taps on any other view do nothing.
        switch (view.getId()) {
            case R.id.video_thumbnail:
                // A thumbnail without an image URL, or with an empty one, starts nothing.
                if (!postModel.hasImageUrl() || TextUtils.isEmpty(postModel.getImageUrl())) {
                    return;
                }
                if (holder instanceof BaseDefaultVideoViewHolder) {
                    // Plays only when not already playing, so repeated taps don't restart the
                    // video; embedded videos get play() on every tap.
                    if (!((BaseDefaultVideoViewHolder) holder).isPlaying()) {
                        ((BaseDefaultVideoViewHolder) holder).play();
                    }

                } else if (holder instanceof EmbeddedVideoViewHolder) {
                    ((EmbeddedVideoViewHolder) holder).play();
                }
                break;
            case R.id.exo_full_screen:
                // Toggles full screen: opens the dialog, or calls dismiss() on the showing one and
                // forgets it. The holder must be a BaseDefaultVideoViewHolder, or the cast throws.
                if (!isFullScreenShowing()) {
                    playInFullScreen((BaseDefaultVideoViewHolder) holder, position);
                } else {
                    fullScreenPlayer.dismiss();
                    fullScreenPlayer = null;
                }
                break;
        }
    }

    /**
     * These callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onPostAction(int position, int action) {

    }

    @Override
    public void onAdLoaded(FrameLayout customTarget, PublisherAdView adView, int position) {

    }

    @Override
    public void onBookmarkClicked(PostModel postModel) {

    }

    @Override
    public void onPostOpened(PostModel postModel) {

    }

    @Override
    public void onFullScreenPlayerCreated(View fullView) {

    }

    @Override
    public void onHelperReleased(YoutubePlayerHelper helper) {

    }

    @Override
    public void onPlayerInitialized(YoutubePlayerHelper helper, com.google.android.youtube.player.YouTubePlayer player) {
        // Keeps the helper for restoreView; the player argument itself is not kept.
        youtubePlayer = helper;
    }

    /**
     * Receives the post id and playback position from onPlaybackProgress.
     */
    protected abstract void updatePlaybackPosition(long postId, long position);
}
