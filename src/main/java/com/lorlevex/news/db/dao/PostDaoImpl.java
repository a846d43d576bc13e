/*
 * Stores and reads news posts in a Room database. Whole posts are written through an
 * insert-or-replace adapter, and single counters or content fields are changed through reusable
 * UPDATE statements. Posts are read either once or as LiveData that reruns its query whenever a
 * table it names changes. The read-posts observer walks one cursor twice: the first pass collects
 * post ids, loadAuthors and loadCategories then fill a list per id from the two join tables, and
 * the second pass builds PostWrapper objects that carry those lists. A post's NewsStats lives in
 * the same row, and all eight stats columns being NULL stands for a missing NewsStats.
 */
package com.lorlevex.news.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.Attachment;
import com.lorlevex.news.db.entities.Contributor;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.ReadPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data-access object for the posts table and its two join tables. Every write follows one
 * order: beginTransaction() before the try, setTransactionSuccessful() only after the statement
 * returns normally, and endTransaction() in finally, so endTransaction() runs on every path,
 * including a throwing statement. Readers look columns up by name, so the
 * column order of SELECT * does not matter to them. The insert binding order does matter.
 */
@SuppressWarnings("unchecked")
public final class PostDaoImpl implements PostDao {
  /**
   * Every adapter, shared statement and query below runs against this database, and its
   * invalidation tracker drives the LiveData observers.
   */
  private final RoomDatabase database;

  /**
   * Binds by position against the 26-column list in its INSERT. Each reader maps every column back
   * to the same field it was written from, so a post reads back the way it was written.
   */
  private final EntityInsertionAdapter<PostEntity> postInsertionAdapter;

  /**
   * Writes comment_count for each ReadPosition whose id matches a row. The id column is written
   * back with its own value, so matching never moves a row to another id.
   */
  private final EntityDeletionOrUpdateAdapter<ReadPosition> commentCountUpdateAdapter;

  /**
   * Rewrites content_json and featured_image_caption of one post. Like the other shared
   * statements, it is acquired before binding and released after the transaction ends.
   */
  private final SharedSQLiteStatement updateContentJsonStatement;

  /**
   * Sets like_count and my_like together, so a post's count and the user's own like flag change in
   * one statement.
   */
  private final SharedSQLiteStatement updateLikeStatement;

  /**
   * Overwrites share_count for one post with a value supplied by the caller. It does not add to
   * the stored value.
   */
  private final SharedSQLiteStatement updateShareCountStatement;

  /**
   * Overwrites read_count and my_read together for one post.
   */
  private final SharedSQLiteStatement updateReadAndMyReadStatement;

  /**
   * Overwrites read_count alone and leaves my_read untouched.
   */
  private final SharedSQLiteStatement updateReadCountStatement;

  /**
   * Adds one to read_count inside SQL, so the new value never round-trips through Java.
   */
  private final SharedSQLiteStatement incrementReadCountStatement;

  /**
   * Sets my_read to 1, but only on a row whose my_read is still 0.
   */
  private final SharedSQLiteStatement markReadStatement;

  /**
   * Overwrites comment_count for one post. It is the single-row counterpart of
   * commentCountUpdateAdapter.
   */
  private final SharedSQLiteStatement updateCommentCountStatement;

  /**
   * Only supplies SQL text to Room here. A SharedSQLiteStatement prepares its statement when it is
   * first acquired, so building this object runs no SQL.
   */
  public PostDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.postInsertionAdapter = new EntityInsertionAdapter<PostEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that conflicts on a uniqueness constraint and then
        // inserts the new one. The whole row is overwritten, not merged: writing a post whose
        // stats is null over a stored one sets all eight counter columns to NULL.
        return "INSERT OR REPLACE INTO `posts` (`id`,`link`,`title`,`publish_date`,`updated_date`,`thumbnail`,`thumbnail_small`,`featured_video_url`,`featured_image_caption`,`content`,`content_json`,`desc`,`isLive`,`primary_category_id`,`app_top_id`,`recommend`,`publisher`,`publisher_icon_url`,`site`,`like_count`,`share_count`,`read_count`,`my_like`,`my_share`,`my_read`,`comment_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostEntity value) {
        // Positions 1 to 26 follow the column list in createQuery one for one. Adding, removing or
        // reordering a column means changing both the list and every index after it.
        stmt.bindLong(1, value.id);
        // Each nullable String field binds NULL when absent, so the column reads back as null and
        // not as an empty string.
        if (value.link == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.link);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        // The two dates and id are primitives and are always bound, so these columns are never
        // NULL for rows written here.
        stmt.bindLong(4, value.publishDate);
        stmt.bindLong(5, value.updatedDate);
        if (value.thumbnail == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.thumbnail);
        }
        if (value.thumbnailSmall == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.thumbnailSmall);
        }
        if (value.featuredVideoUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.featuredVideoUrl);
        }
        if (value.featuredImageCaption == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.featuredImageCaption);
        }
        if (value.content == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.content);
        }
        if (value.contentJson == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.contentJson);
        }
        if (value.desc == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.desc);
        }
        final int _tmp;
        // SQLite has no boolean type, so isLive is stored as 1 or 0. Readers turn any nonzero
        // value back into true.
        _tmp = value.isLive ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.primaryCategoryId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.primaryCategoryId);
        }
        stmt.bindLong(15, value.appTopId);
        final int _tmp_1;
        // recommend uses the same 1/0 encoding as isLive.
        _tmp_1 = value.recommend ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        if (value.publisher == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.publisher);
        }
        if (value.publisherIconUrl == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.publisherIconUrl);
        }
        // The embedded NewsStats fills columns 19 to 26. A null stats binds all eight as NULL,
        // which is exactly the pattern the readers test for when they rebuild stats as null.
        final NewsStats _tmp_2 = value.stats;
        if (_tmp_2 != null) {
          if (_tmp_2.site == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmp_2.site);
          }
          // The counters are primitives, so a non-null stats always stores eight non-NULL
          // counters. It therefore reads back as a non-null NewsStats even when site is null.
          stmt.bindLong(20, _tmp_2.likeCount);
          stmt.bindLong(21, _tmp_2.shareCount);
          stmt.bindLong(22, _tmp_2.readCount);
          stmt.bindLong(23, _tmp_2.myLike);
          stmt.bindLong(24, _tmp_2.myShare);
          stmt.bindLong(25, _tmp_2.myRead);
          stmt.bindLong(26, _tmp_2.commentCount);
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    this.commentCountUpdateAdapter = new EntityDeletionOrUpdateAdapter<ReadPosition>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id and the SET id take the same value (bind positions 1 and 3). The OR REPLACE
        // conflict clause only matters if the update hits a uniqueness constraint.
        return "UPDATE OR REPLACE `posts` SET `id` = ?,`comment_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReadPosition value) {
        // Position 1 is the new id and position 3 the id to match. Both come from value.id, so the
        // row keeps its key.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.commentCount);
        stmt.bindLong(3, value.id);
      }
    };
    // The following four statements are created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM posts WHERE publish_date < ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM posts WHERE publish_date < ? OR app_top_id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM posts WHERE publisher IS NOT NULL";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE posts SET content = ?, featured_image_caption = ? WHERE id = ?";
        return _query;
      }
    };
    // The caption is rewritten together with content_json. Passing null for either clears that
    // column, because updateContentJson binds NULL for a null argument.
    this.updateContentJsonStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE posts SET content_json = ?, featured_image_caption = ? WHERE id = ?";
        return _query;
      }
    };
    // Bound as like_count, my_like, id. updateLike takes its parameters in a different order and
    // maps them into this one.
    this.updateLikeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE posts SET like_count = ?, my_like = ? WHERE id = ?";
        return _query;
      }
    };
    this.updateShareCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row updates nothing and raises no error, because the affected-row
        // count is not checked.
        final String _query = "UPDATE posts SET share_count = ? WHERE id = ?";
        return _query;
      }
    };
    this.updateReadAndMyReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A single statement keeps read_count and my_read from being observed half-updated.
        final String _query = "UPDATE posts SET read_count = ?, my_read = ? WHERE id = ?";
        return _query;
      }
    };
    this.updateReadCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE posts SET read_count = ? WHERE id = ?";
        return _query;
      }
    };
    this.incrementReadCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If read_count is NULL, NULL + 1 is still NULL in SQL, so the column stays NULL. It is
        // not set to 1.
        final String _query = "UPDATE posts SET read_count = read_count + 1 where id = ?";
        return _query;
      }
    };
    this.markReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The my_read = 0 guard makes a repeated call change nothing. A row whose my_read is NULL
        // or already above 0 is also left as it is.
        final String _query = "UPDATE posts SET my_read = 1 where id = ? and my_read = 0";
        return _query;
      }
    };
    this.updateCommentCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same column as commentCountUpdateAdapter writes, but for a single id given directly.
        final String _query = "UPDATE posts SET comment_count = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPost(final PostEntity post) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.postInsertionAdapter.insert(post);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertPosts(final List<PostEntity> posts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.postInsertionAdapter.insert(posts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateCommentCounts(final List<ReadPosition> commentCounts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.commentCountUpdateAdapter.handleMultiple(commentCounts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateShareCount(final int shareCount, final long postId) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is taken before binding. Releasing it in finally, after endTransaction,
    // frees it for the next caller even when the update throws.
    final SupportSQLiteStatement stmt = this.updateShareCountStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, shareCount);
    _argIndex = 2;
    stmt.bindLong(_argIndex, postId);
    this.database.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell whether postId existed.
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateShareCountStatement.release(stmt);
    }
  }

  @Override
  public void updateReadStats(final int readCount, final int myRead, final long postId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateReadAndMyReadStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, readCount);
    _argIndex = 2;
    stmt.bindLong(_argIndex, myRead);
    _argIndex = 3;
    stmt.bindLong(_argIndex, postId);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateReadAndMyReadStatement.release(stmt);
    }
  }

  @Override
  public void updateReadCount(final int readCount, final long postId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateReadCountStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, readCount);
    _argIndex = 2;
    stmt.bindLong(_argIndex, postId);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateReadCountStatement.release(stmt);
    }
  }

  @Override
  public void updateCommentCount(final int commentCount, final long postId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateCommentCountStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, commentCount);
    _argIndex = 2;
    stmt.bindLong(_argIndex, postId);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateCommentCountStatement.release(stmt);
    }
  }

  @Override
  public void incrementReadCount(final long id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.incrementReadCountStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.incrementReadCountStatement.release(stmt);
    }
  }

  @Override
  public void markRead(final long id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.markReadStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.markReadStatement.release(stmt);
    }
  }

  @Override
  public void updateContentJson(final String contentJson, final String featuredImageCaption, final long id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateContentJsonStatement.acquire();
    int _argIndex = 1;
    // Each nullable String binds NULL when absent, the same rule the insert adapter follows.
    if (contentJson == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, contentJson);
    }
    _argIndex = 2;
    if (featuredImageCaption == null) {
      stmt.bindNull(_argIndex);
    } else {
      stmt.bindString(_argIndex, featuredImageCaption);
    }
    _argIndex = 3;
    stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateContentJsonStatement.release(stmt);
    }
  }

  @Override
  public PostEntity getPostById(final long postId) {
    final String _sql = "SELECT * FROM posts WHERE id = ?";
    // The query expects exactly one bind argument, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, postId);
    this.database.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the read runs to completion once started.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // The column indexes are looked up by name and throw if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
      final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
      final int _cursorIndexOfFeaturedImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_image_caption");
      final int _cursorIndexOfPrimaryCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_json");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_category_id");
      final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "app_top_id");
      final int _cursorIndexOfSlideShow = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDetailPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_icon_url");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
      final int _cursorIndexOfMyLike = CursorUtil.getColumnIndexOrThrow(_cursor, "my_like");
      final int _cursorIndexOfMyShare = CursorUtil.getColumnIndexOrThrow(_cursor, "my_share");
      final int _cursorIndexOfMyRead = CursorUtil.getColumnIndexOrThrow(_cursor, "my_read");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final PostEntity _result;
      // Only the first row is mapped, and any further rows are ignored.
      if (_cursor.moveToFirst()) {
        final NewsStats _tmpLayout;
        // NewsStats is rebuilt as null only when all eight stats columns are NULL, which mirrors
        // how the insert adapter stores a null stats.
        if (_cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfShare) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfComment)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = new NewsStats();
          _tmpLayout.site = _cursor.getString(_cursorIndexOfSite);
          _tmpLayout.likeCount = _cursor.getInt(_cursorIndexOfLike);
          _tmpLayout.shareCount = _cursor.getInt(_cursorIndexOfShare);
          _tmpLayout.readCount = _cursor.getInt(_cursorIndexOfRead);
          _tmpLayout.myLike = _cursor.getInt(_cursorIndexOfMyLike);
          _tmpLayout.myShare = _cursor.getInt(_cursorIndexOfMyShare);
          _tmpLayout.myRead = _cursor.getInt(_cursorIndexOfMyRead);
          _tmpLayout.commentCount = _cursor.getInt(_cursorIndexOfComment);
        }
        _result = new PostEntity();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.link = _cursor.getString(_cursorIndexOfPostUrl);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.publishDate = _cursor.getLong(_cursorIndexOfPublicationDate);
        _result.updatedDate = _cursor.getLong(_cursorIndexOfRevisionDate);
        _result.thumbnail = _cursor.getString(_cursorIndexOfImageUrl);
        _result.thumbnailSmall = _cursor.getString(_cursorIndexOfDesc);
        _result.featuredVideoUrl = _cursor.getString(_cursorIndexOfContent);
        _result.featuredImageCaption = _cursor.getString(_cursorIndexOfFeaturedImageCaption);
        _result.content = _cursor.getString(_cursorIndexOfPrimaryCategoryId);
        _result.contentJson = _cursor.getString(_cursorIndexOfCommentType);
        _result.desc = _cursor.getString(_cursorIndexOfAuthorName);
        final boolean _tmpHidden;
        final int _tmp;
        // Any nonzero stored value becomes true, so 1 written by the adapter reads back as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpHidden = _tmp != 0;
        _result.isLive = _tmpHidden;
        _result.primaryCategoryId = _cursor.getString(_cursorIndexOfPageUrl);
        _result.appTopId = _cursor.getInt(_cursorIndexOfReadingTime);
        final boolean _tmpIsPinned;
        final int _tmp_1;
        // recommend is decoded with the same nonzero test as isLive.
        _tmp_1 = _cursor.getInt(_cursorIndexOfSlideShow);
        _tmpIsPinned = _tmp_1 != 0;
        _result.recommend = _tmpIsPinned;
        _result.publisher = _cursor.getString(_cursorIndexOfType);
        _result.publisherIconUrl = _cursor.getString(_cursorIndexOfDetailPageUrl);
        _result.stats = _tmpLayout;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PostWrapper>> observeReadPosts() {
    // my_read > 0 excludes rows where my_read is 0 or NULL, since NULL > 0 is not true in SQL.
    final String _sql = "SELECT * FROM posts WHERE my_read > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The join tables are listed with posts, so adding or removing an author or category link also
    // reruns the query, even when no posts row changed. The false argument means the callable is
    // not wrapped in a transaction.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"post_author_join","post_category_join","posts"}, false, new Callable<List<PostWrapper>>() {
      @Override
      public List<PostWrapper> call() throws Exception {
        // The same RoomSQLiteQuery is reused on every recomputation, which is why it is released
        // only in finalize.
        final Cursor _cursor = DBUtil.query(PostDaoImpl.this.database, _statement, true, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
          final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
          final int _cursorIndexOfFeaturedImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_image_caption");
          final int _cursorIndexOfPrimaryCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_json");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
          final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_category_id");
          final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "app_top_id");
          final int _cursorIndexOfSlideShow = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
          final int _cursorIndexOfDetailPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_icon_url");
          final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
          final int _cursorIndexOfMyLike = CursorUtil.getColumnIndexOrThrow(_cursor, "my_like");
          final int _cursorIndexOfMyShare = CursorUtil.getColumnIndexOrThrow(_cursor, "my_share");
          final int _cursorIndexOfMyRead = CursorUtil.getColumnIndexOrThrow(_cursor, "my_read");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
          // Maps from post id to the author and category lists. The same list objects are later
          // handed to the loaders and then to the PostWrapper for that id.
          final LongSparseArray<ArrayList<Contributor>> _collectionContributors = new LongSparseArray<ArrayList<Contributor>>();
          final LongSparseArray<ArrayList<Attachment>> _collectionImages = new LongSparseArray<ArrayList<Attachment>>();
          // First pass: only records the ids. A repeated id reuses its existing list, and a row
          // with a NULL id gets no entry.
          while (_cursor.moveToNext()) {
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Contributor> _tmpContributorsCollection = _collectionContributors.get(_tmpKey);
              if (_tmpContributorsCollection == null) {
                _tmpContributorsCollection = new ArrayList<Contributor>();
                _collectionContributors.put(_tmpKey, _tmpContributorsCollection);
              }
            }
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Attachment> _tmpImagesCollection = _collectionImages.get(_tmpKey_1);
              if (_tmpImagesCollection == null) {
                _tmpImagesCollection = new ArrayList<Attachment>();
                _collectionImages.put(_tmpKey_1, _tmpImagesCollection);
              }
            }
          }
          // Rewinds the cursor before its first row, so the second moveToNext loop starts again at
          // row one.
          _cursor.moveToPosition(-1);
          // Both loaders add into the lists already stored in the maps, so nothing has to be
          // copied back afterwards.
          PostDaoImpl.this.loadAuthors(_collectionContributors);
          PostDaoImpl.this.loadCategories(_collectionImages);
          // Sized to the row count, since every row produces exactly one PostWrapper.
          final List<PostWrapper> _result = new ArrayList<PostWrapper>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PostEntity _item;
            // The post is set to null only when all 26 columns are NULL. Otherwise it is rebuilt
            // exactly as getPostById does.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfPostUrl) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPublicationDate) && _cursor.isNull(_cursorIndexOfRevisionDate) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfFeaturedImageCaption) && _cursor.isNull(_cursorIndexOfPrimaryCategoryId) && _cursor.isNull(_cursorIndexOfCommentType) && _cursor.isNull(_cursorIndexOfAuthorName) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfPageUrl) && _cursor.isNull(_cursorIndexOfReadingTime) && _cursor.isNull(_cursorIndexOfSlideShow) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfDetailPageUrl) && _cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfShare) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfComment)) {
              _item = null;
            } else {
              final NewsStats _tmpLayout;
              if (_cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfShare) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfComment)) {
                _tmpLayout = null;
              } else {
                _tmpLayout = new NewsStats();
                _tmpLayout.site = _cursor.getString(_cursorIndexOfSite);
                _tmpLayout.likeCount = _cursor.getInt(_cursorIndexOfLike);
                _tmpLayout.shareCount = _cursor.getInt(_cursorIndexOfShare);
                _tmpLayout.readCount = _cursor.getInt(_cursorIndexOfRead);
                _tmpLayout.myLike = _cursor.getInt(_cursorIndexOfMyLike);
                _tmpLayout.myShare = _cursor.getInt(_cursorIndexOfMyShare);
                _tmpLayout.myRead = _cursor.getInt(_cursorIndexOfMyRead);
                _tmpLayout.commentCount = _cursor.getInt(_cursorIndexOfComment);
              }
              _item = new PostEntity();
              _item.id = _cursor.getLong(_cursorIndexOfId);
              _item.link = _cursor.getString(_cursorIndexOfPostUrl);
              _item.title = _cursor.getString(_cursorIndexOfTitle);
              _item.publishDate = _cursor.getLong(_cursorIndexOfPublicationDate);
              _item.updatedDate = _cursor.getLong(_cursorIndexOfRevisionDate);
              _item.thumbnail = _cursor.getString(_cursorIndexOfImageUrl);
              _item.thumbnailSmall = _cursor.getString(_cursorIndexOfDesc);
              _item.featuredVideoUrl = _cursor.getString(_cursorIndexOfContent);
              _item.featuredImageCaption = _cursor.getString(_cursorIndexOfFeaturedImageCaption);
              _item.content = _cursor.getString(_cursorIndexOfPrimaryCategoryId);
              _item.contentJson = _cursor.getString(_cursorIndexOfCommentType);
              _item.desc = _cursor.getString(_cursorIndexOfAuthorName);
              final boolean _tmpHidden;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
              _tmpHidden = _tmp != 0;
              _item.isLive = _tmpHidden;
              _item.primaryCategoryId = _cursor.getString(_cursorIndexOfPageUrl);
              _item.appTopId = _cursor.getInt(_cursorIndexOfReadingTime);
              final boolean _tmpIsPinned;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfSlideShow);
              _tmpIsPinned = _tmp_1 != 0;
              _item.recommend = _tmpIsPinned;
              _item.publisher = _cursor.getString(_cursorIndexOfType);
              _item.publisherIconUrl = _cursor.getString(_cursorIndexOfDetailPageUrl);
              _item.stats = _tmpLayout;
            }
            final ArrayList<Contributor> _tmpContributorsCollection_1;
            // A row with a NULL id has no map entry, so its lookup is skipped.
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              _tmpContributorsCollection_1 = _collectionContributors.get(_tmpKey_2);
            } else {
              _tmpContributorsCollection_1 = null;
            }
            ArrayList<Contributor> _tmpContributorsCollection_2 = _tmpContributorsCollection_1;
            // An id the loaders found no rows for still has its empty list from the first pass.
            // This fallback only covers a NULL id, and it gives the wrapper an empty list rather
            // than null.
            if (_tmpContributorsCollection_2 == null) {
              _tmpContributorsCollection_2 = new ArrayList<Contributor>();
            }
            final ArrayList<Attachment> _tmpImagesCollection_1;
            if (!_cursor.isNull(_cursorIndexOfId)) {
              final long _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
              _tmpImagesCollection_1 = _collectionImages.get(_tmpKey_3);
            } else {
              _tmpImagesCollection_1 = null;
            }
            ArrayList<Attachment> _tmpImagesCollection_2 = _tmpImagesCollection_1;
            if (_tmpImagesCollection_2 == null) {
              _tmpImagesCollection_2 = new ArrayList<Attachment>();
            }
            // Authors and categories are attached after construction, one list per wrapper.
            final PostWrapper _item_1 = new PostWrapper(_item);
            _item_1.authors = _tmpContributorsCollection_2;
            _item_1.categories = _tmpImagesCollection_2;
            _result.add(_item_1);
          }
          // The order of the result follows the cursor, which has no ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The LiveData may rerun the callable many times, so the shared query is released only when
      // the callable object itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> observeLikeCount(final long id) {
    final String _sql = "SELECT like_count FROM posts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Only the posts table is watched, so any write to posts re-emits, even for another id.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"posts"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(PostDaoImpl.this.database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // The NULL check matters because Integer can carry null, while reading with getInt
            // alone could not express it.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> observeMyLike(final long id) {
    final String _sql = "SELECT my_like FROM posts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return this.database.getInvalidationTracker().createLiveData(new String[] {"posts"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(PostDaoImpl.this.database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> observeCommentCount(final long id) {
    final String _sql = "SELECT comment_count FROM posts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return this.database.getInvalidationTracker().createLiveData(new String[] {"posts"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(PostDaoImpl.this.database, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void updateLike(final int likeCount, final long postId, final int myLike) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement stmt = this.updateLikeStatement.acquire();
    int _argIndex = 1;
    stmt.bindLong(_argIndex, likeCount);
    _argIndex = 2;
    stmt.bindLong(_argIndex, myLike);
    _argIndex = 3;
    stmt.bindLong(_argIndex, postId);
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateLikeStatement.release(stmt);
    }
  }

  @Override
  public int getMyLike(final long id) {
    final String _sql = "SELECT my_like FROM posts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Only the first row is read. The id filter normally yields at most one row.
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

  @Override
  public List<PostEntity> getPostsByIds(final List<Long> threadIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM posts WHERE id in (");
    final int _inputSize = threadIds.size();
    // Writes one ? per id, comma-separated. For ids [3, 7, 9], the SQL ends with "id in (?,?,?)"
    // and three arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count of arguments must equal the placeholder count, or binding would go past the
    // prepared slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : threadIds) {
      // A null element binds NULL, and id IN (NULL) matches no row, so null ids just produce
      // nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
      final int _cursorIndexOfRevisionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
      final int _cursorIndexOfFeaturedImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_image_caption");
      final int _cursorIndexOfPrimaryCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_json");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
      final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_category_id");
      final int _cursorIndexOfReadingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "app_top_id");
      final int _cursorIndexOfSlideShow = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfDetailPageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_icon_url");
      final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
      final int _cursorIndexOfMyLike = CursorUtil.getColumnIndexOrThrow(_cursor, "my_like");
      final int _cursorIndexOfMyShare = CursorUtil.getColumnIndexOrThrow(_cursor, "my_share");
      final int _cursorIndexOfMyRead = CursorUtil.getColumnIndexOrThrow(_cursor, "my_read");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      // Repeated ids in the input yield one row each, because IN tests membership. The output
      // order follows the cursor and not the input list.
      final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PostEntity _item_1;
        final NewsStats _tmpLayout;
        if (_cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfShare) && _cursor.isNull(_cursorIndexOfRead) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfComment)) {
          _tmpLayout = null;
        } else {
          _tmpLayout = new NewsStats();
          _tmpLayout.site = _cursor.getString(_cursorIndexOfSite);
          _tmpLayout.likeCount = _cursor.getInt(_cursorIndexOfLike);
          _tmpLayout.shareCount = _cursor.getInt(_cursorIndexOfShare);
          _tmpLayout.readCount = _cursor.getInt(_cursorIndexOfRead);
          _tmpLayout.myLike = _cursor.getInt(_cursorIndexOfMyLike);
          _tmpLayout.myShare = _cursor.getInt(_cursorIndexOfMyShare);
          _tmpLayout.myRead = _cursor.getInt(_cursorIndexOfMyRead);
          _tmpLayout.commentCount = _cursor.getInt(_cursorIndexOfComment);
        }
        _item_1 = new PostEntity();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        _item_1.link = _cursor.getString(_cursorIndexOfPostUrl);
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.publishDate = _cursor.getLong(_cursorIndexOfPublicationDate);
        _item_1.updatedDate = _cursor.getLong(_cursorIndexOfRevisionDate);
        _item_1.thumbnail = _cursor.getString(_cursorIndexOfImageUrl);
        _item_1.thumbnailSmall = _cursor.getString(_cursorIndexOfDesc);
        _item_1.featuredVideoUrl = _cursor.getString(_cursorIndexOfContent);
        _item_1.featuredImageCaption = _cursor.getString(_cursorIndexOfFeaturedImageCaption);
        _item_1.content = _cursor.getString(_cursorIndexOfPrimaryCategoryId);
        _item_1.contentJson = _cursor.getString(_cursorIndexOfCommentType);
        _item_1.desc = _cursor.getString(_cursorIndexOfAuthorName);
        final boolean _tmpHidden;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpHidden = _tmp != 0;
        _item_1.isLive = _tmpHidden;
        _item_1.primaryCategoryId = _cursor.getString(_cursorIndexOfPageUrl);
        _item_1.appTopId = _cursor.getInt(_cursorIndexOfReadingTime);
        final boolean _tmpIsPinned;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSlideShow);
        _tmpIsPinned = _tmp_1 != 0;
        _item_1.recommend = _tmpIsPinned;
        _item_1.publisher = _cursor.getString(_cursorIndexOfType);
        _item_1.publisherIconUrl = _cursor.getString(_cursorIndexOfDetailPageUrl);
        _item_1.stats = _tmpLayout;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the category rows of post_category_join whose post_id equals that
   * list's key. The method returns nothing and works by adding to the lists the caller passed in.
   */
  private void loadCategories(final LongSparseArray<ArrayList<Attachment>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are split into batches of 999 keys, each loaded on its own.
    if (_map.size() > 999) {
      // Example: 2500 keys give batches of 999, 999 and 502. _tmpIndex reaches 999 twice, and the
      // trailing check flushes the remaining 502.
      LongSparseArray<ArrayList<Attachment>> _tmpInnerMap = new LongSparseArray<ArrayList<Attachment>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The batch maps hold the same ArrayList objects as _map, so rows added during a recursive
        // call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadCategories(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Attachment>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadCategories(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are named explicitly, and the IN list gets one placeholder per key in the
    // current batch.
    _stringBuilder.append("SELECT `post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category` FROM `post_category_join` WHERE `post_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the order the sparse array holds them. Order does not matter for IN.
    for (int i = 0; i < _map.size(); i++) {
      _stmt.bindLong(_argIndex, _map.keyAt(i));
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // Without a post_id column no row can be matched to a list, so the method returns and leaves
      // every list unchanged.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "post_id");
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndex(_cursor, "category_id");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndex(_cursor, "slug");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "link");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "img_url");
      final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndex(_cursor, "is_main_category");
      while (_cursor.moveToNext()) {
        // Rows with a NULL post_id, or with a post_id that has no list in the map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Attachment> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final long _tmpPostId;
            // A column missing from the result falls back to 0 for the two constructor values, and
            // the optional fields below stay unset.
            if (_cursorIndexOfType == -1) {
              _tmpPostId = 0;
            } else {
              _tmpPostId = _cursor.getLong(_cursorIndexOfType);
            }
            final int _tmpResourceUrlId;
            if (_cursorIndexOfResourceId == -1) {
              _tmpResourceUrlId = 0;
            } else {
              _tmpResourceUrlId = _cursor.getInt(_cursorIndexOfResourceId);
            }
            // The post id and category id are passed to the constructor. The other fields are
            // assigned one by one, only when their column is present.
            final Attachment _item = new Attachment(_tmpPostId, _tmpResourceUrlId);
            if (_cursorIndexOfCaption != -1) {
              _item.slug = _cursor.getString(_cursorIndexOfCaption);
            }
            if (_cursorIndexOfFileType != -1) {
              _item.name = _cursor.getString(_cursorIndexOfFileType);
            }
            if (_cursorIndexOfFileName != -1) {
              _item.link = _cursor.getString(_cursorIndexOfFileName);
            }
            if (_cursorIndexOfUrl != -1) {
              _item.imgUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            if (_cursorIndexOfIsPrimary != -1) {
              final boolean _tmpIsPrimary;
              final int _tmp;
              // is_main_category is stored as an integer, and any nonzero value becomes true.
              _tmp = _cursor.getInt(_cursorIndexOfIsPrimary);
              _tmpIsPrimary = _tmp != 0;
              _item.isMainCategory = _tmpIsPrimary;
            }
            // Categories are appended in cursor order. A post that appears in the join table twice
            // with the same category therefore gets two entries.
            _tmpRelation.add(_item);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Works like loadCategories but reads post_author_join and builds Contributor objects. It uses
   * the same 999-key batching and the same rule of adding into the caller's lists.
   */
  private void loadAuthors(final LongSparseArray<ArrayList<Contributor>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are split into batches of 999 keys, each loaded on its own.
    if (_map.size() > 999) {
      // The batch maps share their list objects with _map, so nothing has to be merged back after
      // the recursive calls.
      LongSparseArray<ArrayList<Contributor>> _tmpInnerMap = new LongSparseArray<ArrayList<Contributor>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadAuthors(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Contributor>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadAuthors(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Eight named columns are selected, and the IN list is sized to the keys of this batch.
    _stringBuilder.append("SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url` FROM `post_author_join` WHERE `post_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      _stmt.bindLong(_argIndex, _map.keyAt(i));
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
      // Without a post_id column there is nothing to match rows on, so every list stays as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "post_id");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndex(_cursor, "author_id");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndex(_cursor, "organization");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "first_name");
      final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndex(_cursor, "last_name");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndex(_cursor, "avatar_url");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndex(_cursor, "photo_url");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Contributor> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final long _tmpPostId;
            if (_cursorIndexOfType == -1) {
              _tmpPostId = 0;
            } else {
              _tmpPostId = _cursor.getLong(_cursorIndexOfType);
            }
            final long _tmpAuthorId;
            // author_id is read as a long. The category loader reads its id with getInt instead.
            if (_cursorIndexOfCaption == -1) {
              _tmpAuthorId = 0;
            } else {
              _tmpAuthorId = _cursor.getLong(_cursorIndexOfCaption);
            }
            // The post id and author id go to the constructor. The six text fields are filled only
            // when their column exists and otherwise keep whatever the constructor left.
            final Contributor _item = new Contributor(_tmpPostId, _tmpAuthorId);
            if (_cursorIndexOfFileType != -1) {
              _item.name = _cursor.getString(_cursorIndexOfFileType);
            }
            if (_cursorIndexOfFileName != -1) {
              _item.organization = _cursor.getString(_cursorIndexOfFileName);
            }
            if (_cursorIndexOfUrl != -1) {
              _item.firstName = _cursor.getString(_cursorIndexOfUrl);
            }
            if (_cursorIndexOfIsPrimary != -1) {
              _item.lastName = _cursor.getString(_cursorIndexOfIsPrimary);
            }
            if (_cursorIndexOfWidth != -1) {
              _item.avatarUrl = _cursor.getString(_cursorIndexOfWidth);
            }
            if (_cursorIndexOfHeight != -1) {
              _item.photoUrl = _cursor.getString(_cursorIndexOfHeight);
            }
            // Authors are appended in cursor order, so a post's author list has no defined order.
            _tmpRelation.add(_item);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
