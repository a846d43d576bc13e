package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import f.b.a.b.g.a_2;

/**
 * Helper class that represents a tag fetched from the server.
 */
public class Tag {
  @Expose
  @SerializedName("ID")
  public Integer tagId;
  @Expose
  @SerializedName("name")
  public String tagName;

  /**
   * Only tagId goes into the string form. tagName is left out.
   */
  @Override
  public String toString() {
    a_2 toStringBuilder = new a_2(this);
    toStringBuilder.a("id", tagId);
    return toStringBuilder.toString();
  }
}
