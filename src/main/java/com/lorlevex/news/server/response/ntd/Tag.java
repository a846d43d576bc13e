/*
 * Gson model for a tag with a numeric id and a name; its toString shows only the id, and a null id
 * prints as <null>.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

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

  @Override
  public String toString() {
    ToStringBuilder toStringBuilder = new ToStringBuilder(this);
    toStringBuilder.append("id", tagId);
    return toStringBuilder.toString();
  }
}
