/*
 * Feeds a toro Container list of posts, picking one of seven row types per item from the item's
 * own view type, the adapter's mode and the post's image URL. onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills it from the PostModel through shared helpers
 * for title color, time or label text and the author prefix. Clicks, bookmark taps, playback
 * progress and ad loading all go to the PostAdapterCallbacks in clickListener, which release()
 * clears along with the image loader and player manager. updateItems replaces the list as a whole.
 * The hot topics row builds its own horizontal HotTopicsAdapter from hotTopics and
 * featuredListener when that row is created.
 */
package com.lorlevex.news.features.category;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.MenuItemLabels;
import com.lorlevex.news.common.DebouncedClickListener;
import com.lorlevex.news.common.PeekingLinearLayoutManager;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.BaseDefaultVideoViewHolder;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.common.viewholders.NewsActionsViewHolder;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.features.home.components.HotTopicsAdapter;
import com.lorlevex.news.features.livechannel.adapters.AdViewHolder;
import com.lorlevex.news.features.livechannel.adapters.PlayerEventListener;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.VideoUrlUtils;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.NewsUtils;

import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row, ad slots and the hot topics placeholder included. Positions and
     * stable ids are read from it, and updateItems replaces its contents, never the list object.
     */
    private List<PostModel> items = new ArrayList<>();
    /**
     * Topics handed to each HotTopicsAdapter that a hot topics row builds; setHotTopics swaps this
     * reference.
     */
    private List<HotTopicEntity> hotTopics = new ArrayList<>();
    private Context context;
    /**
     * Compared against fixed values. 114873 turns every row that is not an ad or hot topics into a
     * featured row and picks the small ad layout. -998 turns those rows into partner rows. -999
     * shows the recommended label on first-post rows.
     */
    private int mode;
    private PostAdapterCallbacks clickListener;
    private EETRequestManager imageLoader;
    private HotTopicsAdapter hotTopicsAdapter;
    /**
     * Set in onAttachedToRecyclerView and passed to the video holders' base classes, so video rows
     * can only be created once the adapter is attached.
     */
    private Container recyclerContainer;
    private HotTopicsAdapter.OnTopicClickListener featuredListener;
    private YoutubeHelperManager playerManager;
    /** The time rows' own text colours (their layouts set none), for rows without a label. */
    private final ColorStateList plainTimeColors;

    public CategoryAdapter(Context context, int mode, EETRequestManager imageLoader,
                           PostAdapterCallbacks clickListener, YoutubeHelperManager playerManager) {
        this.context = context;
        this.mode = mode;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        this.playerManager = playerManager;
        // Read once here rather than on each bind. A bare TextView on this context reports the
        // colors that bindLabel restores when a post has no label.
        this.plainTimeColors = new TextView(context).getTextColors();
        // Stable ids come from getItemId, which returns each post's id, so RecyclerView can match
        // rows across notifyDataSetChanged; this matching relies on every item's id being
        // distinct.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 68: ad slot, 29: featured, 66: partners, 69-71: first post (plain, video, YouTube)
        if (items.get(position).getViewType() == 68) {
            return 68;
        } else if (items.get(position).getViewType() == 64) {
            return 64;
        } else if (mode == 114873) {
            return 29;
        } else if (mode == -998) {
            return 66;
        } else {
            PostModel post = items.get(position);
            // Both the hasImageUrl flag and a non-empty URL are required; a post with the flag set
            // but an empty URL still gets the plain first-post type.
            if (post.hasImageUrl() && !TextUtils.isEmpty(post.getImageUrl())) {
                if (VideoUrlUtils.isYoutubeUrl(post.getImageUrl())) {
                    return 71;
                } else {
                    return 70;
                }
            } else {
                return 69;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast requires the adapter to be attached to a toro Container; any other RecyclerView
        // throws ClassCastException here.
        this.recyclerContainer = (Container) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostModel post = items.get(position);
        switch (getItemViewType(position)) {
            case 68:
                AdViewHolder adHolder = (AdViewHolder) holder;
                FrameLayout adViewLayout = adHolder.adViewLayout;
                PublisherAdView adView = adHolder.adView;
                // The ad row is only a container: the callback gets the layout, the ad view and
                // the position, and does the loading itself.
                clickListener.onAdLoaded(adViewLayout, adView, position);
                break;
            default:
                NewsViewHolder newsHolder = (NewsViewHolder) holder;
                // Ids missing from labelsById fall back to a fixed string resource; the same id
                // also picks the category icon below.
                if (MenuItemLabels.labelsById.containsKey(post.getCommentCount())) {
                    newsHolder.categoryText.setText(MenuItemLabels.labelsById.get(post.getCommentCount())); //commentCount contain category ID
                } else {
                    newsHolder.categoryText.setText(R.string.epoch_times);
                }
                newsHolder.titleText.setText(post.getTitle());
                newsHolder.descText.setText(post.getShareUrl()); //shareUrl is a description
                bindTitleColor(post, newsHolder.titleText);
                imageLoader.loadUrl(post.getSubtitle()).into(newsHolder.imageView);//subtitle holds image url
                imageLoader.loadResourceId(NewsUtils.getLegacyCategoryIcon(post.getCommentCount())).into(newsHolder.categoryIcon);
                newsHolder.authorText.setText(post.getSection());
                bindLabel(newsHolder.timeText, post);
                // The play badge follows the hasImageUrl flag alone, even when the URL is empty.
                newsHolder.smallPlayIcon.setVisibility(post.hasImageUrl() ? View.VISIBLE : View.GONE);
                newsHolder.itemBinder.bindCounts(context, post);
                if (post.isPinned()) {
                    newsHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
                } else {
                    newsHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
                }
                newsHolder.bookmarkIcon.setOnClickListener(view -> clickListener.onBookmarkClicked(post));
                break;
            case 70:
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                videoHolder.bind(context, items.get(position), false);
                // The recommended label shows only in mode -999, and only while the thumbnail is
                // visible after bind. INVISIBLE keeps the label's space in the layout; in other
                // modes GONE removes it.
                if (mode == -999) {
                    if (videoHolder.thumbnail.getVisibility() == View.VISIBLE) {
                        videoHolder.recommendedLabel.setVisibility(View.VISIBLE);
                    } else {
                        videoHolder.recommendedLabel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    videoHolder.recommendedLabel.setVisibility(View.GONE);
                }
                videoHolder.titleText.setText(post.getTitle());
                bindLabel(videoHolder.timeText, post);
                videoHolder.authorText.setText(formatAuthor(post.getSection()));
                videoHolder.itemBinder.bindCounts(context, post);
                bindTitleColor(post, videoHolder.titleText);
                if (post.isPinned()) {
                    videoHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
                } else {
                    videoHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
                }
                videoHolder.bookmarkIcon.setOnClickListener(view -> clickListener.onBookmarkClicked(post));
                break;
            case 71:
                FirstPostVideoViewHolder firstPostVideoHolder = (FirstPostVideoViewHolder) holder;
                firstPostVideoHolder.bind(context, items.get(position));
                // Same rule as the plain video row: the label needs mode -999 and a visible
                // thumbnail.
                if (mode == -999) {
                    if (firstPostVideoHolder.thumbnail.getVisibility() == View.VISIBLE) {
                        firstPostVideoHolder.recommendedLabel.setVisibility(View.VISIBLE);
                    } else {
                        firstPostVideoHolder.recommendedLabel.setVisibility(View.INVISIBLE);
                    }
                } else {
                    firstPostVideoHolder.recommendedLabel.setVisibility(View.GONE);
                }
                firstPostVideoHolder.titleText.setText(post.getTitle());
                bindLabel(firstPostVideoHolder.timeText, post);
                firstPostVideoHolder.authorText.setText(formatAuthor(post.getSection()));
                firstPostVideoHolder.itemBinder.bindCounts(context, post);
                bindTitleColor(post, firstPostVideoHolder.titleText);
                if (post.isPinned()) {
                    firstPostVideoHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
                } else {
                    firstPostVideoHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
                }
                firstPostVideoHolder.bookmarkIcon.setOnClickListener(view -> clickListener.onBookmarkClicked(post));
                break;
            case 69:
                FirstPostViewHolder firstPostHolder = (FirstPostViewHolder) holder;
                // Set again on every bind so that a recycled holder matches the current mode.
                if (mode == -999) {
                    firstPostHolder.recommendedLabel.setVisibility(View.VISIBLE);
                } else {
                    firstPostHolder.recommendedLabel.setVisibility(View.GONE);
                }
                imageLoader.loadUrl(post.getCategory()).into(firstPostHolder.imageView);
                firstPostHolder.titleText.setText(post.getTitle());
                bindLabel(firstPostHolder.timeText, post);
                firstPostHolder.authorText.setText(formatAuthor(post.getSection()));
                firstPostHolder.itemBinder.bindCounts(context, post);
                bindTitleColor(post, firstPostHolder.titleText);
                if (post.isPinned()) {
                    firstPostHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
                } else {
                    firstPostHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
                }
                firstPostHolder.bookmarkIcon.setOnClickListener(view -> clickListener.onBookmarkClicked(post));
                break;
            case 66:
                PartnersViewHolder partnersHolder = (PartnersViewHolder) holder;
                partnersHolder.publisherText.setText(post.getLink());
                partnersHolder.authorText.setText(post.getSection());
                bindLabel(partnersHolder.timeText, post);
                partnersHolder.titleText.setText(post.getTitle());
                bindTitleColor(post, partnersHolder.titleText);
                imageLoader.loadUrl(post.getSubtitle()).into(partnersHolder.imageView);
                // An empty or null thumbnail URL hides the publisher icon instead of loading one.
                // Visibility is set in both branches because the holder may be recycled from a row
                // that was in the other state.
                if (TextUtils.isEmpty(post.getThumbnailUrl())) {
                    partnersHolder.publisherIcon.setVisibility(View.GONE);
                } else {
                    partnersHolder.publisherIcon.setVisibility(View.VISIBLE);
                    imageLoader.loadUrl(post.getThumbnailUrl()).into(partnersHolder.publisherIcon);
                }
                partnersHolder.smallPlayIcon.setVisibility(post.hasImageUrl() ? View.VISIBLE : View.GONE);
                break;
            case 29:
                FeaturedViewHolder featuredHolder = (FeaturedViewHolder) holder;
                featuredHolder.authorText.setText(post.getSection());
                featuredHolder.titleText.setText(post.getTitle());
                bindTitleColor(post, featuredHolder.titleText);
                if (post.isPinned()) {
                    featuredHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_24dp);
                } else {
                    featuredHolder.bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_24dp);
                }
                featuredHolder.bookmarkIcon.setOnClickListener(view -> clickListener.onBookmarkClicked(post));
                // The avatar shows the default placeholder until the source URL has loaded.
                imageLoader.loadUrl(post.getSource())
                        .placeholder(R.drawable.ic_avatar_user_default)
                        .into(featuredHolder.avatar);
                bindLabel(featuredHolder.timeText, post);
                break;
            case 64:
                // Only the heading is bound here; the horizontal topic list got its adapter when
                // the holder was created.
                HotTopicsViewHolder topicsHolder = (HotTopicsViewHolder) holder;
                topicsHolder.categoryTitle.setText(R.string.hot_topics);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each inflate builds a new holder, and each holder captures the adapter fields it reads
        // at construction time, such as the listener, the container and the player manager.
        View v;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 29:
                v = inflater.inflate(R.layout.item_news_featured, parent, false);
                return new FeaturedViewHolder(v);
            case 64:
                v = inflater.inflate(R.layout.item_hot_topics_list, parent, false);
                return new HotTopicsViewHolder(v);
            case 66:
                v = inflater.inflate(R.layout.item_news_partners, parent, false);
                return new PartnersViewHolder(v);
            case 70:
                v = inflater.inflate(R.layout.item_first_post_video_default_in_catagory, parent, false);
                return new VideoViewHolder(v);
            case 71:
                v = inflater.inflate(R.layout.item_first_post_video_youtube_in_catagory, parent, false);
                return new FirstPostVideoViewHolder(v);
            case 69:
                v = inflater.inflate(R.layout.item_first_post_non_video_in_catagory, parent, false);
                return new FirstPostViewHolder(v);
            case 68:
                // Ad rows use the smaller layout only in mode 114873.
                if (mode == 114873) {
                    v = inflater.inflate(R.layout.small_ad_view, parent, false);
                } else {
                    v = inflater.inflate(R.layout.ad_view, parent, false);
                }
                return new AdViewHolder(v);
            default:
                v = inflater.inflate(R.layout.item_news_default, parent, false);
                return new NewsViewHolder(v);
        }
    }

    @Override
    public long getItemId(int position) {
        // Backs the stable ids turned on in the constructor.
        return items.get(position).getId();
    }

    public PostModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Taps that land while a row is being removed or laid out again report NO_POSITION and are
     * dropped. After release, the null listener drops them too.
     */
    private void onItemClick(int pos) {
        if (pos == RecyclerView.NO_POSITION) return;
        if (clickListener != null) {
            clickListener.onPostOpened(items.get(pos));
        }
    }

    public void setClickListener(PostAdapterCallbacks clickListener) {
        this.clickListener = clickListener;
    }

    public void updateItems(List<PostModel> items) {
        // A null list, or one equal element by element to the current contents, is ignored.
        // Otherwise the elements are copied into the adapter's own list, so the caller's list
        // object is not kept, and every row is redrawn.
        if (items == null || Objects.equals(this.items, items)) return;
        if (this.items.size() == items.size()) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // The size changed, so positions moved: the whole list is redrawn too.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the callbacks and helpers. The image loader is destroyed and set to null, so no row
     * may be bound after this call.
     */
    public void release() {
        clickListener = null;
        featuredListener = null;
        if (hotTopicsAdapter != null) {
            // The child adapter of the current hot topics row is released as well.
            hotTopicsAdapter.release();
            hotTopicsAdapter = null;
        }
        imageLoader.onDestroy();
        imageLoader = null;
        recyclerContainer = null;
        playerManager = null;
    }

    /**
     * Holder for type 70 rows; its base class receives the attached container.
     */
    public class VideoViewHolder extends BaseDefaultVideoViewHolder {

        ImageView thumbnail;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        ImageView bookmarkIcon;
        NewsActionsViewHolder itemBinder;
        TextView recommendedLabel;

        VideoViewHolder(View view) {
            super(view, recyclerContainer);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            timeText = view.findViewById(R.id.news_time);
            authorText = view.findViewById(R.id.news_author);
            recommendedLabel = view.findViewById(R.id.recommended_label);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            titleText = view.findViewById(R.id.first_post_title);
            // The title opens the post, while taps on the rest of the row go to onPostClicked
            // below.
            titleText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    onItemClick(getAdapterPosition());
                }
            });

            // Hides the recommended label, then reports the click with this holder, the tapped
            // view, the post at the current position and that position.
            setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    int targetPos = getAdapterPosition();
                    if (clickListener != null && targetPos != RecyclerView.NO_POSITION) {
                        recommendedLabel.setVisibility(View.GONE);
                        clickListener.onPostClicked(VideoViewHolder.this, view, items.get(targetPos), targetPos);
                    }

                }
            });
            // Forwards playback progress to the callbacks. The null check runs on each event, so
            // progress is discarded after release; state changes are ignored.
            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (clickListener != null) {
                        clickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }
            };
            itemBinder = new NewsActionsViewHolder(view);
            // Passes the listener held at this moment; a later setClickListener changes only the
            // adapter's field, not what this binder received.
            itemBinder.setActionListener(clickListener, this);
        }
    }

    public class FirstPostViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        TextView recommendedLabel;
        ImageView bookmarkIcon;
        NewsActionsViewHolder itemBinder;

        FirstPostViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.first_post_top_image);
            timeText = view.findViewById(R.id.news_time);
            authorText = view.findViewById(R.id.news_author);
            recommendedLabel = view.findViewById(R.id.recommended_label);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            if (mode == -999) {
                recommendedLabel.setVisibility(View.VISIBLE);
            } else {
                recommendedLabel.setVisibility(View.GONE);
            }
            titleText = view.findViewById(R.id.first_post_title);
            // The whole row opens the post, debounced against repeated taps.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    onItemClick(getAdapterPosition());
                }
            });
            itemBinder = new NewsActionsViewHolder(view);
            itemBinder.setActionListener(clickListener, this);
        }
    }

    public class FirstPostVideoViewHolder extends EmbeddedVideoViewHolder {

        ImageView thumbnail;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        TextView recommendedLabel;
        ImageView bookmarkIcon;
        NewsActionsViewHolder itemBinder;

        FirstPostVideoViewHolder(View view) {
            // The base class takes playerManager and recyclerContainer, so both must be set before
            // the first YouTube row is created: after construction and after attachment.
            super(view, playerManager, recyclerContainer);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            timeText = view.findViewById(R.id.news_time);
            authorText = view.findViewById(R.id.news_author);
            recommendedLabel = view.findViewById(R.id.recommended_label);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            titleText = view.findViewById(R.id.first_post_title);
            titleText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    onItemClick(getAdapterPosition());
                }
            });
            setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    int targetPos = getAdapterPosition();
                    if (clickListener != null && targetPos != RecyclerView.NO_POSITION) {
                        recommendedLabel.setVisibility(View.GONE);
                        clickListener.onPostClicked(FirstPostVideoViewHolder.this, view, items.get(targetPos), targetPos);
                    }

                }
            });
            itemBinder = new NewsActionsViewHolder(view);
            itemBinder.setActionListener(clickListener, this);
            progressListener = new PlayerEventListener() {
                @Override
                public void onProgress(long postId, long position) {
                    if (clickListener != null) {
                        clickListener.onPlaybackProgress(postId, position);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }
            };
        }
    }

    public class HotTopicsViewHolder extends RecyclerView.ViewHolder {

        TextView categoryTitle;
        RecyclerView hotTopicsList;

        public HotTopicsViewHolder(View view) {
            super(view);
            categoryTitle = view.findViewById(R.id.category_title);
            hotTopicsList = view.findViewById(R.id.rv_hot_topics);
            // A horizontal, non-reversed layout for the topic cards.
            hotTopicsList.setLayoutManager(new PeekingLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Each new hot topics holder replaces hotTopicsAdapter. HotTopicsAdapter gets the
            // hotTopics list and featuredListener held at this moment, so setFeaturedListener must
            // run before this row is created to take effect.
            hotTopicsAdapter = new HotTopicsAdapter(context, hotTopics, imageLoader, featuredListener);
            hotTopicsList.setAdapter(hotTopicsAdapter);
        }
    }

    public class FeaturedViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        ImageView bookmarkIcon;

        public FeaturedViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.featured_author_avatar);
            timeText = view.findViewById(R.id.featured_article_time);
            authorText = view.findViewById(R.id.featured_article_author);
            titleText = view.findViewById(R.id.featured_title);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            // The whole featured row opens the post; unlike the video rows, this click is not
            // debounced.
            view.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
        }
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView categoryIcon;
        TextView titleText;
        TextView descText;
        TextView authorText;
        TextView timeText;
        TextView categoryText;
        ImageView bookmarkIcon;
        private ImageView smallPlayIcon;
        NewsActionsViewHolder itemBinder;

        NewsViewHolder(View view) {
            super(view);
            categoryIcon = view.findViewById(R.id.news_category_icon);
            categoryText = view.findViewById(R.id.news_category);
            timeText = view.findViewById(R.id.news_time);
            authorText = view.findViewById(R.id.news_author);
            bookmarkIcon = view.findViewById(R.id.bookmark_icon);
            titleText = view.findViewById(R.id.news_title);
            // The title, the description and the image each open the post; the row view itself
            // gets no click listener.
            titleText.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
            descText = view.findViewById(R.id.news_desc);
            descText.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
            imageView = view.findViewById(R.id.news_image);
            imageView.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
            smallPlayIcon = view.findViewById(R.id.small_icon_play);
            itemBinder = new NewsActionsViewHolder(view);
            itemBinder.setActionListener(clickListener, this);
        }
    }

    public class PartnersViewHolder extends RecyclerView.ViewHolder {

        ImageView publisherIcon;
        TextView publisherText;
        TextView authorText;
        TextView timeText;
        ImageView imageView;
        TextView titleText;
        private ImageView smallPlayIcon;

        PartnersViewHolder(View view) {
            super(view);
            publisherIcon = view.findViewById(R.id.news_publisher_icon);
            publisherText = view.findViewById(R.id.news_publisher);
            timeText = view.findViewById(R.id.news_time);
            authorText = view.findViewById(R.id.news_author);
            titleText = view.findViewById(R.id.news_title);
            // Only the title and the image open the post; partner rows have no action binder or
            // bookmark.
            titleText.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
            imageView = view.findViewById(R.id.news_image);
            imageView.setOnClickListener(view1 -> onItemClick(getAdapterPosition()));
            smallPlayIcon = view.findViewById(R.id.small_icon_play);
        }
    }

    /**
     * A post whose entity reports myRead above 0 gets the read title color; any other post gets
     * the normal one. Example: myRead 1 gives title_after_click_color, and myRead 0 gives
     * tab_selected_text. toEntity is called on every bind.
     */
    private void bindTitleColor(PostModel post, TextView titleText) {
        titleText.setTextColor(titleText.getContext()
                .getResources()
                .getColor(post.toEntity().myRead > 0 ? R.color.title_after_click_color : R.color.tab_selected_text));
    }

    private void bindLabel(TextView timeView, PostModel post) {
        // A non-empty label replaces the time. Examples: "BREAKING NEWS" gives white text on red,
        // "NEW" gives red text on a transparent background, and any other label, such as "LIVE",
        // gives black text on transparent. Matching is exact and case-sensitive, so "New" takes
        // the default branch.
        if(post.getLabel() != null && post.getLabel().length() > 0) {
            timeView.setText(post.getLabel());
            switch (post.getLabel()) {
                case "BREAKING NEWS":
                    applyColors(timeView, R.color.white, R.color.mark_color_red);
                    break;
                case "NEW":
                    applyColors(timeView, R.color.mark_color_red, R.color.transparent);
                    break;
                default:
                    applyColors(timeView, R.color.black, R.color.transparent);
            }
        } else {
            // Without a label, the text is the relative time built from getViewCount(), in the
            // default text color with no background, as a recycled row may carry a label's colors.
            timeView.setText(NewsUtils.formatTimeAgo(context, post.getViewCount()));
            timeView.setTextColor(plainTimeColors);
            timeView.setBackground(null);
        }
    }

    private void applyColors(TextView textView, int textColor, int backgroundColor) {
        // Resolves both color resources against the adapter's context, then applies them as the
        // text color and a solid background.
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
    }

    /**
     * Joins the "by" string resource and the author with one space. As with any string
     * concatenation, a null author becomes the text "null".
     */
    private String formatAuthor(String str) {
        return context
                .getResources()
                .getString(R.string.by) + " " + str;
    }

    /**
     * Replaces the reference, not the contents. An existing hot topics adapter is only told to
     * redraw, and rows built afterwards receive this list.
     */
    public void setHotTopics(List<HotTopicEntity> topics) {
        this.hotTopics = topics;
        if (hotTopicsAdapter != null) hotTopicsAdapter.notifyDataSetChanged();
    }

    public void onPositionUpdated(int pos) {

    }

    public void setFeaturedListener(HotTopicsAdapter.OnTopicClickListener listener) {
        this.featuredListener = listener;
    }
}
