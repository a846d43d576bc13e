/*
 * Checks, under Robolectric, that saveFcmToken refuses an empty and a nine-character token and
 * writes nothing for them, then accepts a ten-character token.
 */
package com.lorlevex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void saveFcmTokenRefusesEmptyAndShortTokens() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(ctx);
        assertFalse(prefs.saveFcmToken(ctx, ""));
        assertFalse(prefs.saveFcmToken(ctx, "123456789"));
        // The refusals must leave the fcm_token key absent in the EETNewsAppPrefs file, not store
        // an empty value.
        assertEquals(null, ctx.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE).getString("fcm_token", null));
        // Ten characters is the shortest length shown here to be accepted; it is stored unchanged.
        assertTrue(prefs.saveFcmToken(ctx, "1234567890"));
        assertEquals("1234567890", ctx.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE).getString("fcm_token", null));
    }
}
