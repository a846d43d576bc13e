package com.lorlevex.news.db.entities;

import org.jsoup.nodes.Element;

/**
 * A row of the posts table (fields a..v in column order, then the in-memory fields). stats is
 * embedded: its eight columns are all NULL when it is null.
 */
public class PostEntity {
    public long id;
    public String link;
    public String title;
    public long publishDate;
    public long updatedDate;
    public String thumbnail;
    public String thumbnailSmall;
    public String featuredVideoUrl;
    public String featuredImageCaption;
    public String content;
    public String contentJson;
    public String desc;
    public boolean isLive;
    public String primaryCategoryId;
    public int appTopId;
    public boolean recommend;
    public NewsStats stats;
    public String publisher;
    public String publisherIconUrl;

    // Not stored.
    public int sortOrder;
    public int rank;
    public Element jsonData;
    public int viewType;
    public int postType;
    public boolean hidePlayer;

    public PostEntity() {
    }

    public PostEntity(long id) {
        this.id = id;
    }

    /** True for a placeholder row (stored only so a bookmark can point at it). */
    public boolean hasNoHeadline() {
        return title == null || title.isEmpty();
    }
}
