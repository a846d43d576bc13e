/*
 * Gson model for one category with its numeric id, name and nested child categories, forming a
 * tree of any depth; toString reports only the id.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Helper class that represents a category node fetched from the server.
 */
public class CategoryNode {
  @Expose
  @SerializedName("ID")
  public Integer categoryId;
  @Expose
  @SerializedName("name")
  public String categoryName;
  @Expose
  @SerializedName("children")
  public List<CategoryNode> subcategories;

  @Override
  public String toString() {
    // Only the id goes into the output, so names and children never appear in logs, and a null id
    // prints as <null>.
    ToStringBuilder toStringBuilder = new ToStringBuilder(this);
    toStringBuilder.append("id", categoryId);
    return toStringBuilder.toString();
  }
}
