package com.lorlevex.news.data;

import com.lorlevex.news.db.entities.ContentBlock;

import java.util.List;

/**
 * Stores a batch of post data through the repository's DAOs
 */

class PostUpdateTask implements Runnable {
    final PostRepository coordinator;
    final List posts;
    final List highlights;
    final List tags;
    final int action;
    final int postId;

    PostUpdateTask(PostRepository coordinator, int action, int postId, List posts, List highlights, List tags) {
        this.coordinator = coordinator;
        this.action = action;
        this.postId = postId;
        this.posts = posts;
        this.highlights = highlights;
        this.tags = tags;
    }

    @Override
    public void run() {
        // Action 1 clears and deletes the existing post first, so its stored rows are replaced
        // rather than merged.
        if (action == 1) {
            coordinator.homeCatPostJoinDao.deletePosts(postId);
            coordinator.homeCatPostJoinDao.deletePosts(postId);
        }
        coordinator.categoryDao.insertCategory(new ContentBlock(postId));
        coordinator.postDao.insertPosts(posts);
        coordinator.postAuthorJoinDao.insertAuthors(highlights);
        coordinator.homeCatPostJoinDao.insertPosts(tags);
        // Comment counts load only after the post rows are stored.
        coordinator.loadCommentCounts(posts);
    }
}
