/*
 * Checks the theme setting on the settings screen. Choosing the second entry of the theme dialog
 * must be saved in AppPreferences and become AppCompat's default night mode. A newly built screen
 * must then show it in both its label and its night uiMode. The @After method puts both values
 * back to light and the system default.
 */
package com.lorlevex.news.features.setting;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.lorlevex.news.AppPreferences;
import com.ntdtv.news.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {

    @After
    public void resetNightMode() {
        // The mode and the preferences instance outlive the test: leave both as a fresh install has them.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTheme(AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void darkThemeChoiceIsStoredAndApplied() {
        HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        // A fresh install starts light, so the test sees a real change.
        assertEquals("Light", ((TextView) activity.findViewById(R.id.theme_text)).getText().toString());

        activity.findViewById(R.id.theme_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that index 1 is the dark entry before clicking it, so a reordered list fails here
        // instead of picking another theme.
        assertEquals("Dark", dialog.getListView().getAdapter().getItem(1).toString());
        // Selects position 1 with id 1, as a tap on the dark entry would, passing null for the row
        // view.
        dialog.getListView().performItemClick(null, 1, 1);
        // The choice is applied through the main looper; idling it runs the change before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPreferences.getInstance(activity).getTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // A new instance must read the stored choice and start in night mode.
        HomeSettingsActivity reopened = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        assertEquals("Dark", ((TextView) reopened.findViewById(R.id.theme_text)).getText().toString());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
            reopened.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
