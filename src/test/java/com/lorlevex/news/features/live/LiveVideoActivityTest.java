/*
 * Checks the two outcomes of LiveVideoActivity on the local server's livestream answer: with a
 * stream URL the WebView gets an iframe page, and with an empty stream_url the video area is
 * hidden and the ended text appears in the list. The server is started once for the class; a test
 * swaps the answer by setting the local.server.livestream system property before open(), and
 * tearDown clears that property and destroys the activity so neither carries into the next test.
 */
package com.lorlevex.news.features.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlevex.news.TestSupport;
import com.ntdtv.news.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The live video page on the local server's get_livestream answer. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private ActivityController<LiveVideoActivity> controller;

    @After
    public void tearDown() {
        System.clearProperty("local.server.livestream");
        // JUnit makes a new instance for each test, so controller is still null here if the test
        // failed before open().
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void showsTheStreamsIframeInTheWebView() throws Exception {
        LiveVideoActivity activity = open();
        ShadowWebView webView = shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view));
        TextView title = activity.findViewById(R.id.article_detail_title);
        // The title and page are read only after this wait, which ends once loadDataWithBaseURL
        // has been called.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);

        assertEquals("News One live", title.getText().toString());
        assertEquals("Live", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // Only the start of the iframe tag is matched, so other markup around it does not affect
        // the test.
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains(
                "<iframe src=\"http://127.0.0.1:18089/embed/live?playsinline=0\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
    }

    @Test
    public void showsTheEndedTextWhenTheServerHasNoStream() throws Exception {
        // Set before open() so the activity's first request already gets the empty stream_url.
        System.setProperty("local.server.livestream", "{\"title\":\"News One live\",\"stream_url\":\"\"}");
        LiveVideoActivity activity = open();
        ViewGroup list = activity.findViewById(R.id.article_detail_list);
        waitFor(() -> list.getChildCount() > 0);

        assertEquals(View.GONE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue(containsText(list, activity.getString(R.string.live_stream_has_ended)));
        // null shows that the WebView never received loadDataWithBaseURL.
        assertNull(shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());
    }

    private LiveVideoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoActivity.class)
                .putExtra("extra_toolbar_title", "Live");
        // setup() runs the lifecycle through resume; the controller is kept so tearDown can
        // destroy the activity.
        controller = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean containsText(View view, String text) {
        // Depth-first over the view tree, returning at the first TextView whose text contains the
        // string, so text in nested rows is found too.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
