package com.lorlevex.news.features.livechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.features.home.HomeActivity;
import com.ntdtv.news.R;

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

/** Issue 8: the Video tab of HomeActivity on the local server's VOD menu and video posts. */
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
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void videoTabShowsTheVodCategoriesAsTabsAndACategorysVideoPosts() throws Exception {
        RecyclerView list = openFirstCategory();

        TabLayout tabs = feed().getView().findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals(Arrays.asList("Reports", "Interviews", "Weekly"), titles);

        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(row(list, "Video: launch of the weather satellite"));
        assertNotNull(row(list, "Video: the ferry's last winter crossing"));
    }

    @Test
    public void tappingAVideoRowPlaysThePostsStreamInExoPlayer() throws Exception {
        RecyclerView list = openFirstCategory();
        View row = row(list, "Video: launch of the weather satellite");
        idle(Duration.ofSeconds(2)); // past the click debounce

        row.findViewById(R.id.video_thumbnail).performClick();

        PlayerView playerView = row.findViewById(R.id.video_player_view);
        Player player = playerView.getPlayer();
        assertNotNull(player);
        assertEquals("http://127.0.0.1:18089/media/sat-launch/playlist.m3u8",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.video_thumbnail).getVisibility());
    }

    private VideoFeedFragment feed() {
        return (VideoFeedFragment) controller.get().getSupportFragmentManager().findFragmentByTag("HomeVideosFragment");
    }

    /** Opens the Video tab and waits for the first category's list (Reports) to fill. */
    private RecyclerView openFirstCategory() throws InterruptedException {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(Duration.ofMillis(100));
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_video);
        waitFor(() -> feed().pagerAdapter != null && feed().pagerAdapter.getCachedFragment(0) != null
                && feed().pagerAdapter.getCachedFragment(0).getView() != null);
        RecyclerView list = feed().pagerAdapter.getCachedFragment(0).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.article_title);
            if (titleView != null && title.contentEquals(titleView.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
