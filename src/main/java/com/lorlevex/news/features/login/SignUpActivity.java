/*
 * Sign-up screen. The register button, or Done on the confirmation field, sends five fields to
 * AuthViewModel.signUp, and the login link opens LoginActivity and closes this screen. The
 * form-state observer shows the spinner or any of five field errors, each on its own input. The
 * result observer hides the spinner and saves a successful response, then finishes. On failure it
 * shows the server or generic error. In both cases it then calls clearSignUpResult. Without a
 * network, a dialog replaces the submission.
 */
package com.lorlevex.news.features.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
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

public class SignUpActivity extends AppCompatActivity {

    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private ProgressBar progressBar;

    private AuthViewModel viewModel;

    /**
     * Dispatches by view ID: register submits the form, and the login link swaps to LoginActivity
     * and finishes this one.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.register:
                submit();
                break;
            case R.id.login_action:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    };

    /**
     * Values are passed untrimmed, so a name typed as 'Anne ' fails namePattern on the trailing
     * space.
     */
    private void submit() {
        if (AppUtils.isNetworkAvailable(this)) {

            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            viewModel.signUp(firstName, lastName, email, password, confirmPassword);
        } else {
            showMessage(getString(R.string.network_not_available));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        TextView actionbarTitle = findViewById(R.id.text_title);
        actionbarTitle.setText(getString(R.string.signup));

        AppContainer container = AppContainer.getInstance(this);
        // The container's login manager serves as the factory for the activity-scoped
        // AuthViewModel.
        viewModel = ViewModelProviders.of(this, container.getLoginManager()).get(AuthViewModel.class);
        firstNameInput = findViewById(R.id.first_name);
        lastNameInput = findViewById(R.id.last_name);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);
        confirmPasswordInput = findViewById(R.id.confirm_password);
        progressBar = findViewById(R.id.loading);
        CheckBox checkbox = findViewById(R.id.checkbox);
        Button registerButton = findViewById(R.id.register);
        TextView loginButton = findViewById(R.id.login_action);

        registerButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);


        // Each non-null error ID is shown on its own input; several can appear from one
        // submission.
        viewModel.getSignUpFormState().observe(this, signUpFormState -> {
            if (signUpFormState == null) {
                return;
            }

            if (signUpFormState.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (signUpFormState.getFirstNameError() != null) {
                firstNameInput.setError(getString(signUpFormState.getFirstNameError()));
            }
            if (signUpFormState.getLastNameError() != null) {
                lastNameInput.setError(getString(signUpFormState.getLastNameError()));
            }
            if (signUpFormState.getEmailError() != null) {
                emailInput.setError(getString(signUpFormState.getEmailError()));
            }
            if (signUpFormState.getPasswordError() != null) {
                passwordInput.setError(getString(signUpFormState.getPasswordError()));
            }
            if (signUpFormState.getConfirmPasswordError() != null) {
                confirmPasswordInput.setError(getString(signUpFormState.getConfirmPasswordError()));
            }

        });

        viewModel.signUpResult.observe(this, signUpResult -> {
            progressBar.setVisibility(View.GONE);
            if (signUpResult != null) {
                // On success the screen closes without setting a result, unlike LoginActivity,
                // which sets RESULT_OK.
                if (signUpResult.success) {
                    viewModel.saveSignUpResult(signUpResult);
                    finish();
                } else {
                    // The server's error text takes priority; a null or empty error falls back to
                    // the generic sign-up failure string.
                    if (signUpResult.error != null && signUpResult.error.length() > 0)
                        showMessage(signUpResult.error);
                    else
                        showMessage(getString(R.string.signup_failed));
                }
                // Runs after every non-null response, success or failure, once the response has
                // been handled.
                viewModel.clearSignUpResult();
            }
        });

        // Returning false leaves the Done action unconsumed after submitting.
        confirmPasswordInput.setOnEditorActionListener((v, actionId, event) -> {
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
