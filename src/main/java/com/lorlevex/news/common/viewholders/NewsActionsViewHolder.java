/*
 * Binds the stats and action row of a post item and is used alongside a RecyclerView holder rather
 * than being one itself. bindCounts fills the like, share and comment texts and the like icon from
 * the NewsStats returned by model.toEntity. setActionListener wires the three layouts to
 * callbacks.onPostAction with codes 0, 1 and 2, using the owning holder's adapter position at
 * click time.
 */
package com.lorlevex.news.common.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.common.DebouncedClickListener;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

public class NewsActionsViewHolder {

    /**
     * Public so owning holders can reach these layouts directly.
     */
    public View likedLayout;
    public View sharedLayout;
    public View readLayout;

    private ImageButton likeButton;
    private TextView likedCountView;
    private TextView sharedCountView;
    private TextView commentCountView;

    public NewsActionsViewHolder(View itemView) {
        this.likedLayout = itemView.findViewById(R.id.news_liked_layout);
        this.sharedLayout = itemView.findViewById(R.id.news_shared_layout);
        this.readLayout = itemView.findViewById(R.id.news_read_layout);

        this.likeButton = itemView.findViewById(R.id.news_like);
        this.likedCountView = itemView.findViewById(R.id.news_liked_count);
        this.sharedCountView = itemView.findViewById(R.id.news_shared_count);
        this.commentCountView = itemView.findViewById(R.id.news_comment_count);
    }

    /**
     * When toEntity returns null, nothing is updated and the views keep their previous texts and
     * icon.
     */
    public void bindCounts(Context ctx, @NonNull PostModel model) {
        NewsStats stats = model.toEntity();
        if (stats != null) {
            // A negative like count is shown as 0 before formatting; the share count is passed
            // through as is.
            likedCountView.setText(ctx.getString(R.string.count_likes, AppUtils.formatCount(stats.likeCount < 0 ? 0 : stats.likeCount)));
            sharedCountView.setText(ctx.getString(R.string.count_shares, AppUtils.formatCount(stats.shareCount)));
            // commentCount both selects the plural form and fills the number in the string.
            commentCountView.setText(ctx.getResources().getQuantityString(R.plurals.n_comment, stats.commentCount, stats.commentCount));

            // Only myLike equal to 1 shows the filled icon; any other value shows the outline.
            int likeIconRes = stats.myLike == 1 ?
                    R.drawable.ic_favorite_24dp :
                    R.drawable.ic_favorite_border_24dp;

            ImageLoaders.with(ctx).loadResourceId(likeIconRes).into(likeButton);
        }
    }

    /**
     * The position is read from the holder when a click happens, so it follows moves after
     * binding; it can be -1 if the holder has lost its position, and it is passed on unchanged.
     */
    public void setActionListener(PostAdapterCallbacks callbacks,
                                  RecyclerView.ViewHolder holder) {

        // Debounced, so rapid repeated taps are filtered before onDebouncedClick is called. Codes:
        // 0 for this layout, 1 for the shared layout, 2 for the read layout.
        likedLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callbacks != null)
                    callbacks.onPostAction(holder.getAdapterPosition(), 0);
            }
        });

        sharedLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callbacks != null)
                    callbacks.onPostAction(holder.getAdapterPosition(), 1);
            }
        });

        readLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callbacks != null)
                    callbacks.onPostAction(holder.getAdapterPosition(), 2);
            }
        });
    }
}
