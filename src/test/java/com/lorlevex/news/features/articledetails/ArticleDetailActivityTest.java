/*
 * Runs ArticleDetailActivity against the local stub server and checks what a reader sees and can
 * do. It covers the body blocks in order, photo captions and the full-screen photo pager, the
 * metered JSON menu item, bookmarking, the kept text size, a photo row bound again to another row,
 * the view model's share link, loading, refreshing and read counting, and the comment screen
 * taking over a second article. open builds the screen from a post id and blocks until one known
 * text is visible. texts and collect then walk the shown view tree depth first to gather its
 * visible texts in order.
 */
package com.lorlevex.news.features.articledetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.db.entities.SyncState;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.utils.image.ImageLoaders;
import com.ntdtv.news.R;

import androidx.viewpager.widget.ViewPager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The article screen against the local server in stubs/ (post 1001 of its data file). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp-mdpi")
public class ArticleDetailActivityTest {
    private static final long POST_ID = 1001L;

    /** Each test starts with the whole meter allowance, and leaves it whole for the next test class. */
    @Before
    @After
    public void freshSingletons() throws Exception {
        TestSupport.freshSingletons();
    }

    private static ArticleDetailActivity open() throws InterruptedException {
        // This is the last expected body text, so waiting for it means the whole body of post 1001
        // has been bound.
        return open(POST_ID, "Traffic on the old bridge is expected to fall by half.");
    }

    /** Opens the article from its post id, as SearchActivity does, and waits until one of its texts is on screen. */
    public static ArticleDetailActivity open(long postId, String text) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("extra_article_id", postId);
        // setup takes the activity to resumed; the post loads in the background afterwards, which
        // is why the caller waits for a text.
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(list(activity)).contains(text));
        return activity;
    }

    private static RecyclerView list(ArticleDetailActivity activity) {
        return activity.findViewById(R.id.article_detail_list);
    }

    /** The shown non-empty texts of the list, in view order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown also checks the view's ancestors, so once a view is hidden nothing below it can
        // add a text, and the whole subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void showsTheTitleAndTheBodyBlocksInOrder() throws Exception {
        List<String> shown = texts(list(open()));
        List<String> expected = Arrays.asList(
                "Harbor city opens its new river bridge",
                "The new bridge opened on Monday morning after three years of work.",
                "A shorter way to the port",
                "Commuters save about twenty minutes. The ferry keeps running for now.",
                "Two lanes for cars",
                "A separate bicycle path",
                "Lifts at both ends",
                "We built it for the next hundred years, said the city engineer.",
                "Traffic on the old bridge is expected to fall by half.");
        List<String> inOrder = new ArrayList<>(shown);
        // retainAll keeps only the expected texts, in their shown order. Other texts may appear
        // anywhere, but a missing, repeated or reordered block makes the lists differ.
        inOrder.retainAll(expected);
        assertEquals(expected, inOrder);
    }

    @Test
    public void anArticleWithBlockTagsUnknownToHtmlOpens() throws Exception {
        // a pullquote block before its last paragraph
        List<String> shown = texts(list(open(1003L, "Results are expected on Sunday evening.")));
        // Only the first paragraph is checked here; open already waited for the last one.
        assertTrue(shown.contains("Voters in four mountain villages go to the polls on Sunday."));
    }

    @Test
    public void photoRowsShowTheirCaptionsAndOpenTheArticlesPhotosFullScreen() throws Exception {
        RecyclerView list = list(open());
        List<String> captions = new ArrayList<>();
        View figure = null;
        // Only the children that are currently laid out are scanned; the tall screen set in Config
        // gives both photo rows room to be bound at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView caption = list.getChildAt(i).findViewById(R.id.fig_caption);
            if (caption != null) {
                captions.add(caption.getText().toString());
                // The first photo row's image is kept as the view to click.
                if (figure == null) figure = list.getChildAt(i).findViewById(R.id.article_image);
            }
        }
        assertEquals(Arrays.asList("The bridge seen from the north bank.", "Lights on the bridge at night."), captions);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the click debounce
        figure.performClick(); // (no layout pass: GestureViews asks the host for a display it lacks)
        // The full-screen view is a dialog whose content root holds the pager as its first child.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewPager pager = (ViewPager) content.getChildAt(0);
        PhotoFullAdapter photos = (PhotoFullAdapter) pager.getAdapter();
        // The pager is expected to open on the clicked photo, and each page carries its caption in
        // the author field.
        assertEquals("The bridge seen from the north bank.", photos.getPost(pager.getCurrentItem()).getAuthor());
        assertEquals(2, photos.getCount());
        assertEquals("Lights on the bridge at night.", photos.getPost(1).getAuthor());
    }

    @Test
    public void pastTheFreeArticlesTheMenuNoLongerOffersTheJsonView() throws Exception {
        String title = "Harbor city opens its new river bridge"; // above the rows that an expired meter closes
        // Each open counts toward the meter even though it is the same post id: the first five
        // keep the item, and the sixth is past the allowance and hides it.
        for (int read = 1; read <= 5; read++) assertTrue(offersJson(open(POST_ID, title)));
        assertFalse(offersJson(open(POST_ID, title)));
    }

    private static boolean offersJson(ArticleDetailActivity activity) {
        shadowOf(Looper.getMainLooper()).idle(); // the meter's answer, then the menu it invalidates
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.test_json).isVisible();
    }

    @Test
    public void bookmarkFromTheMenuStoresTheBookmark() throws Exception {
        ArticleDetailActivity activity = open();
        // The menu is bypassed by calling the handler directly; the bookmark is stored as a
        // SyncState row for the active account's id, with read set.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_bookmark));
        PostRepository posts = AppContainer.getInstance(activity).getDataManager();
        SyncState bookmark = posts.readStatusDao.getBookmark(posts.session.getSettings().id, POST_ID);
        assertTrue(bookmark != null && bookmark.read);
    }

    @Test
    public void theTextSizeChoiceIsKept() throws Exception {
        ArticleDetailActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.change_text_size));
        // The large choice is expected to store 22; 18 is only the default that getPrefInt returns
        // when nothing is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.large_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply_btn).performClick();
        assertEquals(22, AppPreferences.getPrefInt(activity, "text_size", 18));

        // The next article opens at the kept size.
        ArticleDetailActivity next = open();
        TextView paragraph = null;
        RecyclerView list = list(next);
        // Looks for the first bound child whose view type is 37 and takes its article_text view;
        // children with no adapter position are skipped, because getItemViewType needs a valid
        // position.
        for (int i = 0; i < list.getChildCount() && paragraph == null; i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION
                    && list.getAdapter().getItemViewType(list.getChildAdapterPosition(list.getChildAt(i))) == 37) {
                paragraph = list.getChildAt(i).findViewById(R.id.article_text);
            }
        }
        // getTextSize is in pixels, and at mdpi with the default font scale one sp is one pixel,
        // so 22 sp reads as 22.
        assertEquals(22f, paragraph.getTextSize(), 0.01f);
    }

    @Test
    public void aReusedPhotoRowShowsItsOwnPhoto() throws Exception {
        ArticleDetailActivity activity = open();
        String base = activity.getString(R.string.server_url);
        ArrayList<PostModel> rows = new ArrayList<>();
        // Three photo sources: an inline data URI, a photo the stub server has, and a path it does
        // not have.
        for (String src : new String[]{"data:image/png;base64,iVBORw0KGgo=", base + "img/bridge-wide.png", base + "photos/no-such-photo.png"}) {
            SimplePostModel row = new SimplePostModel();
            // 52 is the view type whose holder carries article_image; category holds each row's
            // image source and author its caption.
            row.viewType = 52;
            row.category = src;
            row.author = "";
            rows.add(row);
        }
        // The adapter is built directly so that one holder can be bound to several rows in turn,
        // as recycling would do.
        ArticleAdapter adapter = new ArticleAdapter(activity, rows, ImageLoaders.with(activity), activity, activity, activity, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list(activity), 52);
        ImageView image = holder.itemView.findViewById(R.id.article_image);
        adapter.onBindViewHolder(holder, 0); // an inline data photo hides the image
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, image.getVisibility());

        adapter.onBindViewHolder(holder, 2); // reused before the bridge photo arrived; its own photo is missing
        // Image loading runs off the main thread, so the loop alternates looper time with real
        // sleeps: 40 rounds of 50 ms idled plus 20 ms slept, enough for the earlier bridge request
        // to land if it were going to.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A late result from the bridge load would leave a bitmap in the view; the row now shows
        // the missing photo, so it must not hold one.
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theViewModelSharesTheArticleLinkLoadsRefreshesAndMarksRead() throws Exception {
        ArticleDetailActivity activity = open();
        // Asking the activity's own store returns the view model the screen already holds, so its
        // share link is the one for post 1001.
        ArticleDetailViewModel shown = ViewModelProviders.of(activity,
                AppContainer.getInstance(activity).getArticleDetailsManager()).get(ArticleDetailViewModel.class);
        // The link must end with the title slug and the post id, joined by an underscore.
        assertTrue(shown.getShareUrl(), shown.getShareUrl().endsWith("/harbor-city-opens-its-new-river-bridge_1001.html"));

        PostRepository posts = AppContainer.getInstance(activity).getDataManager();
        // create builds a second view model outside any store, and the forever observer keeps
        // currentPost active so that every emission is recorded.
        ArticleDetailViewModel viewModel = AppContainer.getInstance(activity).getArticleDetailsManager().create(ArticleDetailViewModel.class);
        List<PostWrapper> received = new ArrayList<>();
        viewModel.currentPost.observeForever(received::add);
        // loadPost delivers one value; selectArticle, settled by the idle call, and then refresh
        // must deliver a second value for the same post, so received grows from one item to two.
        viewModel.loadPost(1003L, false);
        waitFor(() -> received.size() == 1 && received.get(0).getId() == 1003L);
        viewModel.selectArticle(1003L, false);
        shadowOf(Looper.getMainLooper()).idle();
        viewModel.refresh();
        waitFor(() -> received.size() == 2 && received.get(1).getId() == 1003L);

        // The read count is compared with its value before markRead, so whatever count the server
        // starts with does not matter; the like count must stay 0.
        int read = posts.fetchPostCounts(Collections.singletonList(1003L)).get(0).myRead;
        viewModel.markRead(1003L);
        waitFor(() -> posts.fetchPostCounts(Collections.singletonList(1003L)).get(0).myRead == read + 1);
        assertEquals(0, posts.fetchPostCounts(Collections.singletonList(1003L)).get(0).myLike);
    }

    @Test
    public void commentsAskedForASecondArticleShowThatArticlesComments() throws Exception {
        ArticleDetailActivity first = open();
        // openCommentPage only queues an intent, and the first one is used to build a real
        // CommentActivity kept in its controller.
        first.openCommentPage(null);
        ActivityController<CommentActivity> comments =
                Robolectric.buildActivity(CommentActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        ArticleDetailActivity second = open(1003L, "Results are expected on Sunday evening.");
        second.openCommentPage(null);
        // CLEAR_TOP with SINGLE_TOP hands the new intent to the comment screen already in the task.
        comments.pause().stop();
        // Pausing and stopping first puts the comment screen in the background while the second
        // article is shown; restart and resume then bring it back with the new intent.
        comments.newIntent(shadowOf(second).getNextStartedActivity()).restart().resume();
        CommentActivity shown = comments.get();
        // Both the title and the URL of the loaded comment page must switch to post 1003.
        assertEquals("Mountain villages vote on a shared school", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        WebView page = (WebView) ((ViewGroup) shown.findViewById(R.id.web_view_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("aid=1003"));
    }

    @Test
    public void aPlayerFileAnswerWithoutABodyIsLeftAlone() {
        // A successful response with a null body is passed in, with null for the other arguments,
        // and the test passes as long as nothing throws.
        new PlayerFileCallback(null, new SimplePostModel(), null).onResponse(null, Response.success(null));
    }
}
