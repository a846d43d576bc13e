/*
 * Plays an embedded video inside a RecyclerView row under Toro's Container, borrowing a player
 * helper from a shared YoutubeHelperManager pool. initialize attaches a helper to the row's video
 * area, play stops the other players and starts it, and release reports progress and returns the
 * helper with detach. A thumbnail and play icon overlay the video area whenever nothing is
 * playing. pause and release act only while the attached helper has not been released, and
 * getPlayerView falls back to the video area before a helper is attached.
 */
package com.lorlevex.news.common.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.features.livechannel.adapters.PlayerEventListener;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.features.livechannel.handlers.YoutubePlayerHelper;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.helpers.PlayerUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.lang.ref.WeakReference;

public class EmbeddedVideoViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {
    private String videoUrl;
    private ImageView thumbnailView;
    private ViewGroup videoArea;
    private ImageView playIconView;
    private WeakReference<Container> containerRef;
    private TextView featuredLabel;
    private String thumbnailUrl;
    private ViewGroup fallbackVideoArea;
    /**
     * Set by playerPool.attach in initialize and cleared in release after detaching from the pool.
     */
    private YoutubePlayerHelper player;
    /**
     * Pool shared across rows; each attach made for this holder is paired with a detach in
     * release.
     */
    private YoutubeHelperManager playerPool;

    private long itemId = 0;
    private long savedPosition = 0;
    private boolean hasVideo;

    protected PlayerEventListener progressListener;

    public EmbeddedVideoViewHolder(@NonNull View itemView, YoutubeHelperManager youtubePool, Container container) {
        super(itemView);

        this.playerPool = youtubePool;
        containerRef = new WeakReference<>(container);
        videoArea = itemView.findViewById(R.id.video_area);
        thumbnailView = itemView.findViewById(R.id.video_thumbnail);
        playIconView = itemView.findViewById(R.id.icon_play);
        featuredLabel = itemView.findViewById(R.id.featured_label);
        fallbackVideoArea = itemView.findViewById(R.id.video_area);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(listener);
        }
    }

    public void setFeaturedVisible(boolean visible) {
        if (visible) {
            featuredLabel.setVisibility(View.VISIBLE);
        } else {
            featuredLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the ExoPlayer row, this toggles only the thumbnail and play icon; the video area
     * under them is never hidden here.
     */
    public void showThumbnail(boolean visible) {
        if (visible) {
            // show thumbnail
            Context ctx = thumbnailView.getContext();
            if (AppUtils.isActivityAlive(ctx)) {
                ImageLoaders.with(ctx).loadUrl(thumbnailUrl).into(thumbnailView);
            }

            thumbnailView.setVisibility(View.VISIBLE);
            playIconView.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);

        } else {
            // hide thumbnail
            thumbnailView.setVisibility(View.INVISIBLE);
            playIconView.setVisibility(View.INVISIBLE);
        }
    }

    public void bind(Context ctx, @NonNull PostModel item) {
        if (item == null) return;

        this.itemId = item.getId();
        this.savedPosition = item.getTimestamp();
        this.thumbnailUrl = item.getCategory();
        // The embedded video URL is read from the summary field, while hasVideo is decided by the
        // image URL below.
        this.videoUrl = item.getSummary();

        if (!item.hasImageUrl() || TextUtils.isEmpty(item.getImageUrl())) {
            this.hasVideo = false;
            // show thumbnail w/o play icon
            showThumbnail(true);
        } else {
            this.hasVideo = true;

            // A helper still playing from an earlier bind keeps the video uncovered.
            if (!isPlaying()) {
                // show thumbnail
                showThumbnail(true);
            } else {
                // hide thumbnail
                showThumbnail(false);
            }
        }
    }

    // ToroPlayer
    @Override
    public View getPlayerView() {
        // Returns the attached helper's view, or the row's video area so a view exists before
        // attach and after release.
        if (player != null) {
            return player.getView();
        }

        return fallbackVideoArea;
    }

    @Override
    public boolean wantsToPlay() {
        double visibility = ToroUtil.visibleAreaOffset(EmbeddedVideoViewHolder.this, itemView.getParent());
        // Stricter than the ExoPlayer row: the row must be more than 99% visible, so exactly 0.99
        // returns false.
        return visibility > 0.99;
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        if (player != null) {
            final PlaybackInfo result;
            // A live position at or below the stored position resumes at the stored value. For
            // example, 8000 against 30000 gives PlaybackInfo(0, 30000).
            if (player.getPlaybackInfo().getResumePosition() > this.savedPosition) {
                result = player.getPlaybackInfo();
            } else {
                // otherwise start from the stored position
                result = new PlaybackInfo(0, this.savedPosition);
            }
            return result;
        } else {
            return savedPosition > 0 ? new PlaybackInfo(0, this.savedPosition) : new PlaybackInfo();
        }
    }

    @Override
    public void initialize(@NonNull Container container, PlaybackInfo playbackInfo) {
        // A row without an adapter position (-1) gets no helper from the pool.
        if (getPlayerOrder() == -1) {
            //player not need to be initialized
            return;
        }

        final PlaybackInfo localInfo = getCurrentPlaybackInfo();

        if (player == null) {
            // A helper is taken from the pool only once; later initialize calls reuse it until
            // release.
            this.player = playerPool.attach(videoArea, EmbeddedVideoViewHolder.this, videoUrl);
        }

        player.initialize(container, localInfo);

        // The thumbnail keeps covering the video area until playback actually starts.
        if (!player.isPlaying()) {
            showThumbnail(true);
        }
    }

    @Override
    public void play() {
        if (getPlayerOrder() == -1) {
            //player not need to be initialized
            return;
        }

        // Other players in the container are stopped first, so only one plays at a time.
        PlayerUtils.releaseOtherPlayers(containerRef.get(), EmbeddedVideoViewHolder.this);

        // Covers play arriving before initialize or after release cleared the helper.
        if (player == null) {
            initialize(containerRef.get(), getCurrentPlaybackInfo());
        }

        player.play();

        showThumbnail(false);
    }

    @Override
    public void pause() {
        // A missing or already released helper leaves the views untouched, including the
        // thumbnail.
        if (player != null && !player.isReleased()) {
            player.pause();
            showThumbnail(true);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void release() {
        if (player != null && !player.isReleased()) {
            final PlaybackInfo info = player.getPlaybackInfo();
            long playedPosition = info.getResumePosition();
            // Example: stored 30000 and played 52000 reports onProgress(itemId, 52000); played
            // 30000 reports nothing.
            if (progressListener != null && playedPosition > this.savedPosition) {
                // report progress only when playback moved past the stored position
                progressListener.onProgress(itemId, info.getResumePosition());
            }

            // The helper goes back to the pool through detach and is not released here; the field
            // is then cleared so the next initialize attaches again.
            playerPool.detach(EmbeddedVideoViewHolder.this);

            player = null;

            // Show thumbnail for view holder
            showThumbnail(true);
        }
    }

    @Override
    public int getPlayerOrder() {
        return getAdapterPosition();
    }
}
