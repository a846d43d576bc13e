/*
 * Backs a toro Container with three kinds of rows, like the feed adapter: ad slots (type 68),
 * embedded YouTube videos (type 1) and default videos (type 0). The type chosen in getItemViewType
 * decides the holder made in onCreateViewHolder and the cast in onBindViewHolder. YouTube rows use
 * the embedded holder directly, and default rows strip their video_meta view at inflation and bind
 * only the base holder's content. Holders read the adapter's listener when they are clicked and
 * when they report progress. The post at each position serves as toro's ordering key.
 */
package com.lorlevex.news.features.livechannel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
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

import im.ene.toro.CacheManager;
import im.ene.toro.widget.Container;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CacheManager {
    private Container container;
    private YoutubeHelperManager helperManager;
    private ArrayList<PostModel> items;
    private Context context;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private PostAdapterCallbacks listener;

    public VideoAdapter(Context context, int categoryId, ArrayList<PostModel> items, YoutubeHelperManager helperManager, Container container) {
        this.context = context;
        this.items = items;
        this.helperManager = helperManager;
        this.container = container;

        // Stable ids are taken from the post ids, so these ids need to be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        PostModel post = items.get(position);
        return post.getId();
    }

    @Override
    public int getItemViewType(int position) {
        PostModel post = items.get(position);

        // 68 marks an ad slot
        if (post.getViewType() ==  68) {
            return 68;
        } else {
            // For example, a post whose image URL is a YouTube link gets 1; one with no image URL
            // or an empty one gets 0.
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
        // The attached RecyclerView must be a Container; holders built before this keep the
        // container they were given.
        container = (Container) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // True only when this position equals pendingPosition, which is reset after every bind.
        final boolean shouldPlay = position == pendingPosition;
        PostModel item = getVideoItem(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0x00: {
                VideoViewHolder defaultVideoHolder = (VideoViewHolder) holder;
                defaultVideoHolder.bind(context, item, shouldPlay);
                defaultVideoHolder.setFeaturedVisible(false);
                break;
            }
            case 0x01: {
                EmbeddedVideoViewHolder videoHolder = (EmbeddedVideoViewHolder) holder;
                videoHolder.bind(context, item);
                break;
            }
            case 68:
                AdViewHolder adHolder = (AdViewHolder) holder;
                FrameLayout adViewLayout = adHolder.adViewLayout;
                PublisherAdView adView = adHolder.adView;
                // Called without a null check, so setListener has to run before an ad row binds.
                listener.onAdLoaded(adViewLayout, adView, position);
                break;

        }
        // Cleared after any bind, so a pending play request covers the next bind only.
        pendingPosition = RecyclerView.NO_POSITION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 68: {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false));
            }
            case 0x01:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_youtube, parent, false);
                // Built straight from the adapter's current helperManager and container; this
                // adapter adds no click or progress listener to YouTube rows.
                viewHolder = new EmbeddedVideoViewHolder(view, helperManager, container);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_default, parent, false);
                // The default layout has to contain video_meta with a parent, or the removal below
                // throws; rows in this adapter are shown without that block.
                View metaView = view.findViewById(R.id.video_meta);
                ((ViewManager) metaView.getParent()).removeView(metaView);
                viewHolder = new VideoViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Old size 10 and new size 12 notifies 2 inserted at 10; 12 to 10 notifies 2 removed at 10; an
     * empty old list or an equal size refreshes everything.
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

    public PostModel getVideoItem(int position) {
        return items.get(position);
    }

    public class VideoViewHolder extends BaseDefaultVideoViewHolder {
        TextView title;
        TextView author;
        TextView time;
        ImageView bookmarkIcon;

        public VideoViewHolder(@NonNull View view) {
            super(view, container);
            title = view.findViewById(R.id.article_title);
            author = view.findViewById(R.id.news_author);
            time = view.findViewById(R.id.news_time);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);

            NewsActionsViewHolder bookmarkHelper = new NewsActionsViewHolder(view);

            // Reports the tap with the holder, view, current post and position, then hides the
            // featured overlay; nothing happens when no listener is set or the position is
            // NO_POSITION.
            setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onPostClicked(VideoViewHolder.this, v, getOuterAdapter().getVideoItem(position), position);
                        setFeaturedVisible(false);
                    }
                }
            });

            // Progress goes to onPlaybackProgress; state changes are ignored.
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
        public void bind(Context context, PostModel post, boolean shouldPlay) {
            super.bind(context, post, shouldPlay);
        }

        final VideoAdapter getOuterAdapter() {
            return VideoAdapter.this;
        }
    }

    public void setListener(PostAdapterCallbacks listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public Object getKeyForOrder(int position) {
        // Positions at or past the item count give null, so toro gets no key for rows that no
        // longer exist.
        if (position >= getItemCount()) return null;

        return getVideoItem(position);
    }
}
