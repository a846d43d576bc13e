/*
 * Starts FCMActivity with a post_id extra, as a push notification would, and checks that creating
 * it logs each extra under FCMActivity.TAG as "key => value".
 */
package com.lorlevex.news.features;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FCMActivityTest {

    @Test
    public void logsTheExtrasOfThePushThatOpenedIt() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), FCMActivity.class)
            .putExtra("post_id", "1234567");
        Robolectric.buildActivity(FCMActivity.class, push).create();

        // ShadowLog keeps everything android.util.Log wrote, so the check reads those entries back
        // by tag and skips any with a null message.
        assertTrue(ShadowLog.getLogsForTag(FCMActivity.TAG).stream()
            .anyMatch(log -> log.msg != null && log.msg.contains("post_id => 1234567")));
    }
}
