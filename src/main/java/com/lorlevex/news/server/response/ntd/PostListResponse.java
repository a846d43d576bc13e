package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Helper class that represents a collection of posts fetched from the server.
 */
public class PostListResponse {

  @Expose
  @SerializedName("articles")
  public List<PostSummary> articles = null;

  /**
   * The string form labels the list "posts", not by its JSON key "articles".
   */
  @Override
  public String toString() {
    ToStringBuilder toStringBuilder = new ToStringBuilder(this);
    toStringBuilder.append("posts", articles);
    return toStringBuilder.toString();
  }


}
