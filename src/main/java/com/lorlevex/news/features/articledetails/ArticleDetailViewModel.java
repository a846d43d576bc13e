/*
 * Backs an article detail screen. selectArticle posts an ArticleKey and an ArticleUserKey, and
 * every LiveData built with switchMap in the constructor then switches to the repository query for
 * that article: the post, its recommended list, the like counts, the comment count and the
 * bookmark state. stateLive folds the post and the recommended list into one shared PostWithItems.
 * currentPost is filled separately through loadPost. refresh and loadMoreIfNeeded read the current
 * key, so they do nothing until a selected article has been delivered.
 */
package com.lorlevex.news.features.articledetails;

import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.PostWithItems;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.SyncState;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ArticleDetailViewModel extends ViewModel {
    /**
     * Static, so the map is shared by every instance and outlives any one ViewModel; entries are
     * keyed by a long id.
     */
    public static HashMap<Long, Parcelable> savedScrollStates = new HashMap<>();

    /**
     * Each new ArticleKey set here makes every switchMap on this trigger drop its previous
     * repository LiveData and observe the one for the new article.
     */
    private MutableLiveData<ArticleKey> articleIdTrigger = new MutableLiveData<>();
    /**
     * Feeds only statistics. markViewed replaces it when the session user changes.
     */
    private MutableLiveData<ArticleUserKey> userTrigger = new MutableLiveData<>();
    /**
     * One mutable object that both stateLive sources write into and re-publish, so observers get
     * the same reference on every emission. It starts with neither a post nor items.
     */
    private PostWithItems detailState = new PostWithItems(null, null);

    MediatorLiveData<PostWithItems> stateLive = new MediatorLiveData<>();
    public LiveData<PostWrapper> post;
    public LiveData<List<PostModel>> postList;
    public LiveData<Integer> likeCount;
    public LiveData<Integer> myLike;
    public LiveData<Integer> commentCount;
    public MediatorLiveData<PostWrapper> currentPost = new MediatorLiveData<>();
    public LiveData<SyncState> statistics;
    public SingleLiveEvent<String> toastEvent = new SingleLiveEvent<>();


    private PostRepository repository;
    private UserRepository session;

    /**
     * A pair of article id and user id that keys the bookmark query; equals compares both ids.
     */
    public class ArticleUserKey {
        public long articleId, userId;

        ArticleUserKey(long articleId, long userId) {
            this.articleId = articleId;
            this.userId = userId;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ArticleUserKey that = (ArticleUserKey) obj;
            return articleId == that.articleId &&
                    userId == that.userId;
        }

    }

    /**
     * Keys the article queries. loadRecommended takes part in equals and hashCode, so the same id
     * with a different flag is a different key.
     */
    public class ArticleKey {
        public long articleId;
        public boolean loadRecommended;

        ArticleKey(long articleId, boolean loadRecommended) {
            this.articleId = articleId;
            this.loadRecommended = loadRecommended;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ArticleKey that = (ArticleKey) obj;
            return articleId == that.articleId &&
                    loadRecommended == that.loadRecommended;
        }

        @Override
        public int hashCode() {
            return Objects.hash(articleId, loadRecommended);
        }
    }

    public ArticleDetailViewModel(PostRepository repository, UserRepository session) {
        this.repository = repository;
        this.session = session;
        // When the key is null the lambda returns null, and switchMap then removes the old source
        // without emitting, so post keeps its last value.
        post = Transformations.switchMap(articleIdTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.getPostWrapper(articleKey.articleId);
                    }

                    return null;
                });
        postList = Transformations.switchMap(articleIdTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.getRecommendedLiveData(articleKey.articleId);
                    }

                    return null;
                });
        // A MediatorLiveData observes its sources only while it has an active observer, so these
        // callbacks run only while stateLive is observed.
        stateLive.addSource(post, (p) -> {
            detailState.post = p;
            // Each incoming post has its cached layout cleared before it is published in
            // detailState.
            if (detailState.post != null)
                detailState.post.clearCachedLayout();
            // The two halves arrive independently. If the post arrives first, observers get the
            // post with null items, then both once the list arrives.
            stateLive.setValue(detailState);
        });
        stateLive.addSource(postList, (pl) -> {
            detailState.items = pl;
            stateLive.setValue(detailState);
        });
        likeCount = Transformations.switchMap(articleIdTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.getLikeCount(articleKey.articleId);
                    }

                    return null;
                });
        myLike = Transformations.switchMap(articleIdTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.getMyLike(articleKey.articleId);
                    }

                    return null;
                });
        commentCount = Transformations.switchMap(articleIdTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.getCommentCountLive(articleKey.articleId);
                    }

                    return null;
                });
        // Tied to userTrigger rather than articleIdTrigger, so it changes when either the article
        // or the user id changes.
        statistics = Transformations.switchMap(userTrigger,
                (articleKey) -> {
                    if (articleKey != null) {
                        return repository.readStatusDao.observeBookmark(articleKey.userId, articleKey.articleId);
                    }

                    return null;
                });

    }

    /**
     * Reports read progress for the article with both progress values at zero.
     */
    public void markRead(long articleId) {
        repository.reportReadProgress(articleId, 0, 0f);
    }

    public void loadPost(long postId, boolean onlyCached) {
        // currentPost re-emits every value of the repository LiveData for this id.
        currentPost.addSource(repository.getPostById(postId), currentPost::setValue);
    }

    public void updateFavorite(long postId, boolean favorite) {
        repository.setPostFavorite(postId, false);

        // Only a true favorite also marks the post read, with a duration of 0.
        if (favorite) {
            repository.markAsRead(postId, 0);
        }
    }

    /**
     * Reloads currentPost for the selected article. It does nothing before the key posted by
     * selectArticle has arrived.
     */
    public void refresh() {
        if (articleIdTrigger.getValue() != null) {
            loadPost(articleIdTrigger.getValue().articleId, false);
        }
    }

    public String getShareUrl() {
        // Null until loadPost has delivered a post.
        return currentPost.getValue() == null ? null : currentPost.getValue().postEntity.link;
    }

    public void subscribe() {
        repository.restoreSession(session.getSettings());
    }

    /**
     * commentCount is a switchMap result and gets a value only while observed. Without an
     * observer, or before the repository emits, this returns 0.
     */
    public int getCommentCount() {
        if (commentCount != null && commentCount.getValue() != null) {
            return commentCount.getValue();
        }
        return 0;
    }

    public void saveScrollPosition(long postId, int scrollPos) {
        // Stores the position under the session's current user id.
        repository.readStatusDao.updateBookmarkPosition(repository.session.getSettings().id, postId, scrollPos);
    }

    public void setFavorite(long postId, boolean favorite) {
        repository.setPostFavorite(postId, favorite);
    }

    public void markViewed() {
        ArticleUserKey articleKey = userTrigger.getValue();
        // Example: key (article 5, user 0) with session id 9 becomes (5, 9), which re-runs the
        // bookmark query. With no article selected nothing happens.
        if (articleKey != null && articleKey.userId != repository.session.getSettings().id) {
            userTrigger.setValue(new ArticleUserKey(articleKey.articleId, repository.session.getSettings().id));
        }
    }

    public void selectArticle(long articleId, boolean loadRecommended) {
        // The repository load starts first. postValue delivers the keys later on the main thread,
        // so getValue() right after this call still returns the previous keys.
        repository.loadPostDetail(articleId, loadRecommended);
        articleIdTrigger.postValue(new ArticleKey(articleId, loadRecommended));
        userTrigger.postValue(new ArticleUserKey(articleId, repository.session.getSettings().id));
    }

    public void loadMoreIfNeeded(int visibleItemCount, int lastItemInView, int totalItemCount) {
        // Example: 4 visible items with the last at 15 gives 15 + 4 + 1 = 20, so a total of 20
        // refreshes the recommended list and a total of 21 does not.
        if (lastItemInView + visibleItemCount + 1 >= totalItemCount) {
            if (articleIdTrigger.getValue() != null) {
                repository.refreshRecommended(articleIdTrigger.getValue().articleId);
            }
        }
    }

    public void saveProgress(long postId, int duration) {
        // Passes the duration on to markAsRead.
        repository.markAsRead(postId, duration);
    }

    public void savePostStatus(long postId, long readPosition) {
        repository.savePostStatus(postId, readPosition);
    }
}
