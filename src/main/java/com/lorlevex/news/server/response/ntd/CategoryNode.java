package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import f.b.a.b.g.a_2;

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
  /**
   * Children use the same type, so the tree can nest to any depth. A leaf may hold null rather
   * than an empty list.
   */
  @Expose
  @SerializedName("children")
  public List<CategoryNode> subcategories;

  /**
   * Only categoryId goes into the string form. The name and children are left out.
   */
  @Override
  public String toString() {
    a_2 toStringBuilder = new a_2(this);
    toStringBuilder.a("id", categoryId);
    return toStringBuilder.toString();
  }
}
