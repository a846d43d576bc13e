/*
 * Shows the user's bookmarked articles as a list and turns each row's taps into listener calls.
 * The owning screen fills the package-visible `items` list and then notifies the adapter.
 * `onBindViewHolder` reads one `ArticleRecord` per row and fills the thumbnail, time, subtitle and
 * plain-text title. It picks a filled or an outlined bookmark icon from `isRead`. Taps on the icon
 * go to `onBookmarkToggled`, and taps on the whole row go to `onBookmarkClick`; both are skipped
 * when no listener was given.
 */
package com.lorlevex.news.features.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ntdtv.news.R;
import com.lorlevex.news.db.ArticleRecord;
import com.lorlevex.news.utils.image.EETRequestManager;
import com.lorlevex.news.utils.image.NewsUtils;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {
        /**
         * Package-visible so the owning fragment can clear and refill it directly; callers must
         * call a notify method afterwards, because the adapter does not watch this list.
         */
        ArrayList<ArticleRecord> items = new ArrayList<>();
        private final Context context;
        private final OnBookmarkActionListener listener;
        private final EETRequestManager imageLoader;

        public BookmarkAdapter(Context context, OnBookmarkActionListener listener,
            @NonNull EETRequestManager imageLoader) {
            this.context = context;
            this.listener = listener;
            this.imageLoader = imageLoader;
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);
            return new BookmarkViewHolder(v);
        }

        @Override public void onBindViewHolder(BookmarkViewHolder holder, int position) {
            final ArticleRecord entry = items.get(position);
            // The thumbnail is requested from the record's `url` field through the injected image
            // loader, which is the only use of that loader.
            imageLoader.loadUrl(entry.url).into(holder.thumbnailView);
            // The "time ago" text is built from the record's `articleId` together with the context
            // passed to the constructor.
            holder.timeView.setText(NewsUtils.formatTimeAgo(context, entry.articleId));
            // The subtitle always comes out as an empty string, because `formatSubtitle` ignores
            // its argument.
            holder.authorView.setText(formatSubtitle(entry.imagePath));
            // Titles may hold HTML markup, so Jsoup parses them and only the visible text is
            // shown.
            holder.titleView.setText(org.jsoup.Jsoup.parse(entry.title).text());
            // Both branches set an icon because holders are recycled; otherwise a row could keep
            // the icon from an earlier record.
            if(entry.isRead) {
                holder.bookmarkView.setImageResource(R.drawable.ic_bookmark_24dp);
            } else {
                holder.bookmarkView.setImageResource(R.drawable.ic_bookmark_border_24dp);
            }
            // The lambda captures this row's `entry`, so a recycled holder reports the record from
            // its latest bind.
            holder.bookmarkView.setOnClickListener((v) -> {
                if(listener != null) {
                    listener.onBookmarkToggled(entry);
                }
            });
            // click to open article
            holder.itemView.setOnClickListener((item)->{
                if(listener != null) {
                    listener.onBookmarkClick(entry);
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns an empty string whatever the input is, including null.
         */
        private String formatSubtitle(String authorName) {
            return "";
        }

        /**
         * Implemented by the screen that hosts the list; both methods receive the bound record
         * itself rather than a position.
         */
        public interface OnBookmarkActionListener {
            void onBookmarkToggled(ArticleRecord article);
            void onBookmarkClick(ArticleRecord article);
        }


        /**
         * Looks up each child view once at creation, so binding does not repeat `findViewById` on
         * every scroll.
         */
        static class BookmarkViewHolder extends RecyclerView.ViewHolder {
            TextView titleView, timeView, authorView;
            ImageView bookmarkView, thumbnailView;

            public BookmarkViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.news_title);
                timeView = v.findViewById(R.id.news_time);
                authorView = v.findViewById(R.id.news_author);
                bookmarkView = v.findViewById(R.id.bookmark_icon);
                thumbnailView = v.findViewById(R.id.thumbnail);
            }
        }
    }
