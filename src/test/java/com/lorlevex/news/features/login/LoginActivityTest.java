/*
 * Drives the login screen against the local server. A wrong password must leave the stored account
 * anonymous and the screen open. The right one must store the account, finish the screen with
 * RESULT_OK and let the home screen's Me tab greet the user. setUp resets the singletons before
 * each test, so both start logged out.
 */
package com.lorlevex.news.features.login;

import static com.lorlevex.news.features.login.AuthScreens.EMAIL;
import static com.lorlevex.news.features.login.AuthScreens.PASSWORD;
import static com.lorlevex.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlevex.news.TestSupport;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.Account;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.home.HomeActivity;
import com.ntdtv.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshSingletons();
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStoresNothing() throws Exception {
        LoginActivity login = AuthScreens.submitLogin(null, EMAIL, "Wrong2024!");

        // The server's own error text is shown unchanged in the dialog.
        assertEquals("Incorrect email or password.", AuthScreens.dialogMessage());
        // The screen stays open so the user can try again.
        assertFalse(login.isFinishing());
        Account active = AppContainer.getInstance(login).getUserRepository().getSettings();
        // The stored settings are still the anonymous ones.
        assertTrue(active.anonymous);
        assertFalse(active.loggedIn);
    }

    @Test
    public void theRightPasswordMakesTheAccountActiveAndTheMeTabShowsItsName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        // Picking the Me tab while logged out starts LoginActivity; the test reuses that exact
        // intent so the result can be delivered back to home later.
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = AuthScreens.submitLogin(toLogin, EMAIL, PASSWORD);
        UserRepository users = AppContainer.getInstance(home).getUserRepository();
        // Login completes in the background, so poll until the screen finishes and the repository
        // reports a logged-in account before checking anything.
        waitFor(() -> login.isFinishing() && users.getSettings().loggedIn);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Account active = users.getSettings();
        assertTrue(active.active);
        assertEquals(EMAIL, active.username);

        // Robolectric does not pass the result between the two activities on its own; delivering
        // RESULT_OK for the same intent lets home react as after a real login.
        shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, null);
        View me = home.getSupportFragmentManager().findFragmentByTag("MeFragment").getView();
        TextView name = me.findViewById(R.id.user_name);
        // The greeting is filled in asynchronously, so poll until the fragment is shown and the
        // name text matches.
        waitFor(() -> me.isShown() && "Hi, Robin Reader".equals(name.getText().toString()));
        assertEquals(EMAIL, ((TextView) me.findViewById(R.id.user_email)).getText().toString());
    }
}
