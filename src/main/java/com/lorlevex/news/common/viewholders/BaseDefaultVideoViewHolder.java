/*
 * Shows a post's thumbnail in a RecyclerView row and, when the post has a media URL, plays it
 * inline through an ExoPlayer view helper driven by Toro's Container. Toro asks wantsToPlay
 * whether the row qualifies, then calls initialize, play, pause and release. play stops the other
 * players and creates the helper on demand, and release reports progress and drops the helper. The
 * position stored from the item and the helper's latest position are compared to pick where
 * playback resumes. showThumbnail swaps between the thumbnail overlay and the player view on each
 * of these state changes.
 */
package com.lorlevex.news.common.viewholders;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.features.livechannel.adapters.PlayerEventListener;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.helpers.PlayerUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.exoplayer.Playable;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.lang.ref.WeakReference;

public class BaseDefaultVideoViewHolder  extends RecyclerView.ViewHolder implements ToroPlayer {
    private Uri videoUri;
    private ImageView thumbnailView;
    private ImageView playIconView;
    private PlayerView playerView;
    private ImageButton fullScreenButton;
    private PlayerControlView controllerView;
    /**
     * Held weakly, so this holder does not keep the container from being collected; get() may then
     * return null, and that null is passed on as is.
     */
    private WeakReference<Container> containerRef;
    /**
     * Non-null only from initialize until release, which sets it back to null so the next
     * initialize or play builds a new helper.
     */
    private ExoPlayerViewHelper player;
    private TextView featuredLabel;
    private String thumbnailUrl;

    private long itemId = 0;
    /**
     * Resume position taken from the item's timestamp in bind; it acts as a floor in
     * getCurrentPlaybackInfo and as the threshold for reporting progress in release.
     */
    private long savedPosition = 0;
    private boolean hasVideo;

    protected PlayerEventListener progressListener;
    private VideoPlayerListener playerListener;

    /**
     * Records the result of the last wantsToPlay check.
     */
    private boolean wasVisible = false;

    public BaseDefaultVideoViewHolder(View itemView, Container container) {
        this(itemView, container, null);
    }

    /**
     * The full-screen button and controller are looked up inside playerView rather than itemView.
     * The listener may be null (the two-argument constructor passes null), and every use checks
     * for that.
     */
    public BaseDefaultVideoViewHolder(@NonNull View itemView, Container container, PlayerEventListener listener) {
        super(itemView);

        containerRef = new WeakReference<>(container);
        playerView = itemView.findViewById(R.id.video_player_view);
        thumbnailView = itemView.findViewById(R.id.video_thumbnail);
        playIconView = itemView.findViewById(R.id.icon_play);
        featuredLabel = itemView.findViewById(R.id.featured_label);
        fullScreenButton = playerView.findViewById(R.id.exo_full_screen);
        controllerView = playerView.findViewById(R.id.exo_controller);

        progressListener = listener;

        // DefaultControlDispatcher passes controller actions such as play, pause and seek straight
        // to the player.
        playerView.setControlDispatcher(new DefaultControlDispatcher());
    }

    /**
     * The full-screen button and the thumbnail share the same click listener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
        thumbnailView.setOnClickListener(listener);
    }

    public void setFeaturedVisible(boolean visible) {
        if (visible) {
            featuredLabel.setVisibility(View.VISIBLE);
        } else {
            featuredLabel.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the thumbnail and player occupying the same space while one
     * hides the other; the play icon appears only when the item has a video.
     */
    private void showThumbnail(boolean visible) {
        if (visible) {
            // show thumbnail
            Context ctx = thumbnailView.getContext();
            // The image load is skipped if the hosting activity is gone, but the visibility
            // changes below still run.
            if (AppUtils.isActivityAlive(ctx)) {
                ImageLoaders.with(ctx).loadUrl(thumbnailUrl).into(thumbnailView);
            }

            thumbnailView.setVisibility(View.VISIBLE);
            playIconView.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
            playerView.setVisibility(View.INVISIBLE);

        } else {
            // hide thumbnail, show player
            playerView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            playIconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Thumbnail URL comes from the item's category field and the video URI from its image URL.
     * hasVideo depends on whether that image URL is present and non-empty.
     */
    public void bind(Context ctx, @NonNull PostModel item, boolean shouldPlay) {
        if (item == null) return;

        this.itemId = item.getId();
        this.savedPosition = item.getTimestamp();
        this.thumbnailUrl = item.getCategory();

        if (!item.hasImageUrl() || TextUtils.isEmpty(item.getImageUrl())) {
            this.hasVideo = false;
            // show thumbnail w/o play icon
            showThumbnail(true);
        } else {
            this.hasVideo = true;

            this.videoUri = Uri.parse(item.getImageUrl());

            // A helper from an earlier bind that is still playing keeps the player visible instead
            // of covering it with the thumbnail.
            if (!isPlaying()) {
                // show thumbnail
                showThumbnail(true);
            } else {
                // hide thumbnail
                showThumbnail(false);
            }
        }

    }

    /**
     * Forwards every player state change to the optional progress listener and hides the
     * controller once playback reaches STATE_READY.
     */
    class VideoPlayerListener extends Playable.DefaultEventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (progressListener != null)
                progressListener.onPlayerStateChanged(playWhenReady, playbackState);

            // hide the controller once the player is ready
            if (playbackState == Player.STATE_READY) {
                playerView.hideController();
            }
        }
    }

    // ToroPlayer
    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public boolean wantsToPlay() {
        // visibleAreaOffset gives the fraction of this row visible inside its parent. For example,
        // 0.85 gives false and 0.92 gives true against the 0.9 threshold.
        double visibility = ToroUtil.visibleAreaOffset(BaseDefaultVideoViewHolder.this, itemView.getParent());

        this.wasVisible = visibility >= .9;

        return wasVisible;
    }

    @Override
    public void initialize(@NonNull Container container, PlaybackInfo playbackInfo) {
        // getAdapterPosition returns -1 when the holder has no adapter position, so no helper is
        // created for an unbound row.
        if (getPlayerOrder() == -1) {
            //player not need to be initialized
            return;
        }

        // The resume point comes from getCurrentPlaybackInfo, which merges the stored and live
        // positions, and not from the playbackInfo argument.
        final PlaybackInfo localInfo = getCurrentPlaybackInfo();

        // The helper and its two listeners are attached once per helper lifetime; repeated
        // initialize calls reuse them.
        if (player == null) {
            player = new ExoPlayerViewHelper(BaseDefaultVideoViewHolder.this, videoUri);

            playerListener = new VideoPlayerListener();
            player.addEventListener(playerListener);

            player.addErrorListener(new ToroPlayer.OnErrorListener() {
                @Override
                public void onError(Exception error) {
                    Log.e("BaseDefaultVideoVH", "init error: " + error.getMessage());
                }
            });
        }

        player.initialize(container, localInfo);
    }

    @Override
    public void play() {
        if (getPlayerOrder() == -1) {
            //player not need to be initialized
            return;
        }

        // Other players in the container are stopped before this one starts, so only one plays at
        // a time.
        PlayerUtils.releaseOtherPlayers(containerRef.get(), BaseDefaultVideoViewHolder.this);

        // Covers play being called before initialize, or after release has cleared the helper.
        if (player == null) {
            initialize(containerRef.get(), getCurrentPlaybackInfo());
        }

        player.play();

        showThumbnail(false);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }

        // The thumbnail is shown even when no helper exists.
        showThumbnail(true);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void release() {
        if (player != null) {
            // The position is read before the listener is removed and release() is called, since player
            // is cleared right after.
            final PlaybackInfo info = player.getLatestPlaybackInfo();
            // Example: with 30000 stored and the helper at 45000, onProgress(itemId, 45000) is
            // sent; at 20000 nothing is reported.
            long playedPosition = info.getResumePosition();
            if (progressListener != null && playedPosition > this.savedPosition) {
                // report progress only when playback moved past the stored position
                progressListener.onProgress(itemId, info.getResumePosition());
            }

            player.removeEventListener(playerListener);

            // release media player
            player.release();
            // Clearing the field makes isPlaying return false and forces a new helper on the next
            // play.
            player = null;
        }

        showThumbnail(true);
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        if (player != null) {
            final PlaybackInfo result;
            // Example: with a stored position of 30000 and the player at 12000, this gives
            // PlaybackInfo(0, 30000). With the player at 45000 it returns the player's own info.
            if (player.getLatestPlaybackInfo().getResumePosition() > this.savedPosition) {
                result = player.getLatestPlaybackInfo();
            } else {
                // otherwise start from the stored position
                result = new PlaybackInfo(0, this.savedPosition);
            }
            return result;
        } else {
            // The first PlaybackInfo argument is the window index. A stored position of 0 or less
            // falls back to the default PlaybackInfo.
            return savedPosition > 0 ? new PlaybackInfo(0, this.savedPosition) : new PlaybackInfo();
        }
    }

    @Override
    public int getPlayerOrder() {
        // The adapter position serves as Toro's play order, and -1 is the sentinel checked in
        // initialize and play.
        return getAdapterPosition();
    }


}
