/*
 * Checks the bookmark tab of HomeActivity end to end. A post loaded from the stub server and
 * marked through PostRepository appears as the only row, and its bookmark icon removes it, leaving
 * the empty view and a snackbar with the deleted message. The snackbar's action then brings the
 * row back. Each step after a click waits, because the list is updated by background work through
 * LiveData.
 */
package com.lorlevex.news.features.bookmarks;

import static com.lorlevex.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.home.HomeActivity;
import com.ntdtv.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookmarkFragmentTest {

    @Test
    public void aBookmarkedPostIsListedRemovedByItsIconAndRestoredByUndo() throws Exception {
        TestSupport.freshSingletons();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // what the article screen does: store the post, then bookmark it (ArticleDetailViewModel.updateFavorite)
        PostRepository posts = AppContainer.getInstance(home).getDataManager();
        posts.loadPostDetail(1001L, false);
        // The forever observer keeps the wrapper active until the post's title is stored, since
        // marking a post that has no stored row would not list it.
        LiveData<PostWrapper> stored = posts.getPostWrapper(1001L);
        stored.observeForever(post -> { });
        waitFor(() -> stored.getValue() != null && stored.getValue().postEntity.title != null);
        // This is the call that sets the bookmark, which the tab then lists.
        posts.markAsRead(1001, 0);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_bookmark);
        View page = home.getSupportFragmentManager().findFragmentByTag("BookmarkFragment").getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Harbor city opens its new river bridge",
                ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.bookmark_icon).performClick();
        // Removal is checked both in the adapter count and by the empty text being shown.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && page.findViewById(R.id.tv_empty).isShown());
        View root = home.getWindow().getDecorView();
        // The snackbar is attached to the window's decor view rather than the page, so its views
        // are looked up from the decor view.
        waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(home.getString(R.string.bookmark_deleted),
                ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        root.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Undo must restore the row and hide the empty text again.
        waitFor(() -> list.getChildCount() == 1 && !page.findViewById(R.id.tv_empty).isShown());
    }
}
