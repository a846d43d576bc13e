/*
 * Backs a RecyclerView that must be a toro Container, turning a list of posts into three kinds of
 * rows: ad slots (type 68), embedded YouTube videos (type 1) and default video rows (type 0).
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back and fills it, so the three switches must stay in step.
 * The inner holders read the adapter's listener, container and helperManager, and clear() nulls
 * all three. As a CacheManager it hands toro the post at a position as that row's ordering key.
 */
package com.lorlevex.news.features.livechannel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.DebouncedClickListener;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.BaseDefaultVideoViewHolder;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.common.viewholders.NewsActionsViewHolder;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.utils.image.NewsUtils;

import im.ene.toro.CacheManager;
import im.ene.toro.widget.Container;

import java.util.ArrayList;

/**
 * One adapter instance serves every row; the non-static inner holders reach its fields through
 * FeedAdapter.this.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CacheManager {
    /**
     * Set by the constructor and replaced by the attached RecyclerView in
     * onAttachedToRecyclerView.
     */
    private Container container;
    private YoutubeHelperManager helperManager;
    private ArrayList<PostModel> items;
    private Context context;
    /**
     * Compared with each bound position to decide shouldPlay, and put back to NO_POSITION after
     * every bind, so it affects at most one bind.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Read on every click and progress event by the holders, but handed by value to each
     * bookmarkHelper when that holder is built.
     */
    private PostAdapterCallbacks listener;

    public FeedAdapter(Context context, int categoryId, ArrayList<PostModel> items, YoutubeHelperManager helperManager, Container container) {
        this.context = context;
        this.items = items;
        this.helperManager = helperManager;
        this.container = container;

        // With stable ids on, RecyclerView matches rows across notify calls by getItemId, so post
        // ids need to be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        PostModel post = items.get(position);
        // The post id doubles as the stable row id.
        return post.getId();
    }

    @Override
    public int getItemViewType(int position) {
        PostModel post = items.get(position);
        // An ad marker wins over any URL check. For example, a post with view type 68 is an ad
        // even if its image URL is a YouTube link; otherwise a YouTube image URL gives 1, and a
        // missing, empty or other URL gives 0.
        if (post.getViewType() ==  68) {
            return 68;
        } else {
            if (post.hasImageUrl() && !TextUtils.isEmpty(post.getImageUrl()) && VideoUrlUtils.isYoutubeUrl(post.getImageUrl())) {
                return 0x01;
            } else {
                return 0x00;
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The attached RecyclerView must be a Container. Holders take container and helperManager
        // when they are built, so holders built earlier keep the references they had then.
        container = (Container) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // NO_POSITION is -1 and bound positions are never negative, so shouldPlay is true only
        // when pendingPosition holds this exact position.
        final boolean shouldPlay = position == pendingPosition;
        PostModel item = getVideoItem(position);

        // The type is recomputed from the post rather than taken from the holder, so it must match
        // what onCreateViewHolder built for this position or the cast below fails.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0x00: {
                DefaultVideoViewHolder defaultVideoHolder = (DefaultVideoViewHolder) holder;
                defaultVideoHolder.bind(context, item, shouldPlay);
                defaultVideoHolder.setFeaturedVisible(false);
                break;
            }
            case 68:
                AdViewHolder adHolder = (AdViewHolder) holder;
                FrameLayout adViewLayout = adHolder.adViewLayout;
                PublisherAdView adView = adHolder.adView;
                // The listener is called without a null check, so setListener must have run before
                // any ad row is bound.
                listener.onAdLoaded(adViewLayout, adView, position);
                break;
            case 0x01: {
                YoutubeViewHolder videoHolder = (YoutubeViewHolder) holder;
                // YouTube rows bind without shouldPlay; only default rows take the pending-play
                // flag.
                videoHolder.bind(context, item);
                break;
            }
        }
        // Reset after every bind, whatever the row type, so a pending play request is used up by
        // the next bind even if that row is an ad.
        pendingPosition = RecyclerView.NO_POSITION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // The default branch covers type 0 and any other unexpected type, so an unknown type gets
        // a default video row.
        switch (viewType) {

            case 68: {
                // Ad rows return at once; they don't need the shared viewHolder variable.
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false));
            }
            case 0x01:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_youtube, parent, false);
                viewHolder = new YoutubeViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_default, parent, false);
                viewHolder = new DefaultVideoViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Drops the listener, container and helperManager. Holder callbacks check listener for null
     * and then do nothing, while holders already built keep the container and helper they got in
     * their constructors.
     */
    public void clear() {
        listener = null;
        container = null;
        helperManager = null;
    }

    /**
     * Indexes straight into the list; a position outside 0..size-1 throws.
     */
    public PostModel getVideoItem(int position) {
        return items.get(position);
    }

    /**
     * Assumes posts changed only at the tail. From 10 to 15 items this notifies 5 inserted at 10;
     * from 15 to 10 it notifies 5 removed at 10; an empty old list or an equal size gets a full
     * refresh. Rows below the old size are not rebound in the partial cases, and posts must not be
     * null.
     */
    public void setItems(ArrayList<PostModel> posts) {
        if (items == null || items.size() == 0 || items.size() == posts.size()) {
            items = posts;
            notifyDataSetChanged();
        } else {
            int previousSize = items.size();
            items = posts;
            if (posts.size() > previousSize) notifyItemRangeInserted(previousSize, posts.size() - previousSize);
            else notifyItemRangeRemoved(posts.size(), previousSize - posts.size());
        }
    }

    /**
     * Default video row with title, section, time, bookmark and counts, built on the shared base
     * holder with the container held at construction time.
     */
    public class DefaultVideoViewHolder extends BaseDefaultVideoViewHolder {
        TextView title;
        TextView author;
        TextView time;
        ImageView bookmarkIcon;
        NewsActionsViewHolder bookmarkHelper;

        public DefaultVideoViewHolder(@NonNull View view) {
            super(view, container);
            title = view.findViewById(R.id.article_title);
            author = view.findViewById(R.id.news_author);
            time = view.findViewById(R.id.news_time);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);

            bookmarkHelper = new NewsActionsViewHolder(view);
            // Passes the listener as it is now; a later setListener does not reach the bookmark
            // helper of holders already created.
            bookmarkHelper.setActionListener(listener, this);

            setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // getAdapterPosition is NO_POSITION while the holder is detached or its
                    // adapter data is pending, so the check keeps getVideoItem from reading index
                    // -1.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onPostClicked(DefaultVideoViewHolder.this, v, getOuterAdapter().getVideoItem(position), position);
                        // The featured overlay is hidden only after the click has been reported to
                        // a listener.
                        setFeaturedVisible(false);
                    }
                }
            });
            // A tap on the title reports onPostOpened for the current post, not onPostClicked.
            title.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onPostOpened(getVideoItem(position));
                    }
                }
            });

            // Stored on the base holder field that the base class uses to report playback.
            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long positionMs) {
                    // Playback progress is reported to the listener as onPlaybackProgress(postId,
                    // position). It is skipped once clear() has run.
                    if (listener != null) listener.onPlaybackProgress(postId, positionMs);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }
            };
        }

        @Override
        public void bind(Context context, PostModel post, boolean shouldPlay) {
            // The base bind runs first, with the shouldPlay flag, before the text and bookmark
            // fields are filled in.
            super.bind(context, post, shouldPlay);
            author.setText(post.getSection());
            // The time line is built by NewsUtils.formatTimeAgo from the post's getViewCount
            // value.
            time.setText(NewsUtils.formatTimeAgo(context, post.getViewCount()));
            title.setText(post.getTitle());
            // A pinned post shows the filled bookmark icon; any other post shows the outlined one.
            if (post.isPinned()) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
            }
            // Set again on each bind so the lambda holds the post bound now; a recycled holder
            // never reports the post it showed before.
            bookmarkIcon.setOnClickListener(v -> {
                if (listener != null) listener.onBookmarkClicked(post);
            });
            setTitleColor(post);
            // Counts are bound last, through the helper built in the constructor.
            bookmarkHelper.bindCounts(context, post);
        }

        /**
         * Any read count above zero switches the title to the after-click color. For example,
         * myRead 1 uses title_after_click_color and 0 uses tab_selected_text.
         */
        private void setTitleColor(PostModel post) {
            title.setTextColor(title.getContext()
                    .getResources()
                    .getColor(post.toEntity().myRead > 0
                            ? R.color.title_after_click_color
                            : R.color.tab_selected_text)
            );
        }

        /**
         * Gives the anonymous click listeners the enclosing adapter, whose getVideoItem reads the
         * current list.
         */
        final FeedAdapter getOuterAdapter() {
            return FeedAdapter.this;
        }
    }

    /**
     * Same wiring as the default row, but on the embedded video holder, which receives
     * helperManager and container and whose bind takes no shouldPlay flag.
     */
    public class YoutubeViewHolder extends EmbeddedVideoViewHolder {
        TextView title;
        TextView author;
        TextView time;
        ImageView bookmarkIcon;
        NewsActionsViewHolder bookmarkHelper;

        public YoutubeViewHolder(@NonNull View view) {
            // Passes the helperManager and container held at construction time. Holders built
            // after clear() receive nulls.
            super(view, helperManager, container);
            title = view.findViewById(R.id.article_title);
            author = view.findViewById(R.id.news_author);
            time = view.findViewById(R.id.news_time);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);

            bookmarkHelper = new NewsActionsViewHolder(view);
            // Like the default holder, this captures the listener value current at construction
            // time.
            bookmarkHelper.setActionListener(listener, this);

            // The embedded holder sets this on its thumbnail only, the default holder also on the
            // full-screen button. Both report onPostClicked for the current adapter position.
            setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onPostClicked(YoutubeViewHolder.this, v, getOuterAdapter().getVideoItem(position), position);
                        setFeaturedVisible(false);
                    }
                }
            });
            // Title taps report onPostOpened, like in the default holder, guarded against a null
            // listener and a detached position.
            title.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onPostOpened(getVideoItem(position));
                    }
                }
            });

            // Forwards progress exactly as the default holder does, skipped when clear() has
            // nulled the listener.
            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long positionMs) {
                    if (listener != null) listener.onPlaybackProgress(postId, positionMs);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }
            };
        }

        @Override
        public void bind(Context context, PostModel post) {
            // The base bind runs before the text, bookmark icon, title color and counts are set.
            super.bind(context, post);
            author.setText(post.getSection());
            time.setText(NewsUtils.formatTimeAgo(context, post.getViewCount()));
            title.setText(post.getTitle());
            if (post.isPinned()) {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
            }
            // Rebound on each bind so the bookmark tap always refers to the post shown now.
            bookmarkIcon.setOnClickListener(v -> {
                if (listener != null) listener.onBookmarkClicked(post);
            });

            setTitleColor(post);
            bookmarkHelper.bindCounts(context, post);
        }

        /**
         * Same rule as the default holder: a read count of 1 or more picks
         * title_after_click_color, 0 picks tab_selected_text.
         */
        private void setTitleColor(PostModel post) {
            title.setTextColor(title.getContext()
                    .getResources()
                    .getColor(post.toEntity().myRead > 0
                            ? R.color.title_after_click_color
                            : R.color.tab_selected_text)
            );
        }

        /**
         * Lets the anonymous listeners call the enclosing adapter's getVideoItem.
         */
        final FeedAdapter getOuterAdapter() {
            return FeedAdapter.this;
        }
    }

    /**
     * Takes effect at once for clicks, progress and ad binds, but not for bookmark helpers of
     * holders built before the call.
     */
    public void setListener(PostAdapterCallbacks listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public Object getKeyForOrder(int position) {
        // Gives null past the end; with 5 items, position 5 yields null, while 0 to 4 yield that
        // post as its key.
        if (position >= getItemCount()) return null;

        return getVideoItem(position);
    }
}
