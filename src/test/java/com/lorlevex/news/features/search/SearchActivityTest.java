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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }


    /** Submits the query in the home screen's search box and opens the screen it starts. */
    private static SearchActivity search(String keyword) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditText box = home.findViewById(R.id.search_src_text);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void aQueryListsOnlyThePostsTheServerFinds() throws Exception {
        SearchActivity activity = search("Archive note 12");
        RecyclerView list = activity.findViewById(R.id.category_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        AuthScreens.settle();

        // newest first, an ad slot after every fifth post
        List<String> expected = new ArrayList<>(Arrays.asList("Archive note 12"));
        for (int i = 120; i <= 129; i++) expected.add("Archive note " + i);
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 68) ads.add(i);
            else titles.add(adapter.getItem(i).getTitle());
        }
        assertEquals(expected, titles);
        assertEquals(Arrays.asList(5, 11), ads);
    }

    @Test
    public void aNumericQueryOpensThatArticle() {
        SearchActivity activity = search("1003");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1003L, next.getLongExtra("extra_article_id", 0));
        assertTrue(activity.isFinishing());
    }
}
