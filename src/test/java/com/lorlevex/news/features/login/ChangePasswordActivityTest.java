/*
 * Checks the change-password screen two ways. The first test goes through the UI after a real
 * login against the local server. The second builds the request straight from the user API
 * interface to see where each value travels. The UI test relies on the token that
 * AuthScreens.logIn stores, and it sets the password back at the end.
 */
package com.lorlevex.news.features.login;

import static com.lorlevex.news.features.login.AuthScreens.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.lorlevex.news.server.YouMakerUser;
import com.ntdtv.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import com.lorlevex.news.TestSupport;

import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /**
     * Fills both fields with the same value so the screen's match check passes, then submits; the
     * outcome arrives later as a dialog.
     */
    private static void change(ChangePasswordActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText(password);
        screen.findViewById(R.id.submit).performClick();
    }

    @Test
    public void theStoredTokenChangesThePassword() throws Exception {
        // Resets the shared singletons so the login starts from the anonymous account; logIn must
        // finish before the screen is built, as the change uses the token it stores.
        TestSupport.freshSingletons();
        AuthScreens.logIn();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change(screen, "Changed2024!");

        assertEquals(screen.getString(R.string.change_password_successfully), AuthScreens.dialogMessage());
        // A successful change leaves the new-password field empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.new_password)).getText().toString());
        // the server keeps its users for the whole run: give the reader the old password back
        Dialog first = ShadowDialog.getLatestDialog();
        change(screen, PASSWORD);
        // Waits for a second dialog; without this, dialogMessage could return the first dialog's
        // text at once and pass without checking the second change.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(screen.getString(R.string.change_password_successfully), AuthScreens.dialogMessage());
    }

    @Test
    public void thePasswordsAndTheTokenTravelInTheBodyNotInTheAddress() throws Exception {
        Request request = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(YouMakerUser.class).changePassword("Changed 2024!", "Changed 2024!", "t0ken").request();
        // No query string at all: neither the passwords nor the token appear in the URL.
        assertNull(request.url().query());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        // Form encoding as asserted here: a space becomes %20 and ! becomes %21, and the fields
        // appear in the order of the call's arguments.
        assertEquals("password=Changed%202024%21&confirmpassword=Changed%202024%21&token=t0ken", body.readUtf8());
    }
}
