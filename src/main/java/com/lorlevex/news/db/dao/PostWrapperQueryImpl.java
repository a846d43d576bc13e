/*
 * Reads one post, together with its bookmark state, authors and categories, from a Room SQLite
 * database. It exposes the result as LiveData that re-runs when the posts, bookmarks or either
 * join table change. getPostWrapper binds the account and post ids, and its callable runs inside a
 * transaction. It first scans the post rows to put one empty list per post id into two
 * LongSparseArray maps, then passes those maps to loadAuthors and loadCategories, which fill the
 * lists in place. Only after both loaders return does it build the PostWrapper from the first row.
 */
package com.lorlevex.news.db.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.lorlevex.news.db.entities.Attachment;
import com.lorlevex.news.db.entities.Contributor;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PostWrapperQueryImpl implements PostWrapperQuery {
  // Database handle shared by the post query, the two relation loaders and the invalidation
  // tracker; set once in the constructor.
  private final RoomDatabase __db;

  public PostWrapperQueryImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Fills each list in _map with Attachment rows from post_category_join whose post_id equals that
  // list's key. It returns nothing and works only by adding to the lists it was given, so the
  // caller must create one list per post id before calling. Keys with no matching rows keep empty
  // lists, and rows whose post_id is null or not a key are skipped.
  private void loadCategories(
      final LongSparseArray<ArrayList<Attachment>> _map) {
    // An empty map runs no query, which also avoids building an IN () clause with no placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits bound arguments to 999 per statement, so large key sets are loaded in chunks
    if (_map.size() > 999) {
      // The chunk maps hold the same ArrayList objects as _map, so rows added during each
      // recursive call land in the caller's lists. For example, 2500 keys give three queries over
      // 999, 999 and 502 keys; each recursive call sees at most 999 keys and so takes the
      // single-query path below.
      LongSparseArray<ArrayList<Attachment>> _tmpInnerMap = new LongSparseArray<>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      l1: while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadCategories(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<>(999);
          _tmpIndex = 0;
          continue l1;
        }
      }
      // Sends the leftover keys when the size is not a multiple of 999; with exactly 1998 keys
      // _tmpIndex is 0 here and no extra call is made.
      if (_tmpIndex > 0) {
        loadCategories(_tmpInnerMap);
      }
      return;
    }
    // Builds an IN list with one placeholder per key, such as "IN (?,?,?)" for three keys, so the
    // SQL text and the bound argument count always agree.
    final StringBuilder __stringBuilder = StringUtil.newStringBuilder();
    __stringBuilder.append("SELECT `post_id`,`category_id`,`slug`,`name`,`link`,`img_url`,`is_main_category` FROM `post_category_join` WHERE `post_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(__stringBuilder, _inputSize);
    __stringBuilder.append(")");
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(__stringBuilder.toString(), _argCount);
    // Bind indexes start at 1, and keys are bound in the map's key order; the order of the result
    // rows does not matter because each row is routed by its own post_id.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The cursor is closed in the finally block whether mapping finishes, returns early or throws.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
      // Without a post_id column no row can be routed to its list, so the method returns and
      // leaves every list as it was.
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
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A null here means the row's post_id is not one of the requested keys, and the row is
          // dropped.
          final ArrayList<Attachment> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final long _tmpPostId;
            // A missing numeric column falls back to 0, while a missing string or flag column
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
            final Attachment _item_1;
            _item_1 = new Attachment(_tmpPostId,_tmpCategoryId);
            final String _tmp;
            if (_cursorIndexOfSlug != -1) {
              _tmp = _cursor.getString(_cursorIndexOfSlug);
              _item_1.slug = _tmp;
            }
            final String _tmp_1;
            if (_cursorIndexOfName != -1) {
              _tmp_1 = _cursor.getString(_cursorIndexOfName);
              _item_1.name = _tmp_1;
            }
            final String _tmp_2;
            if (_cursorIndexOfLink != -1) {
              _tmp_2 = _cursor.getString(_cursorIndexOfLink);
              _item_1.link = _tmp_2;
            }
            final String _tmp_3;
            if (_cursorIndexOfImgUrl != -1) {
              _tmp_3 = _cursor.getString(_cursorIndexOfImgUrl);
              _item_1.imgUrl = _tmp_3;
            }
            final boolean _tmp_4;
            if (_cursorIndexOfIsMainCategory != -1) {
              // SQLite stores the flag as an integer, so 1 reads as true, 0 as false, and any
              // other non-zero value also as true.
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsMainCategory) != 0;
              _item_1.isMainCategory = _tmp_4;
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public LiveData<PostWrapper> getPostWrapper(final long account_id, final long post_id) {
    // The LEFT JOIN keeps the post even when the account has no bookmark row; isBookmarked and
    // videoPosition then come back as NULL. Filtering by accountId inside the subquery means
    // bookmark rows of other accounts can never join.
    final String _sql = "SELECT * FROM posts LEFT JOIN (select isBookmarked, postId, videoPosition FROM bookmarks WHERE accountId = ?) AS bm ON posts.id = bm.postId where id = ?";
    final int _argCount = 2;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, account_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, post_id);
    // The table names tell the invalidation tracker which writes re-run the callable. Both join
    // tables are included because authors and categories are read from them.
    return __db.getInvalidationTracker().createLiveData(new String[]{"post_author_join","post_category_join","posts","bookmarks"}, true, new Callable<PostWrapper>() {
      @Override
      protected void finalize() {
        // The statement is returned to the RoomSQLiteQuery pool only when the callable is
        // finalized, because every re-run of call() reuses the same bound statement.
        _statement.release();
      }

      @Override
      public PostWrapper call() throws Exception {
        // Running the post query and both relation queries in one transaction keeps the post row,
        // its authors and its categories consistent with each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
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
            // In this first pass each distinct non-null id gets one empty list, and repeated ids
            // reuse the same list; the loaders then fill these lists with one query per relation.
            final LongSparseArray<ArrayList<Contributor>> _collectionAuthors = new LongSparseArray<ArrayList<Contributor>>();
            final LongSparseArray<ArrayList<Attachment>> _collectionCategories = new LongSparseArray<ArrayList<Attachment>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Contributor> _tmpAuthorsCollection = _collectionAuthors.get(_tmpKey);
                if (_tmpAuthorsCollection == null) {
                  _tmpAuthorsCollection = new ArrayList<Contributor>();
                  _collectionAuthors.put(_tmpKey, _tmpAuthorsCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Attachment> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey_1);
                if (_tmpCategoriesCollection == null) {
                  _tmpCategoriesCollection = new ArrayList<Attachment>();
                  _collectionCategories.put(_tmpKey_1, _tmpCategoriesCollection);
                }
              }
            }
            // Rewinds after the key pass so the cursor can be read again to build the result.
            _cursor.moveToPosition(-1);
            loadAuthors(_collectionAuthors);
            loadCategories(_collectionCategories);
            final PostWrapper _result;
            // Only the first row is turned into a PostWrapper; when the query returns no rows, the
            // LiveData value is null.
            if(_cursor.moveToFirst()) {
              final PostEntity _tmpItem;
              // The PostEntity is null only when every posts column is null. The bookmark columns
              // are not part of this test, so a wrapper is still built around a null item.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfLink) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfPublishDate) && _cursor.isNull(_cursorIndexOfUpdatedDate) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfThumbnailSmall) && _cursor.isNull(_cursorIndexOfFeaturedVideoUrl) && _cursor.isNull(_cursorIndexOfFeaturedImageCaption) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfContentJson) && _cursor.isNull(_cursorIndexOfDesc) && _cursor.isNull(_cursorIndexOfIsLive) && _cursor.isNull(_cursorIndexOfPrimaryCategoryId) && _cursor.isNull(_cursorIndexOfAppTopId) && _cursor.isNull(_cursorIndexOfRecommend) && _cursor.isNull(_cursorIndexOfPublisher) && _cursor.isNull(_cursorIndexOfPublisherIconUrl) && _cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfShareCount) && _cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfCommentCount))) {
                final NewsStats _tmpNewsStats;
                // NewsStats is null only when all eight of its columns are null; if any one of
                // them holds a value, all eight are read.
                if (_cursor.isNull(_cursorIndexOfSite) && _cursor.isNull(_cursorIndexOfLikeCount) && _cursor.isNull(_cursorIndexOfShareCount) && _cursor.isNull(_cursorIndexOfReadCount) && _cursor.isNull(_cursorIndexOfMyLike) && _cursor.isNull(_cursorIndexOfMyShare) && _cursor.isNull(_cursorIndexOfMyRead) && _cursor.isNull(_cursorIndexOfCommentCount)) {
                  _tmpNewsStats = null;
                } else {
                  _tmpNewsStats = new NewsStats();
                  _tmpNewsStats.site = _cursor.getString(_cursorIndexOfSite);
                  _tmpNewsStats.likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                  _tmpNewsStats.shareCount = _cursor.getInt(_cursorIndexOfShareCount);
                  _tmpNewsStats.readCount = _cursor.getInt(_cursorIndexOfReadCount);
                  _tmpNewsStats.myLike = _cursor.getInt(_cursorIndexOfMyLike);
                  _tmpNewsStats.myShare = _cursor.getInt(_cursorIndexOfMyShare);
                  _tmpNewsStats.myRead = _cursor.getInt(_cursorIndexOfMyRead);
                  _tmpNewsStats.commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                }
                _tmpItem = new PostEntity();
                _tmpItem.id = _cursor.getLong(_cursorIndexOfId);
                _tmpItem.link = _cursor.getString(_cursorIndexOfLink);
                _tmpItem.title = _cursor.getString(_cursorIndexOfTitle);
                _tmpItem.publishDate = _cursor.getLong(_cursorIndexOfPublishDate);
                _tmpItem.updatedDate = _cursor.getLong(_cursorIndexOfUpdatedDate);
                _tmpItem.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
                _tmpItem.thumbnailSmall = _cursor.getString(_cursorIndexOfThumbnailSmall);
                _tmpItem.featuredVideoUrl = _cursor.getString(_cursorIndexOfFeaturedVideoUrl);
                _tmpItem.featuredImageCaption = _cursor.getString(_cursorIndexOfFeaturedImageCaption);
                _tmpItem.content = _cursor.getString(_cursorIndexOfContent);
                _tmpItem.contentJson = _cursor.getString(_cursorIndexOfContentJson);
                _tmpItem.desc = _cursor.getString(_cursorIndexOfDesc);
                final boolean _tmpIsLive;
                _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive) != 0;
                _tmpItem.isLive = _tmpIsLive;
                _tmpItem.primaryCategoryId = _cursor.getString(_cursorIndexOfPrimaryCategoryId);
                _tmpItem.appTopId = _cursor.getInt(_cursorIndexOfAppTopId);
                final boolean _tmpRecommend;
                _tmpRecommend = _cursor.getInt(_cursorIndexOfRecommend) != 0;
                _tmpItem.recommend = _tmpRecommend;
                _tmpItem.publisher = _cursor.getString(_cursorIndexOfPublisher);
                _tmpItem.publisherIconUrl = _cursor.getString(_cursorIndexOfPublisherIconUrl);
                _tmpItem.stats = _tmpNewsStats;
              }
              else {
                _tmpItem = null;
              }
              final ArrayList<Contributor> _tmpAuthorsCollection_1;
              // The lists are looked up again by the same id. A null id never got a list in the
              // first pass, so it yields null here.
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_2;
                _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
                _tmpAuthorsCollection_1 = _collectionAuthors.get(_tmpKey_2);
              }
              else {
                _tmpAuthorsCollection_1 = null;
              }
              ArrayList<Contributor> _tmpAuthorsCollectionFinal = _tmpAuthorsCollection_1;
              // An empty list is used instead, so authors is never null on a returned wrapper; the
              // same holds for categories below.
              if (_tmpAuthorsCollectionFinal == null) {
                _tmpAuthorsCollectionFinal = new ArrayList<Contributor>();
              }
              final ArrayList<Attachment> _tmpCategoriesCollection_1;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _tmpKey_3;
                _tmpKey_3 = _cursor.getLong(_cursorIndexOfId);
                _tmpCategoriesCollection_1 = _collectionCategories.get(_tmpKey_3);
              }
              else {
                _tmpCategoriesCollection_1 = null;
              }
              ArrayList<Attachment> _tmpCategoriesCollectionFinal = _tmpCategoriesCollection_1;
              if (_tmpCategoriesCollectionFinal == null) {
                _tmpCategoriesCollectionFinal = new ArrayList<Attachment>();
              }
              _result = new PostWrapper(_tmpItem);
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsBookmarked)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
              }
              // For example, 1 becomes TRUE, 0 becomes FALSE, and NULL (no bookmark row for this
              // account) stays null, so callers can tell "no bookmark record" apart from "not
              // bookmarked".
              _result.isBookmarked = _tmp == null ? null : _tmp != 0;
              // videoPosition is a boxed Long so that a missing bookmark row stays null rather
              // than becoming 0.
              if (_cursor.isNull(_cursorIndexOfVideoPosition)) {
                _result.videoPosition = null;
              }
              else {
                final Long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfVideoPosition);
                _result.videoPosition = _tmp_1;
              }
              _result.authors = _tmpAuthorsCollectionFinal;
              _result.categories = _tmpCategoriesCollectionFinal;
            }
            else {
              _result = null;
            }
            // Marks the transaction successful so that endTransaction in the outer finally commits
            // instead of rolling back; this call has to come before the return inside the try.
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

  // Fills each list in _map with Contributor rows from post_author_join whose post_id equals the
  // list's key. It uses the same empty check, 999-key chunking and in-place filling as
  // loadCategories, so the caller must create one list per post id beforehand.
  private void loadAuthors(final LongSparseArray<ArrayList<Contributor>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits bound arguments to 999 per statement, so large key sets are loaded in chunks
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<Contributor>> _tmpInnerMap = new LongSparseArray<>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      l1: while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadAuthors(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<>(999);
          _tmpIndex = 0;
          continue l1;
        }
      }
      if (_tmpIndex > 0) {
        loadAuthors(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder __stringBuilder = StringUtil.newStringBuilder();
    __stringBuilder.append("SELECT `post_id`,`author_id`,`name`,`organization`,`first_name`,`last_name`,`avatar_url`,`photo_url` FROM `post_author_join` WHERE `post_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(__stringBuilder, _inputSize);
    __stringBuilder.append(")");
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(__stringBuilder.toString(), _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
      // Without a post_id column no row can be routed to its list, so the lists are left as they
      // were.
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
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Contributor> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final long _tmpPostId;
            // A missing id column falls back to 0, and a missing string column leaves that
            // Contributor field as the constructor set it.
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
            final Contributor _item_1;
            _item_1 = new Contributor(_tmpPostId,_tmpAuthorId);
            final String _tmp;
            if (_cursorIndexOfName != -1) {
              _tmp = _cursor.getString(_cursorIndexOfName);
              _item_1.name = _tmp;
            }
            final String _tmp_1;
            if (_cursorIndexOfOrganization != -1) {
              _tmp_1 = _cursor.getString(_cursorIndexOfOrganization);
              _item_1.organization = _tmp_1;
            }
            final String _tmp_2;
            if (_cursorIndexOfFirstName != -1) {
              _tmp_2 = _cursor.getString(_cursorIndexOfFirstName);
              _item_1.firstName = _tmp_2;
            }
            final String _tmp_3;
            if (_cursorIndexOfLastName != -1) {
              _tmp_3 = _cursor.getString(_cursorIndexOfLastName);
              _item_1.lastName = _tmp_3;
            }
            final String _tmp_4;
            if (_cursorIndexOfAvatarUrl != -1) {
              _tmp_4 = _cursor.getString(_cursorIndexOfAvatarUrl);
              _item_1.avatarUrl = _tmp_4;
            }
            final String _tmp_5;
            if (_cursorIndexOfPhotoUrl != -1) {
              _tmp_5 = _cursor.getString(_cursorIndexOfPhotoUrl);
              _item_1.photoUrl = _tmp_5;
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
