/*
 * Holds one category row; only id is set by the constructor, so the other fields keep their
 * defaults until assigned.
 */
package com.lorlevex.news.db.entities;

/**
 * A row of the category table.
 */
public class ContentBlock {
    public int id;
    public String slug;
    public String name;
    public String link;
    public String imgUrl;
    public boolean isMainCategory;
    public long postId;

    public ContentBlock(int id) {
        this.id = id;
    }
}
