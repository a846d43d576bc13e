/*
 * Opens HomeActivity's Live tab and checks what the channel pages build from the local server: two
 * channel tabs, the first channel's schedule, and its stream row, which plays the channel's
 * playlist in ExoPlayer on a tap. The second test hands the channel's adapter a list with an extra
 * YouTube post and then the original list again, checking that the row is added and removed. Each
 * test builds its own HomeActivity and keeps its controller for tearDown, and the main looper is
 * advanced by hand through idle().
 */
package com.lorlevex.news.features.livechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.viewholders.EmbeddedVideoViewHolder;
import com.lorlevex.news.db.entities.NewsStats;
import com.lorlevex.news.db.entities.PostEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.livechannel.adapters.VideoAdapter;
import com.ntdtv.news.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** The Live tab of HomeActivity on the local server's channels and schedules. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamFragmentTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        // Runs the activity down after each test; nothing to do if the test failed before building
        // it.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void liveTabPlaysTheChannelsRouteAndListsItsSchedule() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets tasks posted during startup run before the tab is switched.
        idle(Duration.ofMillis(100));
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_livestream);
        // The fragment exists right after the tab switch, but its pagerAdapter and first page come
        // later, hence the wait.
        LiveStreamFragment live = (LiveStreamFragment) controller.get().getSupportFragmentManager().findFragmentByTag("LiveStreamFragment");
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getFragmentAt(0) != null
                && live.pagerAdapter.getFragmentAt(0).getView() != null);

        TabLayout tabs = live.getView().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // The first tab's title comes from the channel list the server returns.
        assertEquals("新闻一台", String.valueOf(tabs.getTabAt(0).getText()));

        View page = live.pagerAdapter.getFragmentAt(0).getView();
        ListView schedule = page.findViewById(R.id.live_schedule_list);
        // The schedule's adapter is set only once the schedule has loaded, so both the null check
        // and the count are waited on.
        waitFor(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() == 3);
        ListAdapter rows = schedule.getAdapter();
        // Each row is the time, a fixed run of spaces and the programme name, for example 07:00
        // then Morning news.
        assertEquals("07:00        Morning news", rows.getItem(0));
        assertEquals("09:00        Markets today", rows.getItem(1));
        assertEquals("19:00        Evening news", rows.getItem(2));

        RecyclerView stream = page.findViewById(R.id.live_recycle_view);
        // The first channel's page has one row, its live stream.
        waitFor(() -> stream.getChildCount() == 1);
        View row = stream.getChildAt(0);
        idle(Duration.ofSeconds(2)); // past the click debounce
        row.findViewById(R.id.video_thumbnail).performClick();

        // The tap attaches a player to the row's PlayerView; getPlayer would return null if the
        // tap had been ignored.
        Player player = ((PlayerView) row.findViewById(R.id.video_player_view)).getPlayer();
        assertNotNull(player);
        // The URI played is the channel's 480p playlist on the local server.
        assertEquals("http://127.0.0.1:18089/live/ch1/480p/playlist.m3u8",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        // playWhenReady shows that playback was requested, not that any frames were decoded.
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void theChannelsListTakesAYoutubePostAfterItsLiveEntryAndDropsItAgain() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(Duration.ofMillis(100));
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_livestream);
        LiveStreamFragment live = (LiveStreamFragment) controller.get().getSupportFragmentManager().findFragmentByTag("LiveStreamFragment");
        waitFor(() -> live.pagerAdapter != null && live.pagerAdapter.getFragmentAt(0) != null
                && live.pagerAdapter.getFragmentAt(0).getView() != null);
        // Page 0 is the first channel, whose items list is copied below rather than edited in
        // place.
        LiveChannelFragment channel = (LiveChannelFragment) live.pagerAdapter.getFragmentAt(0);
        RecyclerView stream = channel.getView().findViewById(R.id.live_recycle_view);
        waitFor(() -> stream.getChildCount() == 1);
        VideoAdapter adapter = (VideoAdapter) stream.getAdapter();

        PostEntity interview = new PostEntity(1011);
        interview.title = "Interview: the engineer behind the bridge";
        interview.featuredVideoUrl = "https://www.youtube.com/watch?v=bRiDgE2024a";
        // stats gets an empty NewsStats instead of being left null.
        interview.stats = new NewsStats();
        // Copying channel.items means adding the post changes only the list handed to the adapter.
        ArrayList<PostModel> items = new ArrayList<>(channel.items);
        items.add(new PostWrapper(interview));
        adapter.setItems(items);
        // One second lets the adapter's update and the RecyclerView's layout run on the main
        // looper.
        idle(Duration.ofSeconds(1));
        assertEquals(2, stream.getChildCount());
        // The added post takes index 1, after the live entry, and is bound to an
        // EmbeddedVideoViewHolder.
        assertTrue(stream.getChildViewHolder(stream.getChildAt(1)) instanceof EmbeddedVideoViewHolder);

        // Handing back a copy of the original list drops the extra row, leaving one child.
        adapter.setItems(new ArrayList<>(channel.items));
        idle(Duration.ofSeconds(1));
        assertEquals(1, stream.getChildCount());
    }

    private static void idle(Duration duration) {
        // Runs the tasks due within the duration on the main looper and moves its clock forward;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
