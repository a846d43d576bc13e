package com.lorlevex.news.db.entities;

/**
 * A row of post_category_join: one category of one post.
 */
public class Attachment {
    public long postId;
    public int categoryId;
    public String slug;
    public String name;
    public String link;
    public String imgUrl;
    public boolean isMainCategory;

    public Attachment(long postId, int categoryId) {
        this.postId = postId;
        this.categoryId = categoryId;
    }
}
