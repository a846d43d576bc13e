/*
 * Writes Contributor rows into the post_author_join table through Room. One insertion adapter
 * turns each Contributor into an INSERT OR REPLACE. insertAuthors runs the whole list inside one
 * transaction, so if any insert throws, endTransaction rolls back the rows already written in that
 * batch.
 */
package com.lorlevex.news.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.Contributor;

import java.util.List;

public final class PostAuthorJoinDaoImpl implements PostAuthorJoinDao {
    private final RoomDatabase database;

    /**
     * Compiled from createQuery on first use. For each element of a list it is bound again through
     * bind and then executed.
     */
    private final EntityInsertionAdapter<Contributor> insertionAdapter;

    public PostAuthorJoinDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Contributor>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that breaks a uniqueness constraint overwrites the
                // stored row instead of failing the batch.
                return "INSERT OR REPLACE INTO `post_author_join` (`post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Contributor value) {
                // Bind indexes follow the column list.
                statement.bindLong(1, value.postId);
                statement.bindLong(2, value.authorId);
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
                if (value.organization == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.organization);
                }
                if (value.firstName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.firstName);
                }
                if (value.lastName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.lastName);
                }
                if (value.avatarUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.avatarUrl);
                }
                if (value.photoUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.photoUrl);
                }
            }
        };
    }

    @Override
    public void insertAuthors(final List<Contributor> postAuthorJoins) {
        // Must run off the main thread. An empty list binds nothing and commits an empty
        // transaction.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(postAuthorJoins);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
