package com.lorlevex.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorlevex.news.di.AppContainer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: fresh singletons per test, and waiting for the app's threads and looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * AppContainer and AppPreferences live for the process; each test gets fresh ones over its own
     * application and database.
     */
    public static void freshSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{AppContainer.class, AppPreferences.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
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
