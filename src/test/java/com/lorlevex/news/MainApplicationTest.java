package com.lorlevex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.content.Context;
import android.os.Looper;

import org.acra.ACRA;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import local.server.LocalServer;

/**
 * The application as the manifest declares it: its start registers the push token with the local
 * server once, and a later start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @BeforeClass
    public static void freshSingletons() throws Exception {
        TestSupport.freshSingletons();
    }

    @Test
    public void startUploadsPushTokenOnce() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(true, ACRA.isInitialised());
        // crash reports and their basic-auth login go out encrypted
        assertEquals("https://acra.example/send", ACRA.getConfig().formUri());
        waitFor(() -> AppPreferences.getInstance(app).isFcmTokenUploaded());
        String token = app.getSharedPreferences("EETNewsAppPrefs", Context.MODE_PRIVATE).getString("fcm_token", null);
        assertNotNull(token);
        assertEquals(1, uploadsOf(token));

        app.onCreate(); // a later start
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, uploadsOf(token));
    }

    private static long uploadsOf(String token) {
        synchronized (LocalServer.deviceTokens()) {
            return LocalServer.deviceTokens().stream().map((Map<String, String> r) -> r.get("devicetoken"))
                    .filter(token::equals).count();
        }
    }
}
