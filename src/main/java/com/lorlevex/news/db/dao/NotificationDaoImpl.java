/*
 * Stores and loads rows of the notifications table through Room. Each NotificationEntity, with its
 * optional embedded AuthorEntity, is spread over 28 columns. Writes go through one insertion
 * adapter, four reusable update statements and one per-call statement for lists of ids. Reads
 * rebuild entities by looking columns up by name, so the insert and read paths must agree on which
 * field each column holds. Deletion only sets deleted = 1, and the list from getAllNotifications
 * leaves those rows out. Through Room's invalidation tracker, any write to the table makes an
 * observed list reload.
 */
package com.lorlevex.news.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the notifications table. Every method except getAllNotifications checks that it is
 * off the main thread. getAllNotifications runs its query later, inside the LiveData it returns. Each
 * write runs in its own transaction, so a write that throws leaves the table unchanged.
 */
public final class NotificationDaoImpl implements NotificationDao {
    /**
     * Shared by every method here. Its transactions, main-thread check and invalidation tracker
     * tie the writes in this class to the LiveData returned by getAllNotifications.
     */
    private final RoomDatabase database;

    /**
     * Builds and binds the INSERT OR REPLACE for one entity; insertNotification is its only caller
     * in this class.
     */
    private final EntityInsertionAdapter<NotificationEntity> insertionAdapter;

    /**
     * Sets read_timestamp on the single row whose id matches; updateRange uses it.
     */
    private final SharedSQLiteStatement updateReadTimestampStatement;

    /**
     * Sets deleted = 1 on every row, with no WHERE clause; clearNotifications uses it.
     */
    private final SharedSQLiteStatement markAllDeletedStatement;

    /**
     * Sets read_timestamp on every row at once; deleteById uses it.
     */
    private final SharedSQLiteStatement updateAllReadTimestampStatement;

    /**
     * Sets the seen column on every row; updateAllReadState uses it.
     */
    private final SharedSQLiteStatement updateSeenStatement;

    /**
     * Only creates the statement holders. No SQL runs here: Room calls each createQuery when that
     * statement is first acquired.
     */
    public NotificationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NotificationEntity>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that breaks a uniqueness constraint replaces the
                // stored row instead of failing. Inserting the same notification again overwrites
                // every column, including deleted and seen, so re-inserting a flagged row with
                // deleted false makes it visible again.
                return "INSERT OR REPLACE INTO `notifications` (`id`,`read_timestamp`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`content`,`deleted`,`seen`,`author_id`,`author_name`,`author_bio`,`author_first_name`,`author_last_name`,`author_title`,`author_email`,`author_organization`,`author_website`,`author_gplus`,`author_twitter_id`,`author_facebook`,`author_avatar_url`,`author_photo_url`,`author_page_link`,`author_post_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Bind positions are 1-based and must follow the column order in createQuery: 1 to 12
            // are the notification columns and 13 to 28 the author. Fields are paired with columns
            // by position, not by name; for example createdAt goes to read_timestamp and readAt
            // goes to updated_date. The readers below use the same pairing, so a round trip
            // restores each field.
            @Override
            public void bind(SupportSQLiteStatement statement, NotificationEntity value) {
                statement.bindLong(1, value.notificationId);
                statement.bindLong(2, value.createdAt);
                // String fields are bound as NULL when absent. Long and boolean fields have no
                // null case and are always bound as values.
                if (value.url == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.url);
                }
                if (value.title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.title);
                }
                statement.bindLong(5, value.publishDate);
                statement.bindLong(6, value.readAt);
                if (value.body == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.body);
                }
                if (value.imageUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.imageUrl);
                }
                if (value.subtitle == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.subtitle);
                }
                if (value.authorName == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.authorName);
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and the readers
                // turn it back into a boolean with != 0.
                final int _tmp;
                _tmp = value.deleted ? 1 : 0;
                statement.bindLong(11, _tmp);
                final int _tmp_1;
                _tmp_1 = value.hidden ? 1 : 0;
                statement.bindLong(12, _tmp_1);
                // Read once into a local, so the null check and all sixteen author binds see the
                // same object.
                final AuthorEntity _tmpPost = value.post;
                if (_tmpPost != null) {
                    statement.bindLong(13, _tmpPost.authorId);
                    if (_tmpPost.name == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmpPost.name);
                    }
                    if (_tmpPost.bio == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmpPost.bio);
                    }
                    if (_tmpPost.firstName == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmpPost.firstName);
                    }
                    if (_tmpPost.lastName == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmpPost.lastName);
                    }
                    if (_tmpPost.title == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmpPost.title);
                    }
                    if (_tmpPost.email == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmpPost.email);
                    }
                    if (_tmpPost.organization == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindString(20, _tmpPost.organization);
                    }
                    if (_tmpPost.website == null) {
                        statement.bindNull(21);
                    } else {
                        statement.bindString(21, _tmpPost.website);
                    }
                    if (_tmpPost.gplus == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindString(22, _tmpPost.gplus);
                    }
                    if (_tmpPost.twitterId == null) {
                        statement.bindNull(23);
                    } else {
                        statement.bindString(23, _tmpPost.twitterId);
                    }
                    if (_tmpPost.facebook == null) {
                        statement.bindNull(24);
                    } else {
                        statement.bindString(24, _tmpPost.facebook);
                    }
                    if (_tmpPost.avatarUrl == null) {
                        statement.bindNull(25);
                    } else {
                        statement.bindString(25, _tmpPost.avatarUrl);
                    }
                    if (_tmpPost.photoUrl == null) {
                        statement.bindNull(26);
                    } else {
                        statement.bindString(26, _tmpPost.photoUrl);
                    }
                    if (_tmpPost.pageLink == null) {
                        statement.bindNull(27);
                    } else {
                        statement.bindString(27, _tmpPost.pageLink);
                    }
                    statement.bindLong(28, _tmpPost.postId);
                } else {
                    // A missing author becomes sixteen NULL columns, which is exactly the pattern
                    // the readers turn back into a null author. An author whose authorId and
                    // postId are 0 and whose strings are all null still stores 0 in two columns.
                    // It therefore reads back as a non-null AuthorEntity with null strings.
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
            }
        };
        this.updateReadTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update notifications set read_timestamp = ? where id = ?";
                return _query;
            }
        };
        this.markAllDeletedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update notifications set deleted = 1";
                return _query;
            }
        };
        this.updateAllReadTimestampStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update notifications set read_timestamp = ?";
                return _query;
            }
        };
        this.updateSeenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "update notifications set seen = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one row. The adapter's statement runs inside the transaction, and only
     * setTransactionSuccessful before endTransaction commits it.
     */
    @Override
    public void insertNotification(final NotificationEntity notification) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(notification);
            // Skipped when insert throws; endTransaction in finally then rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes currentTime to read_timestamp of the row with this id. An id with no row updates
     * nothing and raises no error.
     */
    @Override
    public void updateRange(final long id, long currentTime) {
        database.assertNotMainThread();
        // Values are bound before the transaction starts. The statement is released in finally, so
        // the shared holder can hand it out again even after a failure.
        final SupportSQLiteStatement stmt = updateReadTimestampStatement.acquire();
        stmt.bindLong(1, currentTime);
        stmt.bindLong(2, id);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateReadTimestampStatement.release(stmt);
        }
    }

    /**
     * Soft delete: rows stay in the table with deleted = 1. getAllNotifications hides them, but
     * getCount and getById still see them.
     */
    @Override
    public void clearNotifications() {
        database.assertNotMainThread();
        final SupportSQLiteStatement stmt = markAllDeletedStatement.acquire();
        database.beginTransaction();
        try {
            // There is no bind step, because the query has no placeholders. It rewrites every row,
            // including rows already flagged.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markAllDeletedStatement.release(stmt);
        }
    }

    /**
     * Writes currentTime to read_timestamp on every row in one statement. No row is filtered, and
     * the deleted flag is left as it is.
     */
    @Override
    public void deleteById(final long currentTime) {
        database.assertNotMainThread();
        final SupportSQLiteStatement stmt = updateAllReadTimestampStatement.acquire();
        stmt.bindLong(1, currentTime);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateAllReadTimestampStatement.release(stmt);
        }
    }

    /**
     * Writes seen as 1 or 0 to the seen column of every row. When rows are read back, that column
     * fills the hidden field.
     */
    @Override
    public void updateAllReadState(boolean seen) {
        database.assertNotMainThread();
        final SupportSQLiteStatement stmt = updateSeenStatement.acquire();
        final int _tmp;
        _tmp = seen ? 1 : 0;
        stmt.bindLong(1, _tmp);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateSeenStatement.release(stmt);
        }
    }

    /**
     * Counts all rows, including those marked deleted, so the result can exceed the size of the
     * list from getAllNotifications. COUNT() always yields one row; the 0 fallback covers only an
     * empty cursor.
     */
    @Override
    public int getCount() {
        final String _sql = "select COUNT() from notifications";
        // Acquired with 0 argument slots because the query has no placeholders. It is released in
        // finally, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a LiveData whose value call() recomputes whenever the notifications table is
     * invalidated. Each write in this class, like any other write to that table, therefore
     * triggers a reload while the LiveData is observed.
     */
    @Override
    public LiveData<List<NotificationEntity>> getAllNotifications() {
        // Only rows with deleted = 0 appear, with the newest publish_date first. Rows flagged by
        // clearNotifications or deleteByIds drop out on the next recomputation. Rows with equal
        // publish_date have no defined order.
        final String _sql = "select * from notifications where deleted = 0 ORDER BY publish_date desc";
        // One query object is made here and reused by every run of call(). That is why it is
        // released only in finalize below, not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array names what the tracker watches; false runs the query outside a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"notifications"}, false,
                new Callable<List<NotificationEntity>>() {
            @Override
            public List<NotificationEntity> call() throws Exception {
                // The cursor is closed after each run, but _statement stays open for the next run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per run, before the row loop.
                    // getColumnIndexOrThrow throws if a name is missing from the result, so a
                    // renamed column must be renamed here and in getById as well.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "read_timestamp");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
                    final int _cursorIndexOfReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
                    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
                    final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
                    final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                    final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
                    final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                    final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "author_bio");
                    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_first_name");
                    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_last_name");
                    final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "author_title");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "author_email");
                    final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "author_organization");
                    final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "author_website");
                    final int _cursorIndexOfGplus = CursorUtil.getColumnIndexOrThrow(_cursor, "author_gplus");
                    final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_twitter_id");
                    final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "author_facebook");
                    final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_avatar_url");
                    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_photo_url");
                    final int _cursorIndexOfPageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "author_page_link");
                    final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_post_id");
                    // Sized from the cursor's row count, so adding rows never has to grow the
                    // list.
                    final List<NotificationEntity> _result = new ArrayList<NotificationEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AuthorEntity _tmpPost;
                        // The embedded author is left null only when all of its columns are null.
                        if (!(_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfOrganization) && _cursor.isNull(_cursorIndexOfWebsite) && _cursor.isNull(_cursorIndexOfGplus) && _cursor.isNull(_cursorIndexOfTwitterId) && _cursor.isNull(_cursorIndexOfFacebook) && _cursor.isNull(_cursorIndexOfAvatarUrl) && _cursor.isNull(_cursorIndexOfPhotoUrl) && _cursor.isNull(_cursorIndexOfPageLink) && _cursor.isNull(_cursorIndexOfPostId))) {
                            _tmpPost = new AuthorEntity();
                            _tmpPost.authorId = _cursor.getLong(_cursorIndexOfAuthorId);
                            _tmpPost.name = _cursor.getString(_cursorIndexOfName);
                            _tmpPost.bio = _cursor.getString(_cursorIndexOfBio);
                            _tmpPost.firstName = _cursor.getString(_cursorIndexOfFirstName);
                            _tmpPost.lastName = _cursor.getString(_cursorIndexOfLastName);
                            _tmpPost.title = _cursor.getString(_cursorIndexOfTitle_1);
                            _tmpPost.email = _cursor.getString(_cursorIndexOfEmail);
                            _tmpPost.organization = _cursor.getString(_cursorIndexOfOrganization);
                            _tmpPost.website = _cursor.getString(_cursorIndexOfWebsite);
                            _tmpPost.gplus = _cursor.getString(_cursorIndexOfGplus);
                            _tmpPost.twitterId = _cursor.getString(_cursorIndexOfTwitterId);
                            _tmpPost.facebook = _cursor.getString(_cursorIndexOfFacebook);
                            _tmpPost.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                            _tmpPost.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                            _tmpPost.pageLink = _cursor.getString(_cursorIndexOfPageLink);
                            _tmpPost.postId = _cursor.getLong(_cursorIndexOfPostId);
                        } else {
                            _tmpPost = null;
                        }
                        final NotificationEntity _item;
                        _item = new NotificationEntity();
                        // Uses the same field-to-column pairing as bind in the insertion adapter:
                        // read_timestamp fills createdAt, updated_date fills readAt, thumbnail
                        // fills body, and so on.
                        _item.notificationId = _cursor.getLong(_cursorIndexOfId);
                        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        _item.url = _cursor.getString(_cursorIndexOfUrl);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        _item.publishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                        _item.readAt = _cursor.getLong(_cursorIndexOfReadAt);
                        _item.body = _cursor.getString(_cursorIndexOfBody);
                        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                        _item.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                        _item.authorName = _cursor.getString(_cursorIndexOfAuthorName);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                        _item.deleted = _tmp != 0;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                        // The seen column fills hidden, matching bind, where hidden is written to
                        // position 12, the seen column.
                        _item.hidden = _tmp_1 != 0;
                        _item.post = _tmpPost;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Runs when the garbage collector finalizes this Callable. It is the only place the
            // shared query object is released.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Looks up one row by id whether or not it is flagged deleted, and returns null when no row
     * matches.
     */
    @Override
    public NotificationEntity getById(long articleId) {
        final String _sql = "select * from notifications where id = ? limit 1";
        // One argument slot, for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, articleId);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "read_timestamp");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
            final int _cursorIndexOfReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
            final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
            final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "author_bio");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_last_name");
            final int _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "author_title");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "author_email");
            final int _cursorIndexOfOrganization = CursorUtil.getColumnIndexOrThrow(_cursor, "author_organization");
            final int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "author_website");
            final int _cursorIndexOfGplus = CursorUtil.getColumnIndexOrThrow(_cursor, "author_gplus");
            final int _cursorIndexOfTwitterId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_twitter_id");
            final int _cursorIndexOfFacebook = CursorUtil.getColumnIndexOrThrow(_cursor, "author_facebook");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_avatar_url");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "author_photo_url");
            final int _cursorIndexOfPageLink = CursorUtil.getColumnIndexOrThrow(_cursor, "author_page_link");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_post_id");
            final NotificationEntity _result;
            // Because of limit 1 and the single moveToFirst, at most one row is mapped.
            if (_cursor.moveToFirst()) {
                final AuthorEntity _tmpPost;
                // The rule from getAllNotifications applies here too: the author is null only when
                // all sixteen author columns are NULL.
                if (!(_cursor.isNull(_cursorIndexOfAuthorId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfTitle_1) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfOrganization) && _cursor.isNull(_cursorIndexOfWebsite) && _cursor.isNull(_cursorIndexOfGplus) && _cursor.isNull(_cursorIndexOfTwitterId) && _cursor.isNull(_cursorIndexOfFacebook) && _cursor.isNull(_cursorIndexOfAvatarUrl) && _cursor.isNull(_cursorIndexOfPhotoUrl) && _cursor.isNull(_cursorIndexOfPageLink) && _cursor.isNull(_cursorIndexOfPostId))) {
                    _tmpPost = new AuthorEntity();
                    _tmpPost.authorId = _cursor.getLong(_cursorIndexOfAuthorId);
                    _tmpPost.name = _cursor.getString(_cursorIndexOfName);
                    _tmpPost.bio = _cursor.getString(_cursorIndexOfBio);
                    _tmpPost.firstName = _cursor.getString(_cursorIndexOfFirstName);
                    _tmpPost.lastName = _cursor.getString(_cursorIndexOfLastName);
                    _tmpPost.title = _cursor.getString(_cursorIndexOfTitle_1);
                    _tmpPost.email = _cursor.getString(_cursorIndexOfEmail);
                    _tmpPost.organization = _cursor.getString(_cursorIndexOfOrganization);
                    _tmpPost.website = _cursor.getString(_cursorIndexOfWebsite);
                    _tmpPost.gplus = _cursor.getString(_cursorIndexOfGplus);
                    _tmpPost.twitterId = _cursor.getString(_cursorIndexOfTwitterId);
                    _tmpPost.facebook = _cursor.getString(_cursorIndexOfFacebook);
                    _tmpPost.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                    _tmpPost.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                    _tmpPost.pageLink = _cursor.getString(_cursorIndexOfPageLink);
                    _tmpPost.postId = _cursor.getLong(_cursorIndexOfPostId);
                } else {
                    _tmpPost = null;
                }
                _result = new NotificationEntity();
                _result.notificationId = _cursor.getLong(_cursorIndexOfId);
                _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.publishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                _result.readAt = _cursor.getLong(_cursorIndexOfReadAt);
                _result.body = _cursor.getString(_cursorIndexOfBody);
                _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _result.subtitle = _cursor.getString(_cursorIndexOfSubtitle);
                _result.authorName = _cursor.getString(_cursorIndexOfAuthorName);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDeleted);
                _result.deleted = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
                _result.hidden = _tmp_1 != 0;
                _result.post = _tmpPost;
            } else {
                // An id with no row gives null, not an exception.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query object is released, after success and failure
            // alike.
            _statement.release();
        }
    }

    /**
     * Flags the listed ids as deleted in one UPDATE, and ignores ids with no row. The SQL depends
     * on the list size, so it is built and compiled on each call rather than taken from a shared
     * holder.
     */
    @Override
    public void deleteByIds(List<Long> identifiers) {
        database.assertNotMainThread();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("update notifications set deleted = 1 where id in (");
        final int _inputSize = identifiers.size();
        // Appends one comma-separated ? per id. For [3, 7] the SQL ends in "where id in (?,?)",
        // and the loop binds 3 to index 1 and 7 to index 2. An empty list gives "in ()", which
        // SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : identifiers) {
            // A null element is bound as NULL, and a comparison with NULL is never true, so that
            // element flags no row.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
