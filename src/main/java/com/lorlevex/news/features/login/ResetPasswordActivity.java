/*
 * Password-reset screen. The submit button or Done on the email field sends the email to
 * AuthViewModel.resetPassword, which checks it against emailPattern. The form-state observer shows
 * the spinner or the email error. The result observer hides the spinner and shows a success
 * dialog, emptying the field, or shows the server or generic failure message. Without a network, a
 * dialog replaces the submission.
 */
package com.lorlevex.news.features.login;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.ntdtv.news.R;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.helpers.DialogUtils;

public class ResetPasswordActivity extends AppCompatActivity {
    private EditText emailInput;
    private ProgressBar progressBar;
    private AuthViewModel viewModel;
    /**
     * Reacts only to the submit button's ID.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == R.id.submit) {
            submit();
        }
    };

    private void submit() {
        // The network check comes before validation, so offline taps show no email error.
        if (AppUtils.isNetworkAvailable(this)) {

            String email = emailInput.getText().toString();
            viewModel.resetPassword(email);
        } else {
            showMessage(getString(R.string.network_not_available));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        TextView actionbarTitle = findViewById(R.id.text_title);
        actionbarTitle.setText(getString(R.string.reset_password_title));

        AppContainer container = AppContainer.getInstance(this);
        // The container's login manager serves as the factory for the activity-scoped
        // AuthViewModel.
        viewModel = ViewModelProviders.of(this, container.getLoginManager()).get(AuthViewModel.class);
        emailInput = findViewById(R.id.email);
        progressBar = findViewById(R.id.loading);
        Button submitButton = findViewById(R.id.submit);

        submitButton.setOnClickListener(clickListener);


        // Only the first field of the state is read; resetPassword always leaves the second null.
        viewModel.getResetPasswordFormState().observe(this, resetPasswordState -> {
            if (resetPasswordState == null) {
                return;
            }

            if (resetPasswordState.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (resetPasswordState.getFirstFieldError() != null) {
                emailInput.setError(getString(resetPasswordState.getFirstFieldError()));
            }

        });

        viewModel.resetResult.observe(this, resetResult -> {
            progressBar.setVisibility(View.GONE);
            // Decided by the response's success flag; a null response only hides the spinner.
            if (resetResult != null) {
                if (resetResult.success) {
                    // Calls DialogUtils directly, the same call that showMessage wraps.
                    DialogUtils.showMessageDialog(this, getString(R.string.reset_password_success));
                    emailInput.setText("");
                } else {
                    // The server's error text takes priority; a null or empty error falls back to
                    // the generic failure string.
                    if (resetResult.error != null && resetResult.error.length() > 0)
                        showMessage(resetResult.error);
                    else
                        showMessage(getString(R.string.reset_password_failed));
                }
            }
        });

        // Returning false leaves the Done action unconsumed after submitting.
        emailInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
            }
            return false;
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMessage(String message) {
        DialogUtils.showMessageDialog(this, message);
    }
}
