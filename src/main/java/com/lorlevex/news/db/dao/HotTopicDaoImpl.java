/*
 * Stores and reads the hot_topics table behind HotTopicDao. insertHotTopics writes a whole list in
 * one transaction with INSERT OR REPLACE, and clearHotTopics deletes every row. getHotTopics
 * returns LiveData that re-reads the table, sorted by display_order, whenever hot_topics changes,
 * so both writes reach observers.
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

import com.lorlevex.news.db.entities.HotTopicEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class HotTopicDaoImpl implements HotTopicDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<HotTopicEntity> __insertionAdapterOfPostEntity;

    private final SharedSQLiteStatement __preparedStmtOfClearHotTopics;

    public HotTopicDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPostEntity = new EntityInsertionAdapter<HotTopicEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: a row that clashes with an existing key replaces the old row, so
                // inserting a topic again updates it instead of failing.
                return "INSERT OR REPLACE INTO `hot_topics` (`term_id`,`is_page`,`title`,`icon_url`,`display_order`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HotTopicEntity value) {
                stmt.bindLong(1, value.termId);
                final int _tmp;
                // Booleans are stored as 1 or 0; getHotTopics reads any non-zero value back as
                // true.
                _tmp = value.isPage ? 1 : 0;
                stmt.bindLong(2, _tmp);
                // A null title or iconUrl is bound as SQL NULL through bindNull instead of being
                // passed to bindString.
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.iconUrl);
                }
                stmt.bindLong(5, value.displayOrder);
            }
        };
        this.__preparedStmtOfClearHotTopics = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every hot topic row is removed.
                final String _query = "DELETE FROM hot_topics";
                return _query;
            }
        };
    }

    /**
     * The false flag leaves each evaluation outside a transaction, which is enough for this single
     * query; the pooled statement is reused on each re-run and released in finalize once the
     * Callable is collected.
     */
    @Override
    public LiveData<List<HotTopicEntity>> getHotTopics() {
        final String _sql = "SELECT * FROM hot_topics ORDER BY display_order ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"hot_topics"}, false, new Callable<List<HotTopicEntity>>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<HotTopicEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each lookup throws if the table lacks that column, which fails the whole
                    // read.
                    final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "term_id");
                    final int _cursorIndexOfIsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "is_page");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
                    final int _cursorIndexOfDisplayOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
                    final List<HotTopicEntity> _result = new ArrayList<HotTopicEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final HotTopicEntity _item;
                        final int _tmpTermId;
                        _tmpTermId = _cursor.getInt(_cursorIndexOfTermId);
                        final boolean _tmpIsPage;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsPage);
                        _tmpIsPage = _tmp != 0;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpIconUrl;
                        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        final int _tmpDisplayOrder;
                        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        _item = new HotTopicEntity(_tmpTermId,_tmpIsPage,_tmpTitle,_tmpIconUrl,_tmpDisplayOrder);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * The whole list goes in one transaction, so an insert that throws part way rolls back the
     * rows already written.
     */
    @Override
    public void insertHotTopics(List<HotTopicEntity> topics) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPostEntity.insert(topics);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clearHotTopics() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the statement returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHotTopics.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearHotTopics.release(_stmt);
        }
    }
}
