/*
 * Turns page requests for one category into LiveData streams of posts, loading state and error
 * text. Each PageRequest posted to requests is mapped to a PostListHolder from the repository, and
 * postList, title and loading switch to that holder's streams. observePosts must run before posts
 * is observed, because it creates posts and adds the session-settings source, which requests the
 * page again whenever the settings change. loadTopics likewise fills topics. Likes, bookmarks,
 * read marks and progress pass straight to the repository.
 */
package com.lorlevex.news.features.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.data.PostListHolder;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;

import java.util.List;

public class CategoryPostsViewModel extends ViewModel {

    public LiveData<List<HotTopicEntity>> topics;
    public LiveData<List<PostWrapper>> postList;
    public MediatorLiveData<List<PostWrapper>> posts;
    public LiveData <Boolean> loading;
    public LiveData<String> title;

    private PostRepository repository;
    private UserRepository store;
    private int categoryId;

    private MediatorLiveData<PageRequest> requests = new MediatorLiveData<>();
    /**
     * This is a map, not a switchMap: each request yields a new holder from observeCategoryPosts,
     * and the three switchMaps in the constructor move to that holder's streams.
     */
    private LiveData<PostListHolder> pageResult = Transformations.map(requests, r -> repository.observeCategoryPosts(r));

    public CategoryPostsViewModel(PostRepository repository, UserRepository store, int categoryId) {
        this.repository = repository;
        this.store = store;
        this.categoryId = categoryId;
        postList = Transformations.switchMap(pageResult, m -> m.posts);
        // title carries the holder's errorMessage stream.
        title = Transformations.switchMap(pageResult, m -> m.errorMessage);
        loading = Transformations.switchMap(pageResult, m -> m.isLoading);
    }

    public void loadTopics() {
        topics = repository.getHotTopics();
    }

    public void toggleLike(long id) {
        repository.toggleLike(id);
    }

    public String getTitle() {
        return title.getValue();
    }

    public void observePosts(boolean forceRefresh) {
        requestPage(forceRefresh);
        posts = new MediatorLiveData<>();
        posts.addSource(postList, v -> {
            if (v == null) return;
            // put a hot topics row after the first post
            if (categoryId == -999 && v.size() > 2 && v.get(1).getViewType() != 64) {
                PostWrapper hotTopicsRow = new PostWrapper(new PostEntity());
                hotTopicsRow.setRank(64);
                v.add(1, hotTopicsRow);
            }
            posts.setValue(v);
        });
        // postValue delivers on the main thread, and if two values are posted before it runs, only
        // the later request arrives, so this source and requestPage can merge into one request.
        requests.addSource(repository.session.getSettingsLiveData(), v -> requests.postValue(new PageRequest(categoryId, forceRefresh, v.sessionTimestamp)));
    }

    public void requestPage(boolean forceRefresh) {
        requests.postValue(new PageRequest(categoryId, forceRefresh, repository.session.getSettings().sessionTimestamp));
    }

    public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10, visible count 5 and total 17 give 17 >= 17, so the last
        // request is sent again to load more. Nothing happens before the first request has been
        // delivered.
        if (firstVisibleItem + visibleItemCount + 2 >= totalItemCount) { // request page
            PageRequest r = requests.getValue();
            if (r !=null) {
                repository.loadCategoryPage(r);
            }
        }
    }

    public void updatePost(long id) {
        repository.markAsRead(id, 0);
    }

    public void setBookmarked(long id, boolean pinned) {
        repository.setPostFavorite(id, pinned);
    }

    public void saveProgress(long postId, long position) {
        repository.savePostStatus(postId, position);
    }

    public class PageRequest {
        public int page;
        public boolean refresh;
        public final long requestTime;

        PageRequest(int page, boolean refresh, long requestTime) {
            this.page = page;
            this.refresh = refresh;
            this.requestTime = requestTime;
        }
    }
}
