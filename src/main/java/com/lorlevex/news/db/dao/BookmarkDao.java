/*
 * Declares bookmark storage keyed by an account id and an article id. It reads a bookmark's
 * SyncState once or as LiveData, observes one account's bookmarked ArticleRecord list, inserts
 * bookmarks, and updates the flag, save time or position separately.
 */
package com.lorlevex.news.db.dao;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.db.ArticleRecord;
import com.lorlevex.news.db.entities.SyncState;

import java.util.List;

public interface BookmarkDao {

    SyncState getBookmark(long accountId, long articleId);

    LiveData<SyncState> observeBookmark(long accountId, long articleId);

    LiveData<List<ArticleRecord>> observeBookmarkedArticles(long accountId);

    void insertBookmark(SyncState syncState);

    void setBookmarkFlag(long accountId, long articleId, boolean startTag);

    void updateBookmarkTime(long accountId, long articleId, long lastSavedAt);

    void updateBookmarkPosition(long accountId, long articleId, int lastWordPosition);
}
