/*
 * Declares storage operations for notifications: inserting one, observing all as LiveData, lookup
 * by id, counting, setting every read state, and deleting by one id, several ids or all.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.List;

public interface NotificationDao {

    void insertNotification(NotificationEntity notification);

    LiveData<List<NotificationEntity>> getAllNotifications();

    NotificationEntity getById(long id);

    void updateRange(long from, long to);

    int getCount();

    void clearNotifications();

    void updateAllReadState(boolean isRead);

    void deleteByIds(List<Long> ids);

    void deleteById(long id);

}
