package com.lorlevex.news.common;

import com.lorlevex.news.db.entities.NewsStats;

import f.c.f.i;

public interface PostModel {

    String getBody();

    long getId();

    String getTitle();

    int getViewType();

    String getImageUrl();

    /**
     * Kept separate from getImageUrl. An implementation may report an image present while
     * getImageUrl returns null, as SimplePostModel does for an empty string.
     */
    boolean hasImageUrl();

    String getShareUrl();

    i getMedia();

    String getVideoUrl();

    String getCategory();

    String getSummary();

    String getSource();

    String getSubtitle();

    String getAuthor();

    String getLabel();

    String getSection();

    int getCommentCount();

    long getViewCount();

    boolean isFeatured();

    String getSourceName();

    boolean isPinned();

    String getLink();

    long getTimestamp();

    String getThumbnailUrl();

    NewsStats toEntity();
}
