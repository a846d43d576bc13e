package com.lorlevex.news.data;

import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.List;

/**
 * A PostWrapper together with a list of its items
 */
public class PostWithItems {
    public PostWrapper post;
    public List<PostModel> items;

    /**
     * Keeps the given references; the item list is not copied.
     */
    public PostWithItems(PostWrapper post, List<PostModel> items) {
        this.post = post;
        this.items = items;
    }
}
