/*
 * Stores and reads per-account bookmark rows, keyed by accountId and postId, and converts between
 * SyncState objects and the bookmarks table. The constructor builds one insertion adapter and
 * several reusable update statements. Each write method binds its arguments to one of these and
 * runs it inside a transaction. getBookmark queries once on the caller's thread. The observe
 * methods instead hand a bound query to Room's invalidation tracker, which reruns it whenever a
 * listed table changes. Every method except the two observe methods first asserts that it is not
 * inside a suspending transaction.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.ArticleRecord;
import com.lorlevex.news.db.entities.SyncState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO over the bookmarks table. Every write has the same shape: bind the values, then run between
 * beginTransaction() and endTransaction(), with
 * setTransactionSuccessful() only on success.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
  /**
   * Shared by every method; it supplies the transactions, the cursors and the invalidation tracker
   * behind the LiveData queries.
   */
  private final RoomDatabase database;

  /**
   * With INSERT OR REPLACE, a row that conflicts with an existing key replaces the stored row
   * instead of failing the insert.
   */
  private final EntityInsertionAdapter<SyncState> insertionAdapter;

  /**
   * Sets isBookmarked for one account and post pair; only setBookmarkFlag uses it.
   */
  private final SharedSQLiteStatement updateBookmarkedStatement;

  /**
   * Sets lastReadPosition for one account and post pair; only updateBookmarkPosition uses it.
   */
  private final SharedSQLiteStatement updateLastReadStatement;

  /**
   * Sets videoPosition for one account and post pair; only updateBookmarkTime uses it.
   */
  private final SharedSQLiteStatement updateVideoPositionStatement;

  public BookmarkDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<SyncState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `bookmarks` (`accountId`,`postId`,`isBookmarked`,`lastReadPosition`,`timestamp`,`videoPosition`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SyncState value) {
        // Bind order must match the column list: read goes to isBookmarked, readState to
        // lastReadPosition, readAt to timestamp, readPosition to videoPosition.
        stmt.bindLong(1, value.accountId);
        stmt.bindLong(2, value.postId);
        // The boolean is stored as 1 or 0, so read=true binds 1. Both readers map any nonzero
        // value back to true.
        final int _tmp = value.read ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.readState);
        stmt.bindLong(5, value.readAt);
        stmt.bindLong(6, value.readPosition);
      }
    };
    // Created but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmarks WHERE accountId = ? AND postId = ?";
      }
    };
    this.updateBookmarkedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bookmarks SET isBookmarked = ? WHERE accountId = ? AND postId = ?";
        return _query;
      }
    };
    // Created but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookmarks WHERE accountId = ? AND isBookmarked = 0";
      }
    };
    this.updateLastReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bookmarks SET lastReadPosition = ? WHERE accountId = ? AND postId = ?";
        return _query;
      }
    };
    this.updateVideoPositionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bookmarks SET videoPosition = ? WHERE accountId = ? AND postId = ?";
        return _query;
      }
    };
  }

  /**
   * Writes the whole SyncState as one row, so every column is overwritten, including the positions
   * and the timestamp.
   */
  @Override
  public void insertBookmark(final SyncState record) {
    // Fails fast when called from inside a suspending transaction, because this method opens its
    // own blocking one.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(record);
      // Reached only if the insert returned normally. endTransaction() in finally runs either way.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void setBookmarkFlag(final long accountId, final long postId, final boolean isBookmarked) {
    database.assertNotSuspendingTransaction();
    // acquire() can return the same compiled statement an earlier call used, so all three
    // placeholders are bound again on every call.
    final SupportSQLiteStatement _stmt = updateBookmarkedStatement.acquire();
    int _argIndex = 1;
    // true becomes 1 and false becomes 0, matching how insertBookmark stores isBookmarked.
    final int _tmp = isBookmarked ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, accountId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, postId);
    // The arguments are bound before the transaction opens; only the update itself runs inside it.
    database.beginTransaction();
    try {
      // If no row exists for the pair, zero rows change. The returned count is not used, so that
      // case passes silently.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // release(_stmt) pairs with the acquire() that fetched the statement and runs on every path,
      // after endTransaction().
      updateBookmarkedStatement.release(_stmt);
    }
  }

  /**
   * position is stored in the lastReadPosition column of the matching row; the int widens to long
   * when it is bound.
   */
  @Override
  public void updateBookmarkPosition(final long accountId, final long postId, final int position) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateLastReadStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, accountId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, postId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateLastReadStatement.release(_stmt);
    }
  }

  /**
   * time is written to the videoPosition column. For example, time 90000 leaves videoPosition at
   * 90000 on the matching row and changes nothing if no row matches.
   */
  @Override
  public void updateBookmarkTime(final long accountId, final long postId, final long time) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateVideoPositionStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, accountId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, postId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateVideoPositionStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<SyncState> observeBookmark(final long accountId, final long postId) {
    final String _sql = "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?";
    // Takes a pooled query with two argument slots. It stays bound for the life of the returned
    // LiveData and is reused on every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, postId);
    // While the LiveData is active, the tracker reruns call() whenever the bookmarks table
    // changes. The false flag means the query does not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"bookmarks"}, false, new Callable<SyncState>() {
      @Override
      public SyncState call() throws Exception {
        // A fresh cursor is opened on every rerun and closed in finally, so no cursor outlives one
        // call.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
          final int _cursorIndexOfLastReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadPosition");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVideoPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPosition");
          final SyncState _result;
          // Only the first row is read. When no row matches, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new SyncState();
            _result.accountId = _cursor.getLong(_cursorIndexOfAccountId);
            _result.postId = _cursor.getLong(_cursorIndexOfPostId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            // Any nonzero isBookmarked becomes read=true, which reverses the 1/0 binding used by
            // insertBookmark.
            _result.read = _tmp != 0;
            _result.readState = _cursor.getInt(_cursorIndexOfLastReadPosition);
            _result.readAt = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.readPosition = _cursor.getLong(_cursorIndexOfVideoPosition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // release() is kept out of call() because each call() reuses the same bound _statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ArticleRecord>> observeBookmarkedArticles(final long accountId) {
    // The inner join keeps only posts that have a bookmark row for this account with isBookmarked
    // 1. The left join keeps posts that have no author row, leaving authorName null. A post with
    // several author rows appears once per author. Rows are ordered by bookmark timestamp, newest
    // first.
    final String _sql = "SELECT posts.id AS postId, posts.publish_date, post_author_join.name AS authorName, posts.title, posts.thumbnail, bookmarks.accountId, bookmarks.isBookmarked FROM posts INNER JOIN bookmarks ON posts.id = bookmarks.postId LEFT OUTER JOIN  post_author_join ON posts.id = post_author_join.post_id WHERE bookmarks.accountId = ? AND bookmarks.isBookmarked = 1 ORDER BY bookmarks.timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Watching all three joined tables refreshes the list when posts, bookmarks or author rows
    // change.
    return database.getInvalidationTracker().createLiveData(new String[] {"posts","bookmarks","post_author_join"}, false, new Callable<List<ArticleRecord>>() {
      @Override
      public List<ArticleRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
          // The list is presized to the row count. No matches give an empty list, never null.
          final List<ArticleRecord> _result = new ArrayList<ArticleRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArticleRecord _item;
            _item = new ArticleRecord();
            // Columns land in ArticleRecord fields as coded: postId to id, publish_date to
            // articleId, authorName to imagePath, title to title, thumbnail to url, accountId to
            // savedAt, and isBookmarked, as nonzero, to isRead.
            _item.id = _cursor.getLong(_cursorIndexOfPostId);
            _item.articleId = _cursor.getLong(_cursorIndexOfPublishDate);
            _item.imagePath = _cursor.getString(_cursorIndexOfAuthorName);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.url = _cursor.getString(_cursorIndexOfThumbnail);
            _item.savedAt = _cursor.getLong(_cursorIndexOfAccountId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
            _item.isRead = _tmp != 0;
            _result.add(_item);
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

  /**
   * Runs the same query and mapping as observeBookmark, but once, on the calling thread. It
   * returns null when the pair has no row.
   */
  @Override
  public SyncState getBookmark(final long accountId, final long postId) {
    final String _sql = "SELECT * FROM bookmarks WHERE accountId = ? AND postId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, postId);
    database.assertNotSuspendingTransaction();
    // Unlike the observe methods, this method releases the pooled statement in finally as soon as
    // the cursor is closed.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
      final int _cursorIndexOfLastReadPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadPosition");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfVideoPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPosition");
      final SyncState _result;
      if(_cursor.moveToFirst()) {
        _result = new SyncState();
        _result.accountId = _cursor.getLong(_cursorIndexOfAccountId);
        _result.postId = _cursor.getLong(_cursorIndexOfPostId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _result.read = _tmp != 0;
        _result.readState = _cursor.getInt(_cursorIndexOfLastReadPosition);
        _result.readAt = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.readPosition = _cursor.getLong(_cursorIndexOfVideoPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both run on every path, cursor first, so release() follows the last cursor use.
      _statement.release();
    }
  }
}
