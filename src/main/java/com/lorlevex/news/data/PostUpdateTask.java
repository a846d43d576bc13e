package com.lorlevex.news.data;

import com.lorlevex.news.db.entities.ContentBlock;

import java.util.List;

/**
 * Stores a batch of post data through the repository's DAOs
 */

class PostUpdateTask implements Runnable {
    final PostRepository coordinator;
    final List posts;
    final List authors;
    final List categoryPosts;
    final int page;
    final int categoryId;

    PostUpdateTask(PostRepository coordinator, int page, int categoryId, List posts, List authors, List categoryPosts) {
        this.coordinator = coordinator;
        this.page = page;
        this.categoryId = categoryId;
        this.posts = posts;
        this.authors = authors;
        this.categoryPosts = categoryPosts;
    }

    @Override
    public void run() {
        // Page 1 first clears the category's stored post list, so its rows are replaced rather
        // than merged.
        if (page == 1) {
            coordinator.homeCatPostJoinDao.deletePosts(categoryId);
            coordinator.homeCatPostJoinDao.deletePosts(categoryId);
        }
        coordinator.categoryDao.insertCategory(new ContentBlock(categoryId));
        coordinator.postDao.insertPosts(posts);
        coordinator.postAuthorJoinDao.insertAuthors(authors);
        coordinator.homeCatPostJoinDao.insertPosts(categoryPosts);
        // Comment counts load only after the post rows are stored.
        coordinator.loadCommentCounts(posts);
    }
}
