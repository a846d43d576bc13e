/*
 * Exercises the Room PostDatabase through its DAOs, the way the app's repositories call them: feed
 * pages stored per term and read back as PostWrapper lists, bookmarks kept as SyncState rows,
 * notification merging and soft deletion, and account activation. Before each test, open() swaps
 * the architecture task executor for one that runs every task on the calling thread and then
 * builds the database. close() closes the database and restores the default executor. valueOf
 * reads the latest LiveData value synchronously, and it works only because of that inline
 * executor.
 */
package com.lorlevex.news.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlevex.news.db.dao.AccountDao;
import com.lorlevex.news.db.dao.NotificationDao;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.Attachment;
import com.lorlevex.news.db.entities.AuthorEntity;
import com.lorlevex.news.db.entities.ContentBlock;
import com.lorlevex.news.db.entities.Contributor;
import com.lorlevex.news.db.entities.NotificationEntity;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.SortKey;
import com.lorlevex.news.db.entities.SyncState;
import com.lorlevex.news.server.response.ntd.PostSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Room database opened as AppContainer opens it, used through the DAOs as the repositories use them. */
@RunWith(RobolectricTestRunner.class)
public class PostDatabaseTest {
    /**
     * Built in open() before each test and closed in close() after it; every DAO in the tests
     * comes from this instance.
     */
    private PostDatabase db;

    @Before
    public void open() {
        // Room's LiveData queries run inline, so a value is there as soon as it is observed.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Running disk work in place means Room's query for a LiveData finishes before
            // observeForever returns.
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Reporting the test thread as the main thread lets observeForever and removeObserver,
            // which require the main thread, be called directly from the test.
            @Override public boolean isMainThread() { return true; }
        });
        // allowMainThreadQueries is needed because the DAO calls below run on the test thread,
        // which the delegate reports as the main thread.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), PostDatabase.class, "posts.db")
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
        // A null delegate puts the library's default executor back, so later test classes get real
        // threading again.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * Observes and at once unobserves; with the inline executor the current value arrives during
     * observeForever, so the last collected entry is returned. If the LiveData never had a value,
     * the list is empty and get(-1) throws IndexOutOfBoundsException.
     */
    private static <T> T valueOf(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        liveData.removeObserver(observer);
        return values.get(values.size() - 1);
    }

    /**
     * Inserts an active anonymous account with an empty token and reads its generated id back
     * through getActiveAccount, so it relies on no other account being active at that moment.
     */
    private long anonymousAccount() {
        Account account = new Account();
        account.active = true;
        account.anonymous = true;
        account.authToken = "";
        db.accountDao().insertAccount(account);
        return db.accountDao().getActiveAccount().id;
    }

    @Test
    public void termPostsComeBackInFeedOrderWithAuthorsAndCategories() {
        int term = 7;
        // The page arrives in the order 30, 10, 20, and the assertions expect the feed in that
        // same order, not in ascending id order.
        List<PostSummary> page = new Gson().fromJson("[{\"id\":30,\"title\":\"Third\",\"link\":\"https://h/a_30.html\"},"
                + "{\"id\":10,\"title\":\"First\",\"featured_video_url\":\"https://www.youtube.com/watch?v=abc\"},"
                + "{\"id\":20,\"title\":\"Second\"}]", new TypeToken<List<PostSummary>>() {}.getType());
        List<PostEntity> posts = new ArrayList<>();
        List<SortKey> keys = new ArrayList<>();
        for (PostSummary post : page) {
            posts.add(post.toEntity());
            keys.add(new SortKey(term, post.getPostId()));
        }
        // Both the contributor and the category are attached to post 10 only, which is why post 30
        // is expected to come back with an empty authors list.
        Contributor author = new Contributor(10, 5);
        author.name = "Ann Lee";
        Attachment category = new Attachment(10, 3);
        category.name = "World";
        category.isMainCategory = true;

        // The first page of a term, stored as PostUpdateTask stores it.
        db.homeCatPostJoinDao().deletePosts(term);
        db.categoryDao().insertCategory(new ContentBlock(term));
        db.postDao().insertPosts(posts);
        db.postAuthorJoinDao().insertAuthors(Collections.singletonList(author));
        db.homeCatPostJoinDao().insertPosts(keys);
        db.postCategoryJoinDao().insertCategories(Collections.singletonList(category));

        // The query takes the anonymous account's id; no SyncState row exists for that account, so
        // post 10 is expected unpinned.
        List<PostWrapper> feed = valueOf(db.homeCatPostJoinDao().observePosts(anonymousAccount(), term));
        assertEquals(3, feed.size());
        assertEquals(Arrays.asList(30L, 10L, 20L), Arrays.asList(feed.get(0).getId(), feed.get(1).getId(), feed.get(2).getId()));
        assertEquals("Third", feed.get(0).getTitle());
        // Post 30 has only a link and no content, and the wrapper is expected to return that link
        // as its body.
        assertEquals("https://h/a_30.html", feed.get(0).getBody());
        assertTrue(feed.get(0).authors.isEmpty());
        assertEquals("Ann Lee", feed.get(1).getAuthor());
        assertEquals(3, feed.get(1).getCategoryId());
        assertEquals("World", feed.get(1).getSourceName());
        assertTrue(feed.get(1).hasVideo());
        // The summary is expected to be the v parameter of the featured video URL: "abc" from
        // watch?v=abc.
        assertEquals("abc", feed.get(1).getSummary());
        assertFalse(feed.get(1).isPinned());
    }

    @Test
    public void bookmarkIsSetListedAndCleared() {
        // A SyncState row with read set to true is what the bookmark DAO lists, and the same row
        // makes the wrapper report isPinned.
        long accountId = anonymousAccount();
        PostEntity post = new PostEntity(42);
        post.title = "Kept";
        db.postDao().insertPost(post);
        SyncState state = new SyncState();
        state.accountId = accountId;
        state.postId = 42;
        state.read = true;
        state.readAt = 1000;
        db.bookmarkDao().insertBookmark(state);

        List<ArticleRecord> bookmarks = valueOf(db.bookmarkDao().observeBookmarkedArticles(accountId));
        assertEquals(1, bookmarks.size());
        assertEquals(42, bookmarks.get(0).id);
        assertEquals("Kept", bookmarks.get(0).title);
        assertTrue(valueOf(db.bookmarkDao().observeBookmark(accountId, 42)).read);
        assertTrue(valueOf(db.postWrapperQuery().getPostWrapper(accountId, 42)).isPinned());

        // Clearing the flag in place removes the post from the bookmark list and unpins the
        // wrapper, without deleting the post itself.
        db.bookmarkDao().setBookmarkFlag(accountId, 42, false);
        assertTrue(valueOf(db.bookmarkDao().observeBookmarkedArticles(accountId)).isEmpty());
        assertFalse(valueOf(db.postWrapperQuery().getPostWrapper(accountId, 42)).isPinned());
    }

    /**
     * The attached AuthorEntity is named "Desk " plus the id, so the test can check through
     * getAuthorName that the merge replaced the nested post too.
     */
    private static NotificationEntity notification(long id, String title, long publishDate) {
        NotificationEntity notification = new NotificationEntity();
        notification.notificationId = id;
        notification.title = title;
        notification.publishDate = publishDate;
        notification.post = new AuthorEntity();
        notification.post.name = "Desk " + id;
        return notification;
    }

    @Test
    public void notificationsAreMergedMarkedReadAndSoftDeleted() {
        NotificationDao dao = db.notificationDao();
        dao.insertNotification(notification(1, "One", 100));
        dao.insertNotification(notification(2, "Two", 200));
        // Sets notification 1's createdAt to 5000; notification 2 keeps 0, as the assertions below
        // check.
        dao.updateRange(1, 5000);

        // A later fetch brings 1 again; the merge keeps its local read time.
        NotificationEntity again = notification(1, "One again", 100);
        // The stored createdAt is copied into the incoming row before it is inserted, so the
        // replacing insert carries 5000 forward while the title and author name take the new
        // values.
        again.createdAt = dao.getById(1).createdAt;
        dao.insertNotification(again);

        List<NotificationEntity> list = valueOf(dao.getAllNotifications());
        assertEquals(2, list.size());
        // Id 2 (publishDate 200) comes before id 1 (publishDate 100), so in this data the newest
        // publish date is listed first.
        assertEquals(2, list.get(0).getId());
        assertEquals(0, list.get(0).createdAt);
        assertEquals("One again", list.get(1).getTitle());
        assertEquals("Desk 1", list.get(1).getAuthorName());
        assertEquals(5000, list.get(1).createdAt);

        // deleteByIds only flags the row: the list drops it, but getById still returns it with
        // deleted set, and getCount still counts both rows.
        dao.deleteByIds(Collections.singletonList(2L));
        list = valueOf(dao.getAllNotifications());
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).getId());
        assertTrue(dao.getById(2).deleted);
        assertEquals(2, dao.getCount());
    }

    @Test
    public void loginActivatesOneAccountAndKeepsTheAnonymousOne() {
        AccountDao dao = db.accountDao();
        long anonymousId = anonymousAccount();
        // Each login inserts the account active, then deactivates the others, as UserRepository does.
        for (String username : new String[] {"ann", "bob"}) {
            Account account = new Account();
            account.username = username;
            account.loggedIn = true;
            account.active = true;
            dao.insertAccount(account);
            // After the second pass, bob is the last account inserted active, and the deactivation
            // leaves ann inactive.
            dao.deactivateAllExcept(username);
        }
        // Writes the session id and token to bob's row; the 99 is passed through but never checked
        // here.
        dao.updateSession("bob", "s1", 99, "token-b");

        Account active = dao.getActiveAccount();
        assertEquals("bob", active.username);
        assertEquals("token-b", active.authToken);
        assertEquals("s1", active.sessionId);
        assertEquals("bob", valueOf(dao.observeActiveAccount()).username);
        assertFalse(dao.getAccountByUsername("ann").active);
        // The anonymous account is still found by id and still flagged anonymous after two logins.
        assertEquals(anonymousId, dao.getAnonymousAccount().id);
        assertTrue(dao.getAnonymousAccount().anonymous);
    }
}
