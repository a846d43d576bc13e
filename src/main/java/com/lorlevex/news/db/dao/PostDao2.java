package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.PostEntity2;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.ReadPosition;

import java.util.List;

/**
 * Storage contract for PostEntity2 rows. Methods returning LiveData give an observable holder, not
 * a current value. Flags such as deleted and status are passed as ints, not booleans.
 */
public interface PostDao2 {

    void insertPost(PostEntity2 post);

    void deletePost(long article);

    void insertPostCategories(List<ReadPosition> postCategoryJoin);

    int countPosts(long article);

    List<PostEntity2> getPostsByIds(List<Long> ids);

    PostEntity2 getPostById(long id);

    void updatePostTimestamp(int articleId, long localId);

    void updatePostLink(String url, String date, long id);

    void updatePostStatus(int articleStatus, int deleted, long localId);

    void updatePostFlag(int featuredAudio, long localId, int articleStatus);

    void insertPosts(List<PostEntity2> post);

    LiveData<Integer> observePostCount(long postStatus);

    LiveData<Integer> observeViewCount(long postStatus);

    LiveData<Integer> observeCommentCount(long postStatus);

    LiveData<List<PostWrapper>> getAllPostWrappers();

    void updatePostCategory(int isNewsbrief, long localId);

    void updatePostAuthor(int isAudios, long localId);

    void markPostDeleted(long localId);

}
