package com.lorlevex.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.di.AppContainer;

import local.server.LocalServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the local replacement server beside the app, fresh singletons per test, and
 * waiting for the app's threads and looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The local replacement server (stubs/) on the port of the app's server_url setting, started
     * beside the app as the start command starts it; once per process.
     */
    public static void startServer() throws IOException {
        LocalServer.start(LocalServer.settingPort());
    }

    /**
     * AppContainer and AppPreferences, and the lifecycle library's AndroidViewModelFactory (with the
     * paywall meter's count in its application), live for the process; each test gets fresh ones
     * over its own application and database, with the server running.
     */
    public static void freshSingletons() throws Exception {
        startServer();
        for (Class<?> c : new Class<?>[]{AppContainer.class, AppPreferences.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field f = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (and lets the background threads work) until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
