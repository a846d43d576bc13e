/*
 * Read-only view of a post's text, media, counters and flags. Its defaults derive some values from
 * other members.
 */
package com.lorlevex.news.common;

import com.lorlevex.news.db.entities.NewsStats;

import org.jsoup.nodes.Element;

public interface PostModel {

    String getBody();

    long getId();

    String getTitle();

    int getViewType();

    String getImageUrl();

    boolean hasImageUrl();

    String getShareUrl();

    Element getMedia();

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

    /** The publish time that lists show (getViewCount carries it). */
    default long getPublishDate() {
        return getViewCount();
    }

    default long getPublishTime() {
        return getPublishDate();
    }

    /**
     * Reports true for any post with an image URL unless an implementer overrides it.
     */
    default boolean isVideo() {
        return hasImageUrl();
    }

    default String getImageCaption() {
        return "";
    }

    /**
     * These null defaults mean callers must null-check getVideoId and getContent.
     */
    default String getVideoId() {
        return null;
    }

    default String getContent() {
        return null;
    }

    /** The text whose length sizes a recommended row (the title). */
    default String getExcerpt() {
        // A null title gives an empty string, so length() on the result never throws.
        return getTitle() == null ? "" : getTitle();
    }
}
