/*
 * Screen for changing the signed-in user's password. It reads the access token once, then sends
 * both password fields to AuthViewModel.changePassword on the submit button or the Done key of the
 * confirmation field. Its form-state observer shows the spinner or field errors. Its result
 * observer hides the spinner and shows a dialog, emptying both fields when the status is ok. With
 * no network, it shows a dialog and does not submit.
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

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText newPasswordInput;
    private EditText confirmNewPasswordInput;
    private ProgressBar progressBar;

    private AuthViewModel viewModel;
    /**
     * Read once in onCreate, so this screen does not pick up a token that changes later.
     */
    private String userToken;

    /**
     * Reacts only to the submit button's ID.
     */
    private View.OnClickListener submitClickListener = v -> {
        if (v.getId() == R.id.submit) {
            submit();
        }
    };

    private void submit() {
        // The network check comes before validation, so with no connection no field errors appear.
        if (AppUtils.isNetworkAvailable(this)) {

            String newPassword =  this.newPasswordInput.getText().toString();
            String confirmNewPassword =  this.confirmNewPasswordInput.getText().toString();
            this.viewModel.changePassword(newPassword, confirmNewPassword, userToken);
        } else {
            showMessage(getString(R.string.network_not_available));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        TextView actionbarTitle = findViewById(R.id.text_title);
        actionbarTitle.setText(getString(R.string.change_password));

        // The container's login manager is used as the ViewModel factory, giving an AuthViewModel
        // scoped to this activity.
        AppContainer container = AppContainer.getInstance(this.getApplicationContext());
        userToken = container.getUserRepository().getAccessToken();
        viewModel = ViewModelProviders.of(this, container.getLoginManager()).get(AuthViewModel.class);
        newPasswordInput = findViewById(R.id.new_password);
        confirmNewPasswordInput = findViewById(R.id.confirm_new_password);
        progressBar = findViewById(R.id.loading);
        Button submitButton = findViewById(R.id.submit);

        submitButton.setOnClickListener(submitClickListener);


        viewModel.getChangePasswordFormState().observe(this, formState -> {
            if (formState == null) {
                return;
            }

            // Loading only turns the spinner on; the result observer is what hides it again.
            if (formState.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Errors are only ever set here, never cleared by this code.
            if (formState.getPasswordError() != null) {
                newPasswordInput.setError(getString(formState.getPasswordError()));
            }
            if (formState.getConfirmPasswordError() != null) {
                confirmNewPasswordInput.setError(getString(formState.getConfirmPasswordError()));
            }

        });

        // The spinner is hidden first, even when the response is null.
        viewModel.changePasswordResult.observe(this, changePasswordResult -> {
            progressBar.setVisibility(View.GONE);
            if (changePasswordResult != null) {
                // Success is decided by the status string equal to "ok", not by a boolean flag as
                // on the other screens.
                if (changePasswordResult.status.equals("ok")) {
                    showMessage(getString(R.string.change_password_successfully));
                    newPasswordInput.setText("");
                    confirmNewPasswordInput.setText("");
                } else {
                    // The server's error text takes priority; a null or empty error falls back to
                    // the generic failure string.
                    if (changePasswordResult.error != null && changePasswordResult.error.length() > 0)
                        showMessage(changePasswordResult.error);
                    else
                        showMessage(getString(R.string.change_password_failed));
                }
            }
        });

        // Returning false leaves the action unconsumed, so the default Done handling still runs
        // after submit.
        confirmNewPasswordInput.setOnEditorActionListener((v, actionId, event) -> {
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
