/*
 * Exercises the sign-up form against the local server. A password that fails the client-side
 * format rule is refused with a field error, and no request is sent. A valid one creates the
 * account on the server and stores it locally as the logged-in user. serverKnows checks the server
 * side apart from the app by calling the reset endpoint directly.
 */
package com.lorlevex.news.features.login;

import static com.lorlevex.news.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorlevex.news.TestSupport;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.di.AppContainer;
import com.ntdtv.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Rebuilt in setUp for each test, after the singletons are reset.
     */
    private SignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshSingletons();
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /**
     * Only email and password vary; the names are fixed and the confirmation always matches, so a
     * refusal can come only from the password rule or the server.
     */
    private void submit(String email, String password) {
        ((EditText) signUp.findViewById(R.id.first_name)).setText("Sam");
        ((EditText) signUp.findViewById(R.id.last_name)).setText("Lee");
        ((EditText) signUp.findViewById(R.id.email)).setText(email);
        ((EditText) signUp.findViewById(R.id.password)).setText(password);
        ((EditText) signUp.findViewById(R.id.confirm_password)).setText(password);
        signUp.findViewById(R.id.register).performClick();
    }

    /** Whether the local server has an account for email (its reset request answers success then). */
    private boolean serverKnows(String email) throws Exception {
        // Posts to the reset endpoint with the email in the query string; the reply body is then
        // searched for a success flag.
        URL url = new URL(signUp.getString(R.string.server_url) + "eet/user_reset_password_request?email=" + email);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes the Scanner return the whole response body as a single token.
            return new Scanner(in).useDelimiter("\\A").next().contains("\"success\":true");
        }
    }

    @Test
    public void aPasswordOutsideTheRulesIsRefusedBeforeAnyRequest() throws Exception {
        // A random address, so no account can already exist for it from another test.
        String email = "sam-" + UUID.randomUUID() + "@example.com";
        // Nine characters with letters and a digit but no capital letter; the test expects the
        // format rule to reject it.
        submit(email, "abcdefgh1");

        EditText password = signUp.findViewById(R.id.password);
        assertEquals(signUp.getString(R.string.invalid_password_format), String.valueOf(password.getError()));
        // The loading view stays hidden, so no request was started.
        assertEquals(View.GONE, signUp.findViewById(R.id.loading).getVisibility());
        // Lets any background work run before checking that no dialog appeared and the screen
        // stayed open.
        AuthScreens.settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(signUp.isFinishing());
        // The server confirms that no account was created.
        assertFalse(serverKnows(email));
    }

    @Test
    public void anAcceptedSignUpStoresTheAccount() throws Exception {
        String email = "sam-" + UUID.randomUUID() + "@example.com";
        // Eight characters with a capital, lower-case letters and a digit: accepted.
        submit(email, "Abcdefg1");

        UserRepository users = AppContainer.getInstance(signUp).getUserRepository();
        waitFor(() -> signUp.isFinishing() && users.getSettings().loggedIn);
        assertEquals(email, users.getSettings().username);
        assertEquals("Sam", users.getSettings().firstName);
        assertTrue(users.getSettings().active);
        // A non-empty access token is stored along with the account.
        assertFalse(users.getAccessToken().isEmpty());
        assertTrue(serverKnows(email));
    }
}
