/*
 * Runs on the adapter's main handler and binds the YouMaker holder saved in its
 * PlayerFileCallback.
 */
package com.lorlevex.news.features.articledetails;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.common.PostModel;

class PlayerFileRunnable implements Runnable {
  final PlayerFileCallback callback;

  PlayerFileRunnable(PlayerFileCallback fileCallback) {
    callback = fileCallback;
  }

  @Override
  public void run() {
    ArticleAdapter adapter = callback.adapter;
    RecyclerView.ViewHolder holder = callback.holder;
    ArticleAdapter.YouMakerVideoViewHolder videoHolder
        = (ArticleAdapter.YouMakerVideoViewHolder) holder;
    PostModel postModel = callback.postModel;
    // The position is read again at run time, after the posted delay.
    adapter.bindYouMakerVideo(videoHolder, holder.getAdapterPosition(), postModel);
  }
}
