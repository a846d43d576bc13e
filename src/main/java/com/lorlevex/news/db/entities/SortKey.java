package com.lorlevex.news.db.entities;

/**
 * A row of home_cat_post_join: a post in a category's feed, ordered by insertion.
 */
public class SortKey {
    public int categoryId;
    public long postId;

    public SortKey(int categoryId, long postId) {
        this.categoryId = categoryId;
        this.postId = postId;
    }
}
