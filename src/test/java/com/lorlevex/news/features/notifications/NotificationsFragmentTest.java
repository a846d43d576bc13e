/*
 * Opens the notifications list from the home menu and checks the rows the local server supplies.
 * It covers their order and unread dots, taps that open an article or the live page, deleting a
 * long-press selection, and marking all as read. Each test starts from fresh singletons and waits
 * for exactly three rows. The helpers read rows through the RecyclerView's view holders, so those
 * rows must already be laid out on the fixed screen size.
 */
package com.lorlevex.news.features.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.TestSupport;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.live.LiveVideoActivity;
import com.lorlevex.news.features.home.HomeActivity;
import com.ntdtv.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notifications screen, opened from HomeActivity's menu, against the local server in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsFragmentTest {
    private HomeActivity activity;
    private NotificationsFragment fragment;
    private RecyclerView list;

    @Before
    public void openNotifications() throws Exception {
        TestSupport.freshSingletons();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_notifications);
        // Looked up by the tag HomeActivity adds it under; the fragment exists right after the
        // menu click, but its view may not yet.
        fragment = (NotificationsFragment) activity.getSupportFragmentManager().findFragmentByTag("NotificationsFragment");
        waitFor(() -> fragment.isVisible() && fragment.getView().findViewById(R.id.recycler_view) != null);
        list = fragment.getView().findViewById(R.id.recycler_view);
        // The adapter fills after the server answers; every test assumes exactly these three rows.
        waitFor(() -> rowCount() == 3);
    }

    private int rowCount() {
        // Gives zero until an adapter is attached, so the wait in setup can poll before loading
        // ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which would
        // throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rowCount(); i++) titles.add(((TextView) row(i).findViewById(R.id.news_title)).getText().toString());
        return titles;
    }

    private boolean unreadDot(int position) {
        // The red circle is visible only on unread rows.
        return row(position).findViewById(R.id.red_circle).getVisibility() == View.VISIBLE;
    }

    /** A finger held on the row past the long-press timeout, then lifted off the list. */
    private void longPress(int position) {
        View row = row(position);
        // A point 10 px inside the row's top-left corner; the row's x and y are relative to the
        // list, which receives the events.
        float x = row.getX() + 10, y = row.getY() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper past the long-press timeout so the pending long-press fires
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Ending with CANCEL rather than UP closes the gesture without a click, so the press only
        // selects the row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
    }

    @Test
    public void listsTheServersNotificationsNewestFirst() {
        // The three server notifications, newest first.
        assertEquals(Arrays.asList("Breaking: the river bridge is open", "Watch live: evening news", "A comet near Jupiter"), titles());
        // Older than a day when first stored: already read.
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(unreadDot(0), unreadDot(1), unreadDot(2)));
    }

    @Test
    public void aTapMarksTheNotificationReadAndOpensTheArticleOrTheLivePage() throws Exception {
        row(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The article id travels as a long extra; the default of -1 makes a missing extra fail.
        assertEquals(1001L, opened.getLongExtra("extra_article_id", -1));
        // Marking as read happens asynchronously; only the tapped row loses its dot, and the
        // second keeps it.
        waitFor(() -> !unreadDot(0));
        assertTrue(unreadDot(1));

        row(1).performClick();
        // The second notification opens the live page instead of an article.
        assertEquals(LiveVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingASelectionHidesThoseRows() throws Exception {
        longPress(0);
        longPress(2);
        // Calls the action-mode handler directly with a delete item, passing null for the action
        // mode, which the test never creates.
        fragment.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));

        // Rows 0 and 2 were selected, so only the middle row remains.
        waitFor(() -> rowCount() == 1);
        assertEquals(Arrays.asList("Watch live: evening news"), titles());
    }

    @Test
    public void markAllReadClearsTheUnreadDots() throws Exception {
        // Confirms the first dot is on beforehand, so the wait below proves a change.
        assertTrue(unreadDot(0));
        shadowOf(activity).clickMenuItem(R.id.mark_read_all);

        waitFor(() -> !unreadDot(0) && !unreadDot(1) && !unreadDot(2));
    }
}
