/*
 * Provides the bookmark list screen with the current user's bookmarked articles and a way to
 * change one flag. The list is built by switching over the user settings LiveData. Each new
 * settings value replaces the source with the DAO query for that settings `id`, so the list
 * follows the active account without the fragment re-subscribing. Writes go straight to the DAO.
 */
package com.lorlevex.news.features.bookmarks;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.ArticleRecord;
import com.lorlevex.news.db.dao.BookmarkDao;
import com.lorlevex.news.di.AppContainer;

import java.util.List;

public class BookmarkViewModel extends AndroidViewModel {
    public LiveData<List<ArticleRecord>> bookmarks;
    private final UserRepository repository;
    private final BookmarkDao dao;

    public BookmarkViewModel(Application application) {
        super(application);
        AppContainer container = AppContainer.getInstance(application);
        dao = container.getDataManager().readStatusDao;
        repository = container.getUserRepository();

        // `switchMap` drops the previous DAO LiveData whenever settings emit, so only the query
        // for the latest `settings.id` reaches observers.
        bookmarks = Transformations.switchMap(repository.getSettingsLiveData(), (settings) -> {
           return dao.observeBookmarkedArticles(settings.id);
        });
    }

    /**
     * Writes bookmarked as the bookmark flag, keyed by the article's savedAt and id.
     */
    public void setBookmarked(ArticleRecord article, boolean bookmarked) {
        dao.setBookmarkFlag(article.savedAt, article.id, bookmarked);
    }
}
