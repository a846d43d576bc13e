/*
 * Receives the YouMaker player file response, parses it into the item through the adapter, and
 * when a stream URL was found and the holder still has a position, posts a PlayerFileRunnable to
 * the adapter's main handler.
 */
package com.lorlevex.news.features.articledetails;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PlayerFileCallback implements Callback<ResponseBody> {
  final ArticleAdapter adapter;
  final PostModel postModel;
  final RecyclerView.ViewHolder holder;

  PlayerFileCallback(ArticleAdapter adapter, PostModel postModel, RecyclerView.ViewHolder holder) {
    this.adapter = adapter;
    this.postModel = postModel;
    this.holder = holder;
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    try {
      if (!response.isSuccessful() || response.body() == null) return;
      String res = response.body()
          .string();
      adapter.parseMediaUrls(res, (SimplePostModel) postModel);
      if (((SimplePostModel) postModel).imageUrl == null) return;
      // A holder without a position has been removed from the list, so nothing is scheduled for
      // it.
      if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
      adapter.mainHandler.post(new PlayerFileRunnable(this));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Failures are ignored, so the holder stays unbound.
   */
  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {

  }
}
