/*
 * Callbacks through which a post list reports user actions, clicks, bookmark taps, loaded ads and
 * playback progress to its host.
 */
package com.lorlevex.news.common;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

public interface PostAdapterCallbacks {

    void onPostAction(int position, int action);

    void onAdLoaded(FrameLayout container, PublisherAdView adView, int adPosition);

    /**
     * Supplies the holder, its item view and the adapter position along with the post.
     */
    void onPostClicked(RecyclerView.ViewHolder holder, View itemView, PostModel item, int adapterPosition);

    void onBookmarkClicked(PostModel item);

    void onPostOpened(PostModel item);

    void onPlaybackProgress(long postId, long position);
}
