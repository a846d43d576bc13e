package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.ReadPosition;

import java.util.List;

/**
 * Storage contract for PostEntity rows. Methods returning LiveData give an observable holder, not
 * a current value. Flags such as my_like and my_read are passed as ints, not booleans.
 */
public interface PostDao {

    void insertPost(PostEntity post);

    void markRead(long id);

    void updateCommentCounts(List<ReadPosition> commentCounts);

    int getMyLike(long id);

    List<PostEntity> getPostsByIds(List<Long> ids);

    PostEntity getPostById(long id);

    void updateShareCount(int shareCount, long id);

    void updateContentJson(String contentJson, String featuredImageCaption, long id);

    void updateReadStats(int readCount, int myRead, long id);

    void updateLike(int likeCount, long id, int myLike);

    void insertPosts(List<PostEntity> posts);

    LiveData<Integer> observeLikeCount(long id);

    LiveData<Integer> observeCommentCount(long id);

    LiveData<Integer> observeMyLike(long id);

    LiveData<List<PostWrapper>> observeReadPosts();

    void updateReadCount(int readCount, long id);

    void updateCommentCount(int commentCount, long id);

    void incrementReadCount(long id);

}
