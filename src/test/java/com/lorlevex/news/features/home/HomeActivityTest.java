/*
 * Drives HomeActivity through Robolectric and checks what a user would see: the news tabs and the
 * first feed, a page appended on scroll, the drawer opening a partner page, the partner page's
 * text size dialog and mail links, hot topics opening category screens, and one category screen
 * replacing another. Each test gets its own activity from setUp, which calls
 * TestSupport.freshSingletons before building it. Lists fill asynchronously, so every check on a
 * RecyclerView first waits on a condition, and page() waits until the pager has created the
 * requested page and its view before reading the list.
 */
package com.lorlevex.news.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.category.CategoryActivity;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.ntdtv.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** HomeActivity against the local server in stubs/ (started by AppContainer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
    /**
     * Built anew for each test in setUp; tests that start other screens read the started intents
     * off this activity's shadow.
     */
    private HomeActivity activity;
    /**
     * page() checks pagerAdapter for null before using it, so this field can be read before the
     * pager exists.
     */
    private HomeTabsFragment tabs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshSingletons();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup() runs the lifecycle through resume, so the fragment is already attached when it
        // is looked up by tag; a different tag would leave tabs null and every test would fail
        // with a NullPointerException.
        tabs = (HomeTabsFragment) activity.getSupportFragmentManager().findFragmentByTag("NewsHomeFragment");
    }

    /** The list of the pager's page at position, once that page exists. */
    private RecyclerView page(int position) throws InterruptedException {
        // All three conditions are needed: the adapter may not exist yet, a page may not have been
        // created yet, and a created page may still have no view, so reading the list any earlier
        // could throw.
        waitFor(() -> tabs.pagerAdapter != null && tabs.pagerAdapter.getCachedFragment(position) != null
                && tabs.pagerAdapter.getCachedFragment(position).getView() != null);
        // Only valid after the wait above; the list is looked up by id inside the page fragment's
        // own view.
        return tabs.pagerAdapter.getCachedFragment(position).getView().findViewById(R.id.recycler_view);
    }

    /** The post titles of a feed, the hot-topics row left out. */
    static List<String> titles(RecyclerView list) {
        // Casts to CategoryAdapter, so a list with any other adapter throws ClassCastException
        // here.
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // In the first feed of five items, position 1 has view type 64 and is skipped, so four
            // titles come back.
            if (adapter.getItemViewType(i) != 64) titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void showsTheNewsMenuAsTabsAndTheFirstTermsPostsInOrder() throws Exception {
        // page(0) waits for the page to exist, but its items may still be loading, hence the count
        // wait below.
        RecyclerView list = page(0);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        List<String> tabTitles = new ArrayList<>();
        // getText returns a CharSequence that may be null; String.valueOf turns it into a String,
        // or "null", for the comparison.
        for (int i = 0; i < tabLayout.getTabCount(); i++) tabTitles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Top", "World", "Business", "Science", "Archive"), tabTitles);

        // Five items: the four posts checked below plus the row at position 1 that titles() skips.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("Harbor city opens its new river bridge", "Video: launch of the weather satellite",
                "Bakery chain adds forty new shops", "Mountain villages vote on a shared school"), titles(list));
        assertEquals(64, list.getAdapter().getItemViewType(1));
        // Checks the bound view as well as the adapter: the row at position 0 must show the first
        // post's title in first_post_title.
        TextView shown = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.first_post_title);
        assertEquals("Harbor city opens its new river bridge", shown.getText().toString());
    }

    @Test
    public void theNextPageIsAppendedOnScroll() throws Exception {
        page(0);
        // Position 4 is the fifth tab, Archive, as listed in the first test.
        tabs.selectPage(4, false);
        RecyclerView list = page(4);
        // The Archive feed has no type-64 row, so item count and title count match: 100 after the
        // first page, 130 after the next.
        waitFor(() -> list.getAdapter().getItemCount() == 100);

        // Scrolling to the last loaded item makes the feed fetch its next page, which adds 30
        // posts for 130 in all.
        list.scrollToPosition(99);
        waitFor(() -> list.getAdapter().getItemCount() == 130);
        List<String> titles = titles(list);
        // Checks order at the start, the old end and the new end: note 100 stays at index 99 and
        // note 130 lands at 129, so the new page was appended after the old one.
        assertEquals("Archive note 1", titles.get(0));
        assertEquals("Archive note 100", titles.get(99));
        assertEquals("Archive note 130", titles.get(129));
    }

    @Test
    public void aDrawerEntryOpensItsPageInPartnerPostActivity() throws Exception {
        // android.R.id.home is the toolbar's home button, which opens the navigation drawer here.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames here, so the drawer's slide is stepped by hand.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        RecyclerView entries = activity.findViewById(R.id.category_list);
        // The first drawer entry's name is checked again below as the partner page's title.
        assertEquals("關於我們", ((TextView) entries.getChildAt(0).findViewById(R.id.category_name)).getText().toString());

        // Under Robolectric the click only records the intent; the activity it names is built by
        // hand below.
        entries.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartnerPostActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent checks the URL and title that the drawer
        // entry passed along.
        PartnerPostActivity partner = Robolectric.buildActivity(PartnerPostActivity.class, started).setup().get();
        // The WebView is found as the container's first child, not by its own id.
        WebView page = (WebView) ((ViewGroup) partner.findViewById(R.id.web_view_container)).getChildAt(0);
        // The shadow records the URL handed to loadUrl; nothing is fetched from that address.
        assertEquals("https://m.broadcaster.example/b5/2002/03/26/a121915.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("關於我們", ((TextView) partner.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void thePartnerPageKeepsItsTextSizeOnApplyAloneAndStaysOnAMailLinkNoAppTakes() throws Exception {
        // Opens the partner page with a URL, a null third argument and a title, then builds it
        // from the intent that call recorded.
        PartnerPostActivity.start(activity, "https://m.broadcaster.example/b5/contribute.html", null, "聯繫我們");
        PartnerPostActivity partner = Robolectric.buildActivity(PartnerPostActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) partner.findViewById(R.id.web_view_container)).getChildAt(0);
        // Opening the dialog and applying twice checks that Normal stays selected each time and
        // that applying without a change leaves the zoom at 100, the WebView's default text zoom.
        for (int i = 0; i < 2; i++) {
            partner.onOptionsItemSelected(new RoboMenuItem(R.id.change_text_size));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((RadioButton) dialog.findViewById(R.id.normal_button)).isChecked());
            dialog.findViewById(R.id.apply_btn).performClick();
        }
        assertEquals(100, page.getSettings().getTextZoom());

        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // being recorded, so the mailto link finds no handler.
        shadowOf(partner.getApplication()).checkActivities(true); // no mail app here
        // true means the WebView does not load the mailto URL itself; the page stays put and no
        // exception reaches the test.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("mailto:news@broadcaster.example"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }));
    }

    @Test
    public void aHotTopicOpensTheCategoryScreenOfItsTermWhoseRowsBookmark() throws Exception {
        RecyclerView list = page(0);
        // Position 1 is the row holding the hot topics; it has to be laid out before its inner
        // list can be read.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getLayoutManager().findViewByPosition(1) != null);
        RecyclerView strip = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rv_hot_topics);
        // The strip is its own RecyclerView, which lays out its three topics after the row is
        // bound.
        waitFor(() -> strip.getChildCount() == 3);
        assertEquals("World", ((TextView) strip.getChildAt(0).findViewById(R.id.hot_topic_name)).getText().toString());

        strip.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), started.getComponent().getClassName());
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, started).setup().get();
        RecyclerView feed = category.findViewById(R.id.category_list);
        // Four posts in World; none has view type 64, so titles() returns all four.
        waitFor(() -> feed.getAdapter().getItemCount() == 4);
        // The title bar shows the topic name in upper case, World becoming WORLD.
        assertEquals("WORLD", ((TextView) category.findViewById(R.id.text_title)).getText().toString());
        assertEquals(Arrays.asList("Harbor city opens its new river bridge", "Ferry service to stay for the summer",
                "Mountain villages vote on a shared school", "Storm closes coastal road for a day"), titles(feed));

        // The bookmark icons of two rows; the Bookmarks tab then lists both posts.
        waitFor(() -> feed.getLayoutManager().findViewByPosition(1) != null);
        // Position 1 was waited on above and position 0 comes before it, so both rows are laid out
        // when their bookmark icons are clicked.
        feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.bookmark_icon).performClick();
        feed.getLayoutManager().findViewByPosition(1).findViewById(R.id.bookmark_icon).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_bookmark);
        // Bookmarks made on the category screen show up in the home activity's Bookmarks tab,
        // which is looked up by its tag after the tab is selected.
        RecyclerView bookmarks = activity.getSupportFragmentManager().findFragmentByTag("BookmarkFragment")
                .getView().findViewById(R.id.recycler_view);
        waitFor(() -> bookmarks.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aCategoryOpenedOverTheCategoryScreenTakesItsPlace() throws Exception {
        // Starts the World category screen; the controller is kept so a new intent can be
        // delivered to this same instance.
        CategoryActivity.start(activity, 101, "World");
        ActivityController<CategoryActivity> world =
                Robolectric.buildActivity(CategoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // A hot topic opened from this screen, which is on top, comes back to it as a new intent.
        world.get().onTopicClicked(new HotTopicEntity(103, false, "Science", null, 0));
        // Delivering the recorded intent through the same controller makes the World screen
        // receive it as a new intent.
        world.newIntent(shadowOf(world.get()).getNextStartedActivity());

        // The World screen finishes itself and starts a fresh screen for Science, so the new
        // category replaces the old one instead of stacking on it.
        assertTrue(world.get().isFinishing());
        CategoryActivity science = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(world.get()).getNextStartedActivity()).setup().get();
        RecyclerView feed = science.findViewById(R.id.category_list);
        // Science holds three posts; its title bar again shows the name in upper case.
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        assertEquals("SCIENCE", ((TextView) science.findViewById(R.id.text_title)).getText().toString());
        assertEquals(Arrays.asList("Video: launch of the weather satellite", "Telescope finds a comet near Jupiter",
                "Why bees prefer blue flowers"), titles(feed));
    }
}
