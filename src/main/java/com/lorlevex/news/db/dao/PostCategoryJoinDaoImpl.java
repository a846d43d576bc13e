/*
 * Writes Attachment rows into the post_category_join table through Room. One insertion adapter
 * turns each Attachment into an INSERT OR REPLACE. insertCategories inserts the whole list inside
 * one transaction, so a failure part-way through leaves no row of that batch stored.
 */
package com.lorlevex.news.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.Attachment;

import java.util.List;

public final class PostCategoryJoinDaoImpl implements PostCategoryJoinDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Attachment> insertionAdapter;

    public PostCategoryJoinDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Attachment>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that conflicts with a stored row on a uniqueness
                // constraint overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `post_category_join` (`post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Attachment value) {
                // Bind order follows the column list; isMainCategory is stored as 1 or 0.
                statement.bindLong(1, value.postId);
                statement.bindLong(2, value.categoryId);
                if (value.slug == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.slug);
                }
                if (value.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.name);
                }
                if (value.link == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.link);
                }
                if (value.imgUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.imgUrl);
                }
                final int _tmp;
                _tmp = value.isMainCategory ? 1 : 0;
                statement.bindLong(7, _tmp);
            }
        };
    }

    @Override
    public void insertCategories(final List<Attachment> postCategoryJoin) {
        // setTransactionSuccessful is reached only after every element has been inserted.
        // Otherwise endTransaction in finally rolls the batch back.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(postCategoryJoin);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
