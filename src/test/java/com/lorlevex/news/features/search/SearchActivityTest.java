/*
 * Checks search from the home screen's search box through SearchActivity against the local server.
 * It covers the posts a query finds, with rows of view type 68 placed between them. It also covers
 * a second query delivered to an already open screen as a new intent, and a digits-only query that
 * jumps straight to an article. submit builds a new HomeActivity each time and returns the intent
 * it would start; the tests then build or update SearchActivity with it by hand.
 */
package com.lorlevex.news.features.search;

import static com.lorlevex.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.TestSupport;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.login.AuthScreens;
import com.ntdtv.news.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Only the server is started, once for the class; the singletons are not reset between
        // these tests.
        TestSupport.startServer();
    }


    /** Submits the query in the home screen's search box and gives the intent it starts. */
    private static Intent submit(String keyword) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // search_src_text is the SearchView's inner text field; the search editor action is what
        // submits the query.
        EditText box = home.findViewById(R.id.search_src_text);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Robolectric records the start instead of opening the screen, so the caller launches it.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Submits the query in the home screen's search box and opens the screen it starts. */
    private static SearchActivity search(String keyword) {
        return Robolectric.buildActivity(SearchActivity.class, submit(keyword)).setup().get();
    }

    private static List<String> titles(RecyclerView list) {
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows of view type 68 are skipped, so only post titles are collected.
            if (adapter.getItemViewType(i) != 68) titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void aQueryListsOnlyThePostsTheServerFinds() throws Exception {
        SearchActivity activity = search("Archive note 12");
        RecyclerView list = activity.findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Waits for the first rows, then lets the remaining background work run before the full
        // list is read.
        AuthScreens.settle();

        // newest first, an ad slot after every fifth post
        List<String> expected = new ArrayList<>(Arrays.asList("Archive note 12"));
        // The post with the exact title first, then the ten whose titles extend it, 120 to 129:
        // eleven posts in all.
        for (int i = 120; i <= 129; i++) expected.add("Archive note " + i);
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 68) ads.add(i);
            else titles.add(adapter.getItem(i).getTitle());
        }
        assertEquals(expected, titles);
        // Eleven posts, with type-68 rows at 5 and 11: posts at 0 to 4, a slot, posts at 6 to 10,
        // a slot, then the last post at 12.
        assertEquals(Arrays.asList(5, 11), ads);
    }

    @Test
    public void aNewSearchReachingTheOpenScreenListsItsPosts() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, submit("Archive note 12")).setup();
        RecyclerView list = controller.get().findViewById(R.id.category_list);
        waitFor(() -> titles(list).contains("Archive note 12"));

        // the screen is on top, so the next search reuses it
        Intent next = submit("Archive note 13");
        // The home screen marks the search intent single-top, so a search while SearchActivity is
        // on top reaches its onNewIntent; controller.newIntent delivers it that way.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(next);
        // Polls until the list holds only the second query's results, which shows the first
        // query's posts were replaced.
        waitFor(() -> titles(list).equals(Arrays.asList("Archive note 13", "Archive note 130")));
    }

    @Test
    public void aNumericQueryOpensThatArticle() {
        // A query made only of digits is taken as an article id.
        SearchActivity activity = search("1003");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail.
        assertEquals(1003L, next.getLongExtra("extra_article_id", 0));
        // The search screen finishes itself after handing over to the article.
        assertTrue(activity.isFinishing());
    }
}
