/*
 * Opens HomeActivity's Video tab and checks the feed built from the local server: the category
 * tabs, a category's rows, ExoPlayer playback on a tap, the lifecycle observer count after
 * recreation, a shortened list, selecting only the playing row, and YouTube rows being rebound and
 * given their view back after full screen. openFirstCategory builds the activity, switches to the
 * Video tab and waits for the first category's two rows, and openInterviews pages on from there to
 * the second category. feed() looks the fragment up by tag on every call, so after recreate it
 * returns the new instance.
 */
package com.lorlevex.news.features.livechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubePlayerView;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.category.CategoryPostsViewModel;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.livechannel.adapters.FeedAdapter;
import com.lorlevex.news.features.livechannel.adapters.PlayingOnlySelector;
import com.ntdtv.news.R;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.Container;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Video tab of HomeActivity on the local server's VOD menu and video posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // tall enough for both rows
public class VideoFeedFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        // Runs the activity down after each test; the controller is null if the test failed before
        // openFirstCategory built it.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void videoTabShowsTheVodCategoriesAsTabsAndACategorysVideoPosts() throws Exception {
        RecyclerView list = openFirstCategory();

        TabLayout tabs = feed().getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Reports", "Interviews", "Weekly"), titles);

        // Two items, each then found by title among the laid-out rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, "Video: launch of the weather satellite"));
        assertNotNull(row(list, "Video: the ferry's last winter crossing"));
    }

    @Test
    public void tappingAVideoRowPlaysThePostsStreamInExoPlayer() throws Exception {
        RecyclerView list = openFirstCategory();
        // Looked up by title among the laid-out rows, so the rows' order does not matter.
        View row = row(list, "Video: launch of the weather satellite");
        idle(Duration.ofSeconds(2)); // past the click debounce

        // The tap goes to the thumbnail, which the player view then takes the place of.
        row.findViewById(R.id.video_thumbnail).performClick();

        PlayerView playerView = row.findViewById(R.id.video_player_view);
        Player player = playerView.getPlayer();
        assertNotNull(player);
        assertEquals("http://127.0.0.1:18089/media/sat-launch/playlist.m3u8",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // The thumbnail is made INVISIBLE rather than GONE, so it still takes up its space in the
        // row.
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_thumbnail).getVisibility());
    }

    @Test
    public void recreatingTheScreenKeepsTheVideoTabsMenuObserverToItsNewView() throws Exception {
        openFirstCategory();
        // The observer count is taken before recreate and compared after it, so an observer added
        // again for each new view would show up as a higher count.
        int observers = ((LifecycleRegistry) feed().getLifecycle()).getObserverCount();

        // recreate destroys the activity and builds a new one; feed() then finds the new fragment
        // by its tag.
        controller.recreate();
        // The ViewPager has to hold the new fragment's pagerAdapter, not an earlier one, before
        // page 0 is read.
        waitFor(() -> ((ViewPager) feed().getView().findViewById(R.id.viewpager)).getAdapter() == feed().pagerAdapter
                && feed().pagerAdapter.getCachedFragment(0) != null && feed().pagerAdapter.getCachedFragment(0).getView() != null);
        RecyclerView list = feed().pagerAdapter.getCachedFragment(0).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);

        assertEquals(observers, ((LifecycleRegistry) feed().getLifecycle()).getObserverCount());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aShorterListOfPostsLeavesOnlyItsRows() throws Exception {
        RecyclerView list = openFirstCategory();
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // the feed's own later refreshes (the posts' stats) would hand the adapter its full list again
        Fragment category = feed().pagerAdapter.getCachedFragment(0);
        new ViewModelProvider(category).get(CategoryPostsViewModel.class).postList.removeObservers(category);

        // A one-item list made from the adapter's first video item; the second row has to go, not
        // only the count.
        adapter.setItems(new ArrayList<>(Arrays.asList(adapter.getVideoItem(0))));

        waitFor(() -> list.getChildCount() == 1);
        // Both the laid-out rows and the item count have to fall from 2 to 1.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void onlyAPlayingRowIsKeptWhenThePlayersAreRescanned() throws Exception {
        RecyclerView list = openFirstCategory();
        View first = row(list, "Video: launch of the weather satellite");
        View second = row(list, "Video: the ferry's last winter crossing");
        idle(Duration.ofSeconds(2)); // past the click debounce
        // Only the second row is tapped, so it is the only one playing.
        second.findViewById(R.id.video_thumbnail).performClick();

        ToroPlayer firstPlayer = (ToroPlayer) list.getChildViewHolder(first);
        ToroPlayer secondPlayer = (ToroPlayer) list.getChildViewHolder(second);
        assertTrue(secondPlayer.isPlaying());
        // Given both players, PlayingOnlySelector returns only the second, the one that is
        // playing; the result is copied into an ArrayList so it can be compared with the expected
        // list.
        assertEquals(Arrays.asList(secondPlayer), new ArrayList<>(new PlayingOnlySelector((Container) list, PlayerSelector.DEFAULT, true)
                .select((Container) list, Arrays.asList(firstPlayer, secondPlayer))));
    }

    @Test
    public void aYoutubeRowReboundToAPostWithoutVideoHidesItsPlayIcon() throws Exception {
        RecyclerView list = openInterviews();
        // The Interviews row is a YouTube post, so its holder is a YoutubeViewHolder and its play
        // icon is shown.
        FeedAdapter.YoutubeViewHolder holder = (FeedAdapter.YoutubeViewHolder) list.getChildViewHolder(list.getChildAt(0));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.icon_play).getVisibility());

        // A post with an id and title but no video URL, with stats set to an empty NewsStats.
        PostEntity post = new PostEntity();
        post.id = 1002;
        post.title = "Ferry service to stay for the summer";
        post.stats = new NewsStats();
        // Binding the same holder to this post has to hide the play icon left visible by the
        // previous post.
        holder.bind(list.getContext(), new PostWrapper(post));

        // Passes for both INVISIBLE and GONE.
        assertTrue(holder.itemView.findViewById(R.id.icon_play).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aYoutubeViewHandedBackFromFullScreenGoesBackIntoItsRowAndPlays() throws Exception {
        RecyclerView list = openInterviews();
        View row = list.getChildAt(0);
        idle(Duration.ofSeconds(2)); // past the click debounce
        // Tapping the thumbnail puts a YouTubePlayerView in the row, whose parent frame is read
        // below.
        row.findViewById(R.id.video_thumbnail).performClick();
        idle(Duration.ofMillis(200));
        EmbeddedVideoViewHolder holder = (EmbeddedVideoViewHolder) list.getChildViewHolder(row);
        View youtubeView = holder.getPlayerView();
        assertTrue(youtubeView instanceof YouTubePlayerView);
        // The frame is kept so the test can check later that restoreView puts the view back into
        // this same parent.
        ViewGroup frame = (ViewGroup) youtubeView.getParent();

        // full screen held the view in a parent of its own
        frame.removeView(youtubeView);
        // The view is taken out of the frame first because a view that already has a parent cannot
        // be added to another; addView would throw IllegalStateException.
        new FrameLayout(list.getContext()).addView(youtubeView);
        // The row is paused before the view comes back, so the isPlaying check below depends on
        // restoreView.
        holder.pause();
        idle(Duration.ofMillis(200));
        VideoCategoryFragment interviews = (VideoCategoryFragment) feed().pagerAdapter.getCachedFragment(1);
        // Index 0 is the row's position in the Interviews list, and the frame's width and height
        // are passed as the size to restore.
        interviews.restoreView(0, youtubeView, frame.getWidth(), frame.getHeight());
        idle(Duration.ofMillis(200));

        assertSame(frame, youtubeView.getParent());
        assertTrue(holder.isPlaying());
    }

    private VideoFeedFragment feed() {
        // Looked up on every call, so after recreate this returns the new activity's fragment.
        return (VideoFeedFragment) controller.get().getSupportFragmentManager().findFragmentByTag("HomeVideosFragment");
    }

    /** Opens the Video tab and waits for the first category's list (Reports) to fill. */
    private RecyclerView openFirstCategory() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets tasks posted during startup run before the tab is switched.
        idle(Duration.ofMillis(100));
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_video);
        waitFor(() -> feed().pagerAdapter != null && feed().pagerAdapter.getCachedFragment(0) != null
                && feed().pagerAdapter.getCachedFragment(0).getView() != null);
        RecyclerView list = feed().pagerAdapter.getCachedFragment(0).getView().findViewById(R.id.recycler_view);
        // Waits for the adapter, its two items and both rows to be laid out, so the row lookups by
        // title can find them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    /** Opens the Video tab's Interviews category and waits for its one row, a YouTube post. */
    private RecyclerView openInterviews() throws InterruptedException {
        openFirstCategory();
        ((ViewPager) feed().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> feed().pagerAdapter.getCachedFragment(1) != null && feed().pagerAdapter.getCachedFragment(1).getView() != null);
        RecyclerView list = feed().pagerAdapter.getCachedFragment(1).getView().findViewById(R.id.recycler_view);
        // Waits until the single row is bound as an EmbeddedVideoViewHolder, not just until it
        // exists.
        waitFor(() -> list.getChildCount() == 1 && list.getChildViewHolder(list.getChildAt(0)) instanceof EmbeddedVideoViewHolder);
        return list;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an article_title view are skipped, and contentEquals compares the title
            // with the CharSequence without turning it into a String.
            TextView titleView = list.getChildAt(i).findViewById(R.id.article_title);
            if (titleView != null && title.contentEquals(titleView.getText())) return list.getChildAt(i);
        }
        // null when no laid-out row has the title; some callers pass it to assertNotNull, others
        // use it directly.
        return null;
    }

    private static void idle(Duration duration) {
        // Runs the tasks due on the main looper and moves its clock forward without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
