/*
 * Binds a list of posts into news rows for a RecyclerView: title, image, category label and icon,
 * description, author, a label or time text, a video marker, and counts. Posts come in through
 * setPosts. Clicks on a row's title, description or image go through notifyItemClicked to the
 * PostAdapterCallbacks listener, and the row's action buttons reach the same listener through
 * NewsActionsViewHolder. Images load through the EETRequestManager from ImageLoaders.
 */
package com.lorlevex.news.features.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.MenuItemLabels;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.NewsActionsViewHolder;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.ImageLoaders;
import com.lorlevex.news.utils.image.NewsUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    private Context context;
    /**
     * Receives row opens, and row actions through each holder's NewsActionsViewHolder.
     * notifyItemClicked skips it when it is null.
     */
    private PostAdapterCallbacks listener;
    private EETRequestManager imageLoader;
    /**
     * Starts empty. setPosts swaps in the caller's list rather than a copy, and never empties it.
     */
    private List<PostWrapper> posts = new ArrayList<>();

    ArticleListAdapter(Context context, PostAdapterCallbacks listener) {
        this.context = context;
        this.imageLoader = ImageLoaders.with(context);
        this.listener = listener;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryIcon;
        TextView categoryView;
        TextView timeView;
        /** The layout's colours of timeView, before any label changed them. */
        ColorStateList timeColors;
        TextView authorView;
        TextView titleView;
        TextView descView;
        ImageView imageView;
        private ImageView playIcon;
        NewsActionsViewHolder mediaHelper;

        /**
         * The three click listeners read the position when the click happens, not at bind time, so
         * they still point at the right post after items move.
         */
        ArticleViewHolder(View view) {
            super(view);
            categoryIcon = view.findViewById(R.id.news_category_icon);
            categoryView = view.findViewById(R.id.news_category);
            timeView = view.findViewById(R.id.news_time);
            timeColors = timeView.getTextColors();
            authorView = view.findViewById(R.id.news_author);
            titleView = view.findViewById(R.id.news_title);
            titleView.setOnClickListener(view1 -> {
                notifyItemClicked(getAdapterPosition());
            });

            descView = view.findViewById(R.id.news_desc);
            descView.setOnClickListener(view1 -> {
                notifyItemClicked(getAdapterPosition());
            });

            imageView = view.findViewById(R.id.news_image);
            imageView.setOnClickListener(view1 -> {
                notifyItemClicked(getAdapterPosition());
            });

            playIcon = view.findViewById(R.id.small_icon_play);
            mediaHelper = new NewsActionsViewHolder(view);
            mediaHelper.setActionListener(listener, this);
        }
    }

    private void notifyItemClicked(int adapterPosition) {
        // RecyclerView reports NO_POSITION for a row being removed, or when the data changed and
        // no layout has run yet. Such clicks are dropped.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        if (listener != null) {
            // Row clicks are sent as onPostOpened, not onPostClicked.
            listener.onPostOpened(posts.get(adapterPosition));
        }
    }

    /**
     * Used by AccountHistoryFragment.onPostAction. A position out of range throws
     * IndexOutOfBoundsException.
     */
    public PostModel getPost(int position) {
        return posts.get(position);
    }


    @Override public int getItemCount() {
        return posts.size();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_default, viewGroup, false);
        return new ArticleViewHolder(view);
    }

    @Override public void onBindViewHolder(ArticleViewHolder holder, int position) {
        PostWrapper post = posts.get(position);
        holder.titleView.setText(post.getTitle());
        imageLoader.loadUrl(post.getImageUrl()).into(holder.imageView);

        // A category id with no entry in MenuItemLabels.labelsById shows a default category string
        // from resources instead.
        if (MenuItemLabels.labelsById.containsKey(post.getCategoryId())) {
            holder.categoryView.setText(MenuItemLabels.labelsById.get(post.getCategoryId()));
        } else {
            holder.categoryView.setText(R.string.epoch_times);
        }

        holder.descView.setText(post.getDescription());
        // Every row's title gets title_after_click_color, whether or not the post was opened.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.title_after_click_color));
        // The icon comes from NewsUtils.getLegacyCategoryIcon for the same category id as the
        // label.
        imageLoader.loadResourceId(NewsUtils.getLegacyCategoryIcon(post.getCategoryId())).into(holder.categoryIcon);
        holder.authorView.setText(post.getAuthor());

        // timeView gets either the post label or the time text. The layout's colours come first,
        // so a recycled row does not keep those of its last label.
        holder.timeView.setTextColor(holder.timeColors);
        holder.timeView.setBackground(null);
        bindLabelOrTime(holder.timeView, post);
        // Set both ways on each bind, so a recycled row never keeps another post's play icon.
        holder.playIcon.setVisibility(post.hasVideo() ? View.VISIBLE : View.GONE);
        holder.mediaHelper.bindCounts(context, post);
    }

    /**
     * The list passed before is dropped, not emptied, so passing the same list again keeps its
     * posts. A null argument leaves an empty list.
     */
    public void setPosts(List<PostWrapper> posts) {
        this.posts = posts != null ? posts : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A non-empty label replaces the time text, and its value picks the colours. For example,
     * "BREAKING NEWS" gives white text on mark_color_red, "NEW" gives red text on a transparent
     * background, and any other label gives black text on transparent.
     */
    private void bindLabelOrTime(TextView timeView, PostModel news) {
        if (news.getLabel() != null && news.getLabel().length() > 0) {
            timeView.setText(news.getLabel());

            switch (news.getLabel()) {
                case "BREAKING NEWS":
                    applyColors(timeView, R.color.white, R.color.mark_color_red);
                    break;
                case "NEW":
                    applyColors(timeView, R.color.mark_color_red, R.color.transparent);
                    break;
                default:
                    applyColors(timeView, R.color.black, R.color.transparent);
                    break;
            }
        } else {
            // The colours stay the layout's, as onBindViewHolder set them.
            timeView.setText(NewsUtils.formatTimeAgo(context, news.getViewCount()));
        }
    }

    /**
     * titleColor is the text colour and bgColor the background colour; both are colour resource
     * ids.
     */
    private void applyColors(TextView timeView, int titleColor, int bgColor) {
        timeView.setTextColor(ContextCompat.getColor(context, titleColor));
        timeView.setBackgroundColor(ContextCompat.getColor(context, bgColor));
    }

}
