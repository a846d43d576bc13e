/*
 * Login screen. The login button, or Done on the password field, sends both fields to
 * AuthViewModel.login, and the reset and register links open their screens and close this one. The
 * form-state observer shows the spinner or field errors. The result observer hides the spinner,
 * then either saves a successful response and finishes with RESULT_OK or shows the server or
 * generic error. In both cases it then calls clearLoginResult. Without a network, a dialog
 * replaces the submission.
 */
package com.lorlevex.news.features.login;

import android.content.Intent;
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

public class LoginActivity extends AppCompatActivity {
    private EditText usernameInput;
    private EditText passwordInput;
    private ProgressBar progressBar;
    private AuthViewModel viewModel;

    /**
     * One listener for three views, chosen by view ID; both navigation cases finish this screen
     * after starting the next.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.login:
                submit();
                break;
            case R.id.reset_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                finish();
                break;
            case R.id.register:
                startActivity(new Intent(this, SignUpActivity.class));
                finish();
                break;
        }
    };

    private void submit() {
        // The network check comes first, so offline taps produce a dialog and no validation
        // errors.
        if (AppUtils.isNetworkAvailable(this)) {

            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            viewModel.login(username, password);
        } else {
            showMessage(getString(R.string.network_not_available));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }

        TextView actionbarTitle = findViewById(R.id.text_title);
        actionbarTitle.setText(getString(R.string.login));

        // The container's login manager serves as the factory; the AuthViewModel is scoped to this
        // activity.
        AppContainer container = AppContainer.getInstance(this);
        viewModel = ViewModelProviders.of(this, container.getLoginManager()).get(AuthViewModel.class);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.password);
        progressBar = findViewById(R.id.loading);
        Button loginButton = findViewById(R.id.login);
        TextView resetPasswordButton = findViewById(R.id.reset_password);
        TextView registerButton = findViewById(R.id.register);

        loginButton.setOnClickListener(clickListener);
        resetPasswordButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);

        viewModel.getLoginFormState().observe(this, loginFormState -> {
            if (loginFormState == null) {
                return;
            }

            if (loginFormState.isLoading()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // The first field is the username and the second the password, matching the order in
            // AuthViewModel.login.
            if (loginFormState.getFirstFieldError() != null) {
                usernameInput.setError(getString(loginFormState.getFirstFieldError()));
            }
            if (loginFormState.getSecondFieldError() != null) {
                passwordInput.setError(getString(loginFormState.getSecondFieldError()));
            }

        });

        viewModel.loginResult.observe(this, response -> {
            progressBar.setVisibility(View.GONE);
            if (response != null) {
                // The response goes to the session store before the result is set and the screen
                // closes.
                if (response.success) {
                    viewModel.saveLoginResult(response);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (response.error != null && response.error.length() > 0)
                        showMessage(response.error);
                    else
                        showMessage(getString(R.string.login_failed));
                }
                // Runs after both success and failure; it nulls loginResult, the stream this
                // observer was registered on, and resets the repository's login result.
                viewModel.clearLoginResult();
            }
        });

        // Returning false leaves the Done action unconsumed after submitting.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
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
