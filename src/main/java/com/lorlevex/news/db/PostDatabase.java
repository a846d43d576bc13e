/*
 * Database type that hands out every data-access object used by the news storage layer. Callers
 * get one database instance and then call the accessor for the DAO they need, such as accountDao()
 * for the accounts table. All DAOs obtained from one instance share that database's connections
 * and transactions.
 */
package com.lorlevex.news.db;

import androidx.room.RoomDatabase;

import com.lorlevex.news.db.dao.AccountDao;
import com.lorlevex.news.db.dao.BookmarkDao;
import com.lorlevex.news.db.dao.CategoryDao;
import com.lorlevex.news.db.dao.HomeCatPostJoinDao;
import com.lorlevex.news.db.dao.HotTopicDao;
import com.lorlevex.news.db.dao.NotificationDao;
import com.lorlevex.news.db.dao.PostAuthorJoinDao;
import com.lorlevex.news.db.dao.PostCategoryJoinDao;
import com.lorlevex.news.db.dao.PostDao;
import com.lorlevex.news.db.dao.PostWrapperQuery;

/**
 * Abstract: each accessor returns one DAO and has no body here, so a concrete subclass must supply
 * all ten implementations.
 */
public abstract class PostDatabase extends RoomDatabase {

    public abstract AccountDao accountDao();
    public abstract BookmarkDao bookmarkDao();
    public abstract CategoryDao categoryDao();
    public abstract HotTopicDao hotTopicDao();
    public abstract NotificationDao notificationDao();
    public abstract PostAuthorJoinDao postAuthorJoinDao();
    public abstract PostCategoryJoinDao postCategoryJoinDao();
    public abstract HomeCatPostJoinDao homeCatPostJoinDao();
    public abstract PostDao postDao();
    public abstract PostWrapperQuery postWrapperQuery();
}
