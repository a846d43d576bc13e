/*
 * Submits the reset form with an email the local server has no account for, and checks that the
 * server's message is shown and that the typed email stays in the field.
 */
package com.lorlevex.news.features.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ntdtv.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.lorlevex.news.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void anUnknownEmailShowsTheServersError() throws Exception {
        // Fresh singletons so no state left by an earlier test affects the request.
        TestSupport.freshSingletons();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.email)).setText("nobody@example.com");
        reset.findViewById(R.id.submit).performClick();

        assertEquals("No account uses this email.", AuthScreens.dialogMessage());
        assertEquals("nobody@example.com", ((EditText) reset.findViewById(R.id.email)).getText().toString());
    }
}
