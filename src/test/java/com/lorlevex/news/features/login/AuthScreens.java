package com.lorlevex.news.features.login;

import static org.robolectric.Shadows.shadowOf;
import static com.lorlevex.news.TestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlevex.news.di.AppContainer;
import com.ntdtv.news.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared steps of the account tests; the local server in stubs/ knows reader@example.com. */
public final class AuthScreens {
    public static final String EMAIL = "reader@example.com";
    public static final String PASSWORD = "Reader2024!";

    private AuthScreens() {
    }

    /** Lets the main looper and the background threads run for about a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The message of the dialog shown last, once one is showing. */
    public static String dialogMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Fills in the login screen opened by intent (or a new one) and submits it. */
    public static LoginActivity submitLogin(Intent intent, String email, String password) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** Logs the known reader in through the login screen and waits until the account is stored. */
    public static void logIn() throws InterruptedException {
        LoginActivity login = submitLogin(null, EMAIL, PASSWORD);
        waitFor(() -> login.isFinishing()
                && AppContainer.getInstance(login).getUserRepository().getSettings().loggedIn);
    }
}
