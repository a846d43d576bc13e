/*
 * Drives the Me tab of HomeActivity through one logged-in session. Two articles are opened and
 * their reads stored, the history list shows both, and confirming logout sends the user to
 * LoginActivity and leaves the anonymous account active with an empty access token.
 * freshSingletons and AuthScreens.logIn must run first, so that the container and its repositories
 * start from a logged-in state. storeRead makes sure each read is in the history before the next
 * article screen stores its posts. waitFor polls the conditions that depend on background work.
 */
package com.lorlevex.news.features.account;

import static com.lorlevex.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailActivityTest;
import com.lorlevex.news.features.articledetails.ArticleDetailViewModel;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.login.AuthScreens;
import com.lorlevex.news.features.login.LoginActivity;
import com.ntdtv.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountManagementFragmentTest {

    @Test
    public void historyListsTheArticlesReadAndLogoutLeavesTheAnonymousAccountActive() throws Exception {
        TestSupport.freshSingletons();
        AuthScreens.logIn();
        // The counts 1 and then 2 are the history sizes expected after each read, so these two
        // calls must stay in this order.
        storeRead(ArticleDetailActivityTest.open(1001L, "Traffic on the old bridge is expected to fall by half."), 1001L, 1);
        storeRead(ArticleDetailActivityTest.open(1005L, "Read the market report"), 1005L, 2);
        // setup takes the activity through create, start, resume and visible before the tab is
        // switched.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        BottomNavigationView nav = home.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_me);
        // Selecting the Me item adds the fragment under this tag, which is how the test reaches
        // its view and its view model.
        Fragment meFragment = home.getSupportFragmentManager().findFragmentByTag("MeFragment");
        View me = meFragment.getView();
        waitFor(() -> me.isShown() && me.findViewById(R.id.logout_btn).isShown());
        // the name the account screen asks for is the user's, not the access token
        assertEquals(AuthScreens.EMAIL, new ViewModelProvider(meFragment).get(AccountViewModel.class).getUserName());
        ViewPager pages = me.findViewById(R.id.viewpager);
        // The account screen's pager is expected to have three pages; the history list is found in
        // the same fragment view.
        assertEquals(3, pages.getAdapter().getCount());
        RecyclerView history = me.findViewById(R.id.history_list);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        // the same list handed over again keeps its posts, in the list and in the caller's hands
        ArticleListAdapter rows = (ArticleListAdapter) history.getAdapter();
        // Passing the same list object twice is the case being checked: neither the adapter's
        // count nor the caller's list may shrink.
        List<PostWrapper> read = new ArrayList<>(Arrays.asList((PostWrapper) rows.getPost(0), (PostWrapper) rows.getPost(1)));
        rows.setPosts(read);
        rows.setPosts(read);
        assertEquals(2, rows.getItemCount());
        assertEquals(2, read.size());

        // The logout button only opens a confirmation dialog; its message is checked and its
        // positive button performs the logout.
        me.findViewById(R.id.logout_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_confirm), AuthScreens.dialogMessage());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the started activity is only read once one is queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        UserRepository users = AppContainer.getInstance(home).getUserRepository();
        // The settings follow the active account, which after logout is the anonymous one: not
        // logged in, still active, with an empty token.
        waitFor(() -> !users.getSettings().loggedIn);
        assertTrue(users.getSettings().anonymous);
        assertTrue(users.getSettings().active);
        assertEquals("", users.getAccessToken());
        waitFor(() -> !me.findViewById(R.id.logout_btn).isShown());

        // back from the login screen without logging in, then Me again
        controller.pause().resume();
        // On resume the navigation is expected back on Home, and choosing Me while logged out
        // starts LoginActivity again instead of showing the fragment.
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        nav.setSelectedItemId(R.id.navigation_me);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(me.isShown());
    }

    /**
     * The screen reports its read as soon as the article is shown, which can come before the post's
     * row is stored, and a read of no stored row is dropped. So once the row is there the screen's
     * view model reports the read again, and each read is stored before the next screen stores posts.
     */
    private static void storeRead(ArticleDetailActivity article, long postId, int count) throws InterruptedException {
        // observeForever with an empty observer keeps the LiveData active so its value loads;
        // these observers stay attached for the rest of the test.
        PostRepository repository = AppContainer.getInstance(RuntimeEnvironment.getApplication()).getDataManager();
        LiveData<PostWrapper> stored = repository.getPostWrapper(postId);
        stored.observeForever(post -> { });
        waitFor(() -> stored.getValue() != null);
        new ViewModelProvider(article).get(ArticleDetailViewModel.class).markRead(postId);
        LiveData<List<PostWrapper>> read = repository.getHistoryPosts();
        read.observeForever(posts -> { });
        // For the first article count is 1, so this waits until the history holds exactly that one
        // post, then returns so the next screen can open.
        waitFor(() -> read.getValue() != null && read.getValue().size() == count);
    }
}
