package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.PostEntity;

import java.util.List;

public interface HotTopicDao {

    LiveData<List<PostEntity>> getHotTopics();

    /**
     * An incoming row that conflicts with a stored one replaces it.
     */
    void insertHotTopics(List<PostEntity> hotTopics);

    void clearHotTopics();
}
