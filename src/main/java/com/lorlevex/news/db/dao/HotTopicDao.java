/*
 * Declares observing hot topics as LiveData, inserting a batch of them, and clearing them all.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.HotTopicEntity;

import java.util.List;

public interface HotTopicDao {

    LiveData<List<HotTopicEntity>> getHotTopics();

    void insertHotTopics(List<HotTopicEntity> hotTopics);

    void clearHotTopics();
}
