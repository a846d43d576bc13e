/*
 * Runs the repositories and view models built by AppContainer against the local server, on a
 * Robolectric application. Each test starts with fresh singletons from setUp. Results come through
 * LiveData, which observe() records, and a polling waitFor drives the main looper until a
 * condition holds. Server data fixes the expected ids, titles and counts.
 */
package com.lorlevex.news.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.lorlevex.news.TestSupport;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.db.entities.NotificationEntity;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.category.CategoryPostsViewModel;
import com.lorlevex.news.features.login.AuthViewModel;
import com.lorlevex.news.server.response.AuthResponse;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.RawPostSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The repositories as AppContainer builds them, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryServerTest {
    private AppContainer container;
    private PostRepository posts;
    private UserRepository users;

    @Before
    public void setUp() throws Exception {
        // Must run before getInstance so the container, preferences and view-model factory are
        // rebuilt over this test's application, with the server started.
        TestSupport.freshSingletons();
        container = AppContainer.getInstance(RuntimeEnvironment.getApplication());
        posts = container.getDataManager();
        users = container.getUserRepository();
    }

    /**
     * Idles the main looper, then checks the condition, then sleeps, for up to 500 rounds of about
     * 20 ms each. Background work therefore has roughly ten seconds before the test fails and
     * names what it was waiting for.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Keeps only the latest emitted value. observeForever is never removed, so the observer lives
     * as long as the LiveData does.
     */
    private static <T> AtomicReference<T> observe(LiveData<T> liveData) {
        AtomicReference<T> last = new AtomicReference<>();
        liveData.observeForever(last::set);
        return last;
    }

    private static List<Long> ids(List<PostWrapper> list) {
        List<Long> ids = new ArrayList<>();
        for (PostWrapper p : list) ids.add(p.getId());
        return ids;
    }

    /**
     * Both ends are inclusive: range(5001, 5100) has 100 ids.
     */
    private static List<Long> range(long from, long to) {
        List<Long> ids = new ArrayList<>();
        for (long id = from; id <= to; id++) ids.add(id);
        return ids;
    }

    @Test
    public void termPagesLandInRoomInServerOrderAndTheNextPageAppends() throws Exception {
        // The first load must yield exactly 100 posts, 5001 to 5100 in server order, with the
        // server's first title at position 0.
        CategoryPostsViewModel vm = container.createCategoryPosts(104).create(CategoryPostsViewModel.class);
        vm.observePosts(false);
        AtomicReference<List<PostWrapper>> shown = observe(vm.posts);
        waitFor("first page", () -> shown.get() != null && shown.get().size() == 100);
        assertEquals(range(5001, 5100), ids(shown.get()));
        assertEquals("Archive note 1", shown.get().get(0).getTitle());

        // Passing 98 against a loaded size of 100 must start the next page. That page appends 30
        // more rows, 5101 to 5130, after the first 100 without reordering them.
        vm.onScrolled(0, 98, shown.get().size());
        waitFor("second page", () -> shown.get().size() == 130);
        assertEquals(range(5001, 5130), ids(shown.get()));
    }

    @Test
    public void loginStoresTheAccountOnlyWithTheRightPassword() throws Exception {
        // A refused login must return the server's error text and leave the stored settings
        // anonymous.
        AuthViewModel wrong = container.getLoginManager().create(AuthViewModel.class);
        AtomicReference<LoginResponse> refused = observe(wrong.loginResult);
        wrong.requestLogin("reader@example.com", "not-the-password");
        waitFor("refusal", () -> refused.get() != null);
        assertFalse(refused.get().success);
        assertEquals("Incorrect email or password.", refused.get().error);
        assertTrue(users.getSettings().anonymous);
        // The first result is cleared before a new view model is built, so the second login's
        // observer starts from a fresh null.
        wrong.clearLoginResult();

        AuthViewModel right = container.getLoginManager().create(AuthViewModel.class);
        AtomicReference<LoginResponse> accepted = observe(right.loginResult);
        right.requestLogin("reader@example.com", "Reader2024!");
        waitFor("login", () -> accepted.get() != null);
        assertTrue(accepted.get().success);
        // The account is stored only after saveLoginResult. The test waits on the settings
        // LiveData for that username, then checks the name, the token and the user id taken from
        // it.
        right.saveLoginResult(accepted.get());
        AtomicReference<Account> active = observe(users.getSettingsLiveData());
        waitFor("active account", () -> active.get() != null && "reader@example.com".equals(active.get().username));
        assertTrue(active.get().loggedIn);
        assertEquals("Robin", active.get().firstName);
        assertEquals(accepted.get().token, users.getAccessToken());
        assertEquals("reader@example.com", users.getUserId());
    }

    @Test
    public void signUpStoresTheNewAccountAndTheServerKeepsTheEmail() throws Exception {
        // nanoTime makes the email unique, so the first sign-up is accepted even on a server that
        // already holds earlier accounts.
        String email = "new" + System.nanoTime() + "@example.com";
        AuthViewModel vm = container.getLoginManager().create(AuthViewModel.class);
        AtomicReference<AuthResponse> result = observe(vm.signUpResult);
        vm.requestSignUp("Ada", "Stone", email, "Stone2024!", "Stone2024!");
        waitFor("sign-up", () -> result.get() != null);
        assertTrue(result.get().error, result.get().success);
        vm.saveSignUpResult(result.get());
        AtomicReference<Account> active = observe(users.getSettingsLiveData());
        waitFor("active account", () -> active.get() != null && email.equals(active.get().username));
        assertEquals("Ada", active.get().firstName);
        assertTrue(active.get().loggedIn);

        vm.clearSignUpResult();
        AuthViewModel again = container.getLoginManager().create(AuthViewModel.class);
        AtomicReference<AuthResponse> repeated = observe(again.signUpResult);
        // The same email a second time must be refused with the server's duplicate message. This
        // shows the server kept the first registration.
        again.requestSignUp("Ada", "Stone", email, "Stone2024!", "Stone2024!");
        waitFor("second sign-up", () -> repeated.get() != null);
        assertFalse(repeated.get().success);
        assertEquals("This email is already registered.", repeated.get().error);
    }

    @Test
    public void likeUnlikeAndShareChangeTheStoredCounts() throws Exception {
        long id = 1003;
        // Loads post 1003 into Room, then reads its like and share counts from the server as the
        // baseline.
        posts.loadPostDetail(id, false);
        waitFor("stored post", () -> posts.postDao.getPostById(id) != null);
        int likes = posts.fetchPostCounts(Collections.singletonList(id)).get(0).likeCount;
        int shares = posts.fetchPostCounts(Collections.singletonList(id)).get(0).shareCount;

        posts.toggleLike(id);
        // Each toggle waits for the stored myLike flag and for likeInFlight to go false, so the
        // count is checked only after that request has finished. Like then unlike must return
        // likeCount to the baseline.
        waitFor("like", () -> posts.postDao.getPostById(id).stats.myLike == 1 && !posts.likeInFlight.get(id).get());
        assertEquals(likes + 1, posts.postDao.getPostById(id).stats.likeCount);

        posts.toggleLike(id);
        waitFor("unlike", () -> posts.postDao.getPostById(id).stats.myLike == 0 && !posts.likeInFlight.get(id).get());
        assertEquals(likes, posts.postDao.getPostById(id).stats.likeCount);

        // Sharing must raise the stored shareCount by exactly one and leave the stored title as it
        // was.
        posts.sharePost(id);
        waitFor("share", () -> posts.postDao.getPostById(id).stats.shareCount == shares + 1);
        PostEntity stored = posts.postDao.getPostById(id);
        assertEquals("Mountain villages vote on a shared school", stored.title);
    }

    @Test
    public void searchReturnsOnlyPostsWhoseTitleMatches() throws Exception {
        // Every result must contain "bridge" in its title, ignoring case, and the ids must be
        // exactly 1001 then 1011, in that order.
        AtomicReference<List<RawPostSearchResult>> found = observe(posts.searchAndGetResults("Bridge").results);
        waitFor("results", () -> found.get() != null);
        List<Long> ids = new ArrayList<>();
        for (RawPostSearchResult r : found.get()) {
            assertTrue(r.getTitle(), r.getTitle().toLowerCase().contains("bridge"));
            ids.add(r.getId());
        }
        assertEquals(java.util.Arrays.asList(1001L, 1011L), ids);
    }

    @Test
    public void notificationsLandInRoom() throws Exception {
        // Waits for all three notifications to be stored, then indexes them by id so the checks do
        // not depend on list order.
        AtomicReference<List<NotificationEntity>> stored = observe(posts.getNotifications());
        waitFor("notifications", () -> stored.get() != null && stored.get().size() == 3);
        Map<Long, NotificationEntity> byId = new HashMap<>();
        for (NotificationEntity n : stored.get()) byId.put(n.notificationId, n);
        assertEquals("Breaking: the river bridge is open", byId.get(1001L).title);
        assertEquals("Mara Lind", byId.get(1001L).getAuthorName());
        // on the first fill, items older than a day arrive marked as seen
        assertEquals(0, byId.get(1001L).createdAt);
        assertEquals(1, byId.get(1008L).createdAt);
    }
}
