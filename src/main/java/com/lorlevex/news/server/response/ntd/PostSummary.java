/*
 * Gson model for one post as it appears in a list, converted into a PostEntity for storage by
 * toEntity, which builds its stats through toMetaEntity. Only some fields reach the entity:
 * description, summary, image URL and caption, date, terms, author and label stay on this object.
 */
package com.lorlevex.news.server.response.ntd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlevex.news.db.entities.Contributor;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.server.response.PostStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that represents a single (summary) post fetched from the server.
 */
public class PostSummary {
  @Expose
  @SerializedName("id")
  public Long postId;
  @Expose
  @SerializedName("link")
  public String link;
  @Expose
  @SerializedName("title")
  public String title;
  @Expose
  @SerializedName("description")
  public String description;
  /**
   * Primitive, so a missing key leaves 0 rather than null.
   */
  @Expose
  @SerializedName("publish_date")
  public long publishDate;
  @Expose
  @SerializedName("updated_date")
  public long updatedDate;
  @Expose
  @SerializedName("thumbnail")
  public String thumbnail;
  @Expose
  @SerializedName("thumbnail_small")
  public String thumbnailSmall;
  @Expose
  @SerializedName("featured_video_url")
  public String featuredVideoUrl;
  /**
   * Has no Gson annotations, so a Gson built with excludeFieldsWithoutExposeAnnotation leaves it
   * null, which toMetaEntity handles.
   */
  public PostStats meta;
  @Expose
  @SerializedName("recommend_to_app")
  public boolean recommendToApp;
  @Expose
  @SerializedName("primary_cat_id")
  public String primaryCategoryId;
  @Expose
  @SerializedName("app_top_id")
  public int appTopId;
  @Expose
  @SerializedName("summary")
  public String summary;
  @Expose
  @SerializedName("image_url")
  public String imageUrl;
  @Expose
  @SerializedName("image_caption")
  public String imageCaption;
  @Expose
  @SerializedName("date")
  public long date;
  @Expose
  @SerializedName("terms")
  public List<Integer> terms;
  @Expose
  @SerializedName("author")
  public String author;
  @Expose
  @SerializedName("label")
  public String label;

  public List<Contributor> toTagEntities() {
    return new ArrayList<>();
  }

  /**
   * Unlike RawSinglePostResponse.toPostEntity, this sets no content JSON, sortOrder or rank. It does
   * set the recommendation, primary category and app top id.
   */
  public PostEntity toEntity() {
    PostEntity postEntity = new PostEntity();
    postEntity.id = postId;
    postEntity.link = link;
    postEntity.title = title;
    postEntity.publishDate = publishDate;
    postEntity.updatedDate = updatedDate;
    postEntity.thumbnail = thumbnail;
    postEntity.thumbnailSmall = thumbnailSmall;
    postEntity.featuredVideoUrl = featuredVideoUrl;
    postEntity.recommend = recommendToApp;
    postEntity.primaryCategoryId = primaryCategoryId;
    postEntity.appTopId = appTopId;
    // toMetaEntity never returns null, so the entity always gets a stats object even when meta is
    // missing.
    postEntity.stats = toMetaEntity();
    return postEntity;
  }

  public long getPostId() {
    // Unboxes the Long id, so a post decoded without an id throws NullPointerException here.
    return postId;
  }

  public NewsStats toMetaEntity() {
    NewsStats postMetaEntity = new NewsStats();
    // With no meta, the returned NewsStats keeps its default counts rather than being null.
    if (meta != null) {
      postMetaEntity.likeCount = meta.likeCount;
      postMetaEntity.shareCount = meta.shareCount;
    }
    return postMetaEntity;
  }

  public boolean hasFeaturedVideo() {
    // Example: null or "" gives false, and any non-empty string gives true.
    return featuredVideoUrl != null && !featuredVideoUrl.isEmpty();
  }
}
