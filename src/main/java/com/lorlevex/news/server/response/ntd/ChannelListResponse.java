/*
 * Top-level JSON reply holding the channel list, which stays null when the key is absent.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResponse {
  @Expose
  @SerializedName("channels")
  public List<Channel> channels;
}
