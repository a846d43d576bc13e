/*
 * Reads and writes the home_cat_post_join table, which links category ids to post ids, and builds
 * the home feed for one category from it. insertPosts and deletePosts each write inside their own
 * transaction, and getPostIds returns the raw ids for a category. observePosts returns LiveData
 * that re-runs one joined query whenever any of five tables changes. It then fills each
 * PostWrapper's authors and categories through loadAuthorsForPosts and loadCategoriesForPosts,
 * which query post_author_join and post_category_join for all collected post ids, at most 999 ids
 * per query. Those loaders fill lists the caller has already placed in a LongSparseArray keyed by
 * post id, so they must run after the keys are collected and before the wrappers are assembled.
 */
package com.lorlevex.news.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method goes through the single RoomDatabase passed to the constructor; the blocking
 * methods assert they are not inside a suspending transaction before touching it.
 */
@SuppressWarnings("unchecked")
public final class HomeCatPostJoinDaoImpl implements HomeCatPostJoinDao {
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR IGNORE used by insertPosts; one instance serves every call, with each
     * SortKey bound in turn.
     */
    private final EntityInsertionAdapter<com.lorlevex.news.db.entities.SortKey> __insertionAdapterOfSortKey;

    /**
     * Reused across calls; each acquire must be matched by a release, which deletePosts does in
     * its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePosts;

    /**
     * Only the SQL text and binding rules are fixed here; the statements are prepared when they
     * are first used.
     */
    public HomeCatPostJoinDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSortKey = new EntityInsertionAdapter<com.lorlevex.news.db.entities.SortKey>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a pair that breaks a constraint of the table is skipped and the
                // rest of the batch still goes in, instead of the whole insert failing.
                return "INSERT OR IGNORE INTO `home_cat_post_join` (`category_id`,`post_id`) "
                        + "VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.lorlevex.news.db.entities.SortKey value) {
                // Parameter 1 is category_id and parameter 2 is post_id, matching the order of the
                // column list above.
                stmt.bindLong(1, value.categoryId);
                stmt.bindLong(2, value.postId);
            }
        };
        this.__preparedStmtOfDeletePosts = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only join rows for the one category are removed; the posts rows themselves stay
                // in the posts table.
                final String _query = "DELETE FROM home_cat_post_join WHERE category_id=?";
                return _query;
            }
        };
    }

    /**
     * Runs synchronously on the caller's thread; with no ORDER BY the ids come back in whatever
     * order SQLite scans them, and a category with no rows gives an empty list.
     */
    @Override
    public List<Long> getPostIds(int categoryId) {
        final String _sql = "SELECT post_id FROM home_cat_post_join WHERE category_id = ?";
        // Pooled query object with one argument slot; the finally block releases it after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, categoryId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL post_id becomes a null element rather than being skipped, so the list has
                // exactly one element per row.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The whole list is written in one transaction: if any insert throws, setTransactionSuccessful
     * is never reached and endTransaction rolls back the rows already written.
     */
    @Override
    public void insertPosts(List<com.lorlevex.news.db.entities.SortKey> sortkeys) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSortKey.insert(sortkeys);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePosts(int categoryId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePosts.acquire();
        int _argIndex = 1;
        // The category id is bound before the transaction opens; endTransaction runs first in the
        // finally block and the statement is then handed back, so it returns to the pool even when
        // the delete throws.
        _stmt.bindLong(_argIndex, categoryId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePosts.release(_stmt);
        }
    }

    /**
     * Appends to the list already stored under each post id key that post's post_category_join
     * rows as Attachment objects and returns nothing. An empty map returns at once, which also
     * avoids building an IN clause with no placeholders.
     */
    private void loadCategoriesForPosts(LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Query in batches of at most 999 keys
        if (_map.size() > 999) {
            // Each chunk holds the same ArrayList references as _map, so rows added by the
            // recursive call land in the caller's lists. Example: 2500 keys give calls with 999,
            // 999 and 502 keys; a 999-key chunk is not over the limit, so it goes straight to the
            // query path.
            LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>> _tmpInnerMap = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadCategoriesForPosts(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk; when the size is an exact multiple of 999 the counter
            // is already 0, so no empty call is made.
            if (_tmpIndex > 0) {
                loadCategoriesForPosts(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One ? per key is appended, so three keys give IN (?,?,?), and the loop below binds the
        // keys in map index order starting at parameter 1.
        _stringBuilder.append("SELECT `post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category` FROM `post_category_join` WHERE `post_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Opens no transaction of its own; when called from observePosts it runs inside the
        // transaction that call() has opened.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
            // Without a post_id column no row can be matched to a key, so every list is left as it
            // was.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndex(_cursor, "post_id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndex(_cursor, "category_id");
            final int _cursorIndexOfSlug = CursorUtil.getColumnIndex(_cursor, "slug");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
            final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndex(_cursor, "img_url");
            final int _cursorIndexOfIsMainCategory = CursorUtil.getColumnIndex(_cursor, "is_main_category");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // A row whose post id is not a key is skipped; a post with several category
                    // rows gets one Attachment per row, appended in cursor order.
                    final ArrayList<com.lorlevex.news.db.entities.Attachment> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final com.lorlevex.news.db.entities.Attachment _item_1;
                        final long _tmpPostId;
                        // A missing column gives 0 for either id, and any missing optional column
                        // leaves that field as the Attachment constructor set it.
                        if (_cursorIndexOfPostId == -1) {
                            _tmpPostId = 0;
                        } else {
                            _tmpPostId = _cursor.getLong(_cursorIndexOfPostId);
                        }
                        final int _tmpCategoryId;
                        if (_cursorIndexOfCategoryId == -1) {
                            _tmpCategoryId = 0;
                        } else {
                            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        }
                        _item_1 = new com.lorlevex.news.db.entities.Attachment(_tmpPostId, _tmpCategoryId);
                        if (_cursorIndexOfSlug != -1) {
                            _item_1.slug = _cursor.getString(_cursorIndexOfSlug);
                        }
                        if (_cursorIndexOfName != -1) {
                            _item_1.name = _cursor.getString(_cursorIndexOfName);
                        }
                        if (_cursorIndexOfLink != -1) {
                            _item_1.link = _cursor.getString(_cursorIndexOfLink);
                        }
                        if (_cursorIndexOfImgUrl != -1) {
                            _item_1.imgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                        }
                        if (_cursorIndexOfIsMainCategory != -1) {
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfIsMainCategory);
                            // Stored as an integer; any non-zero value counts as true.
                            _item_1.isMainCategory = _tmp != 0;
                        }
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * The LiveData evaluates the Callable while it is observed and again after any write to the
     * five listed tables. The two relation tables read by the loaders are in that list, so a
     * change to a post's authors or categories also refreshes the feed.
     */
    @Override
    public LiveData<List<PostWrapper>> observePosts(
            long accountId,
            int categoryId) {
        // The bookmarks subquery is narrowed to one account before the LEFT JOIN, so a post with
        // no bookmark still gets its row, with NULL for isBookmarked and videoPosition. The INNER
        // JOIN keeps only posts linked to the category, and rows come out in the join table's
        // rowid order.
        final String _sql = "SELECT posts.*, bm.isBookmarked, bm.videoPosition FROM posts INNER JOIN home_cat_post_join ON posts.id=home_cat_post_join.post_id LEFT JOIN (select isBookmarked, lastReadPosition, postId, videoPosition FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId WHERE home_cat_post_join.category_id=? ORDER BY home_cat_post_join.rowid ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // accountId is parameter 1 and categoryId parameter 2 because the subquery's ? comes first
        // in the SQL text; swapping them would filter bookmarks by category id.
        _statement.bindLong(_argIndex, accountId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, categoryId);
        // The true flag marks the computation as transactional, and call() opens the transaction
        // itself, so the main query and both relation queries read the same state.
        return __db.getInvalidationTracker().createLiveData(new String[]{"post_author_join","post_category_join","posts","home_cat_post_join","bookmarks"}, true, new Callable<List<PostWrapper>>() {
            @Override
            protected void finalize() {
                // One statement serves every re-run of call(), so it is released only when the
                // Callable itself is garbage-collected.
                _statement.release();
            }

            @Override
            public List<PostWrapper> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // These lookups throw if a column is absent, so a mismatch fails the whole
                        // load, unlike the relation loaders, which tolerate missing columns.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
                        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                        final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
                        final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
                        final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                        final int _cursorIndexOfThumbnailSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_small");
                        final int _cursorIndexOfFeaturedVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_video_url");
                        final int _cursorIndexOfFeaturedImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "featured_image_caption");
                        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                        final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content_json");
                        final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                        final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "isLive");
                        final int _cursorIndexOfPrimaryCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_category_id");
                        final int _cursorIndexOfAppTopId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_top_id");
                        final int _cursorIndexOfRecommend = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend");
                        final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
                        final int _cursorIndexOfPublisherIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher_icon_url");
                        final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
                        final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
                        final int _cursorIndexOfShareCount = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
                        final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
                        final int _cursorIndexOfMyLike = CursorUtil.getColumnIndexOrThrow(_cursor, "my_like");
                        final int _cursorIndexOfMyShare = CursorUtil.getColumnIndexOrThrow(_cursor, "my_share");
                        final int _cursorIndexOfMyRead = CursorUtil.getColumnIndexOrThrow(_cursor, "my_read");
                        final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
                        final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
                        final int _cursorIndexOfVideoPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPosition");
                        // Both maps are keyed by post id and are seeded with one empty list per
                        // distinct id; the loaders then fill these same lists.
                        final LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>> _collectionAuthors = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>>();
                        final LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>> _collectionImages = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Attachment>>();
                        // First pass: collect post ids so relations can be loaded in bulk
                        while (_cursor.moveToNext()) {
                            // A repeated id reuses the list made for its first row, so each
                            // distinct post id is one key and appears once in each IN clause.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList<com.lorlevex.news.db.entities.Contributor> _tmpAuthorsCollection = _collectionAuthors.get(_tmpKey);
                                if (_tmpAuthorsCollection == null) {
                                    _tmpAuthorsCollection = new ArrayList<com.lorlevex.news.db.entities.Contributor>();
                                    _collectionAuthors.put(_tmpKey, _tmpAuthorsCollection);
                                }
                            }
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                                ArrayList<com.lorlevex.news.db.entities.Attachment> _tmpImagesCollection = _collectionImages.get(_tmpKey_1);
                                if (_tmpImagesCollection == null) {
                                    _tmpImagesCollection = new ArrayList<com.lorlevex.news.db.entities.Attachment>();
                                    _collectionImages.put(_tmpKey_1, _tmpImagesCollection);
                                }
                            }
                        }
                        // Rewinds to before the first row so the second loop starts again at row
                        // 0; without it moveToNext would fail at once and the result would be
                        // empty.
                        _cursor.moveToPosition(-1);
                        // Must run before the second pass, because the wrappers take these lists
                        // by reference from the maps.
                        loadAuthorsForPosts(_collectionAuthors);
                        loadCategoriesForPosts(_collectionImages);
                        final List<PostWrapper> _result = new ArrayList<PostWrapper>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final PostEntity _item;
                            // The entity is null only when all 26 posts and stats columns are
                            // NULL; any one non-null column is enough to build a PostEntity.
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPublishDate) && _cursor.isNull(_cursorIndexOfUpdatedDate) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfThumbnailSmall) && _cursor.isNull(_cursorIndexOfFeaturedVideoUrl) && _cursor.isNull(_cursorIndexOfFeaturedImageCaption) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfContentJson) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfIsLive) && _cursor.isNull(_cursorIndexOfPrimaryCategoryId) && _cursor.isNull(_cursorIndexOfAppTopId) && _cursor.isNull(_cursorIndexOfRecommend) && _cursor.isNull(_cursorIndexOfPublisher) && _cursor.isNull(_cursorIndexOfPublisherIconUrl) && _cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfShareCount) && _cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfCommentCount)) {
                                _item = null;
                            } else {
                                final NewsStats _tmpStats;
                                // NewsStats is null only when all eight stats columns are NULL;
                                // once any one is set, all eight are read into the object.
                                if (_cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfShareCount) && _cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfCommentCount)) {
                                    _tmpStats = null;
                                } else {
                                    _tmpStats = new NewsStats();
                                    final String _tmpSite;
                                    _tmpSite = _cursor.getString(_cursorIndexOfSite);
                                    _tmpStats.site = _tmpSite;
                                    final int _tmpLikeCount;
                                    _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                                    _tmpStats.likeCount = _tmpLikeCount;
                                    final int _tmpShareCount;
                                    _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
                                    _tmpStats.shareCount = _tmpShareCount;
                                    final int _tmpReadCount;
                                    _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
                                    _tmpStats.readCount = _tmpReadCount;
                                    final int _tmpMyLike;
                                    _tmpMyLike = _cursor.getInt(_cursorIndexOfMyLike);
                                    _tmpStats.myLike = _tmpMyLike;
                                    final int _tmpMyShare;
                                    _tmpMyShare = _cursor.getInt(_cursorIndexOfMyShare);
                                    _tmpStats.myShare = _tmpMyShare;
                                    final int _tmpMyRead;
                                    _tmpMyRead = _cursor.getInt(_cursorIndexOfMyRead);
                                    _tmpStats.myRead = _tmpMyRead;
                                    final int _tmpCommentCount;
                                    _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                                    _tmpStats.commentCount = _tmpCommentCount;
                                }
                                _item = new PostEntity();
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                _item.id = _tmpId;
                                final String _tmpLink;
                                _tmpLink = _cursor.getString(_cursorIndexOfLink);
                                _item.link = _tmpLink;
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                _item.title = _tmpTitle;
                                final long _tmpPublishDate;
                                _tmpPublishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                                _item.publishDate = _tmpPublishDate;
                                final long _tmpUpdatedDate;
                                _tmpUpdatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
                                _item.updatedDate = _tmpUpdatedDate;
                                final String _tmpThumbnail;
                                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                                _item.thumbnail = _tmpThumbnail;
                                final String _tmpThumbnailSmall;
                                _tmpThumbnailSmall = _cursor.getString(_cursorIndexOfThumbnailSmall);
                                _item.thumbnailSmall = _tmpThumbnailSmall;
                                final String _tmpFeaturedVideoUrl;
                                _tmpFeaturedVideoUrl = _cursor.getString(_cursorIndexOfFeaturedVideoUrl);
                                _item.featuredVideoUrl = _tmpFeaturedVideoUrl;
                                final String _tmpFeaturedImageCaption;
                                _tmpFeaturedImageCaption = _cursor.getString(_cursorIndexOfFeaturedImageCaption);
                                _item.featuredImageCaption = _tmpFeaturedImageCaption;
                                final String _tmpContent;
                                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                                _item.content = _tmpContent;
                                final String _tmpContentJson;
                                _tmpContentJson = _cursor.getString(_cursorIndexOfContentJson);
                                _item.contentJson = _tmpContentJson;
                                final String _tmpDesc;
                                _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
                                _item.desc = _tmpDesc;
                                final boolean _tmpIsLive;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsLive);
                                // Any non-zero integer counts as true; recommend below is read the
                                // same way.
                                _tmpIsLive = _tmp != 0;
                                _item.isLive = _tmpIsLive;
                                final String _tmpPrimaryCategoryId;
                                _tmpPrimaryCategoryId = _cursor.getString(_cursorIndexOfPrimaryCategoryId);
                                _item.primaryCategoryId = _tmpPrimaryCategoryId;
                                final int _tmpAppTopId;
                                _tmpAppTopId = _cursor.getInt(_cursorIndexOfAppTopId);
                                _item.appTopId = _tmpAppTopId;
                                final boolean _tmpRecommend;
                                final int _tmp_1;
                                _tmp_1 = _cursor.getInt(_cursorIndexOfRecommend);
                                _tmpRecommend = _tmp_1 != 0;
                                _item.recommend = _tmpRecommend;
                                final String _tmpPublisher;
                                _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
                                _item.publisher = _tmpPublisher;
                                final String _tmpPublisherIconUrl;
                                _tmpPublisherIconUrl = _cursor.getString(_cursorIndexOfPublisherIconUrl);
                                _item.publisherIconUrl = _tmpPublisherIconUrl;
                                _item.stats = _tmpStats;
                            }
                            final ArrayList<com.lorlevex.news.db.entities.Contributor> _tmpAuthorsCollection_1;
                            final long _tmpKey_2;
                            // A NULL id skips the lookup and falls through to a fresh empty list,
                            // so authors is never null; categories below follow the same rule.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                                _tmpAuthorsCollection_1 = _collectionAuthors.get(_tmpKey_2);
                            } else {
                                _tmpAuthorsCollection_1 = null;
                            }
                            ArrayList<com.lorlevex.news.db.entities.Contributor> _tmpAuthorsCollection = _tmpAuthorsCollection_1;
                            if (_tmpAuthorsCollection == null) {
                                _tmpAuthorsCollection = new ArrayList<com.lorlevex.news.db.entities.Contributor>();
                            }
                            final ArrayList<com.lorlevex.news.db.entities.Attachment> _tmpImagesCollection_1;
                            final long _tmpKey_3;
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                                _tmpImagesCollection_1 = _collectionImages.get(_tmpKey_3);
                            } else {
                                _tmpImagesCollection_1 = null;
                            }
                            ArrayList<com.lorlevex.news.db.entities.Attachment> _tmpImagesCollection = _tmpImagesCollection_1;
                            if (_tmpImagesCollection == null) {
                                _tmpImagesCollection = new ArrayList<com.lorlevex.news.db.entities.Attachment>();
                            }
                            // A wrapper is built even when _item is null, so every cursor row
                            // yields one wrapper and the list keeps the rowid order of the query.
                            final PostWrapper _tmpObject = new PostWrapper(_item);
                            final Integer _tmp_2;
                            // No bookmark row for this account gives NULL here. isBookmarked then
                            // stays null rather than false, so three states are kept.
                            if (_cursor.isNull(_cursorIndexOfIsBookmarked)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                            }
                            final Boolean _tmp_3;
                            _tmp_3 = _tmp_2 == null ? null : _tmp_2 != 0;
                            _tmpObject.isBookmarked = _tmp_3;
                            final Long _tmp_4;
                            // videoPosition also stays null, rather than 0, when the account has
                            // no bookmark row for the post.
                            if (_cursor.isNull(_cursorIndexOfVideoPosition)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfVideoPosition);
                            }
                            // The subquery's lastReadPosition column is not in the outer SELECT,
                            // so it is never read.
                            _tmpObject.videoPosition = _tmp_4;
                            _tmpObject.authors = _tmpAuthorsCollection;
                            // categories receives the Attachment list that loadCategoriesForPosts
                            // filled from post_category_join for this post id.
                            _tmpObject.categories = _tmpImagesCollection;
                            _result.add(_tmpObject);
                        }
                        // Marked successful only after every row is built; an exception anywhere
                        // leaves it unmarked, and endTransaction then ends it without committing.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    /**
     * Works like loadCategoriesForPosts but reads post_author_join into Contributor objects,
     * appending them to the list stored under each post id key; an empty map returns at once.
     */
    private void loadAuthorsForPosts(
            LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>> _map) {
        if (_map.isEmpty()) {
            return;
        }
        // Query in batches of at most 999 keys
        if (_map.size() > 999) {
            // Chunks share list references with _map, so results reach the caller; for example,
            // 1000 keys give one call with 999 keys and one with a single key.
            LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>> _tmpInnerMap = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadAuthorsForPosts(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<com.lorlevex.news.db.entities.Contributor>>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadAuthorsForPosts(_tmpInnerMap);
            }
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // One ? is appended per key, and the keys are bound as longs in map index order starting
        // at parameter 1.
        _stringBuilder.append("SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url` FROM `post_author_join` WHERE `post_id` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // A missing post_id column means no row can be matched, so every list is left
            // unchanged.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndex(_cursor, "post_id");
            final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndex(_cursor, "author_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfOrganization = CursorUtil.getColumnIndex(_cursor, "organization");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndex(_cursor, "first_name");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndex(_cursor, "last_name");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndex(_cursor, "avatar_url");
            final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndex(_cursor, "photo_url");
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Each matching row appends one Contributor, so a post with two author rows
                    // gets two entries in cursor order; a row whose post id is not a key is
                    // skipped.
                    final ArrayList<com.lorlevex.news.db.entities.Contributor> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final com.lorlevex.news.db.entities.Contributor _item_1;
                        final long _tmpPostId;
                        // A missing column gives 0 for either id; a missing name or url column
                        // leaves that field as the Contributor constructor set it.
                        if (_cursorIndexOfPostId == -1) {
                            _tmpPostId = 0;
                        } else {
                            _tmpPostId = _cursor.getLong(_cursorIndexOfPostId);
                        }
                        final long _tmpAuthorId;
                        if (_cursorIndexOfAuthorId == -1) {
                            _tmpAuthorId = 0;
                        } else {
                            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
                        }
                        _item_1 = new com.lorlevex.news.db.entities.Contributor(_tmpPostId, _tmpAuthorId);
                        if (_cursorIndexOfName != -1) {
                            _item_1.name = _cursor.getString(_cursorIndexOfName);
                        }
                        if (_cursorIndexOfOrganization != -1) {
                            _item_1.organization = _cursor.getString(_cursorIndexOfOrganization);
                        }
                        if (_cursorIndexOfFirstName != -1) {
                            _item_1.firstName = _cursor.getString(_cursorIndexOfFirstName);
                        }
                        if (_cursorIndexOfLastName != -1) {
                            _item_1.lastName = _cursor.getString(_cursorIndexOfLastName);
                        }
                        if (_cursorIndexOfAvatarUrl != -1) {
                            _item_1.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        }
                        if (_cursorIndexOfPhotoUrl != -1) {
                            _item_1.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                        }
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
