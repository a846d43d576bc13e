/*
 * Feeds ArticleMeterViewModel six distinct article keys in turn and checks the meter after each
 * one: active, with a "read N of 5" message, for the first five, and expired on the sixth, with
 * ads shown throughout. freshSingletons runs first so the count starts from none read. The idle
 * call after each setupMeter is needed because the state is delivered on the main looper.
 */
package com.lorlevex.news.features.articledetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorlevex.news.TestSupport;
import com.lorlevex.news.features.articledetails.ArticleMeterViewModel.AdsVisibility;
import com.lorlevex.news.features.articledetails.ArticleMeterViewModel.MeterState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The metered paywall lets a logged-out reader through the free allowance (5 articles) with the
 * count message and ads, and past it reports the meter expired.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleMeterViewModelTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshSingletons();
    }

    @Test
    public void meterCountsFreeArticlesThenExpires() {
        Application app = RuntimeEnvironment.getApplication();
        ArticleMeterViewModel viewModel = new ArticleMeterViewModel(app);
        for (int read = 1; read <= 5; read++) {
            // Each key is new, so each call counts once more: for example, article-3 yields "You
            // have read 3 of 5 free articles. Subscribe now!".
            viewModel.setupMeter("article-" + read);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MeterState.METER_ACTIVE, viewModel.meterState.getValue());
            assertEquals("You have read " + read + " of 5 free articles. Subscribe now!", viewModel.meterMessage);
            assertEquals(AdsVisibility.SHOW_ADS, viewModel.adsState.getValue());
        }
        viewModel.setupMeter("article-6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeterState.METER_EXPIRED, viewModel.meterState.getValue());
        // Ads stay visible even after the meter has expired.
        assertEquals(AdsVisibility.SHOW_ADS, viewModel.adsState.getValue());
    }
}
