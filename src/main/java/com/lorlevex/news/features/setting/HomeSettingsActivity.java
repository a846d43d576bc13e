/*
 * Settings screen: a toolbar with an up arrow, five rows that each open a fixed web page in
 * PartnerPostActivity, and a theme row that opens a Light/Dark choice dialog. The chosen mode is
 * applied through AppCompatDelegate, saved in AppPreferences and shown in themeText, and onCreate
 * reads the saved mode back so the label matches on every start. itemClickListener is a field
 * initializer, so it exists before onCreate attaches it. themeManager is set in onCreate, before
 * any row click can open the dialog that reads it.
 */
package com.lorlevex.news.features.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.ntdtv.news.R;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;

public class HomeSettingsActivity extends AppCompatActivity {

    private TextView themeText;
    private AppPreferences themeManager;
    /**
     * Kept as a field so the item listener can dismiss the dialog; it is assigned before show(),
     * so it is set before any tap can reach the listener.
     */
    AlertDialog themeDialog;
    /**
     * Indexes must match the dialog's switch: 0 is Light and 1 is Dark.
     */
    CharSequence[] themeOptions;

    public HomeSettingsActivity() {
        themeOptions = new CharSequence[]{"Light", "Dark"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        themeManager = AppPreferences.getInstance(this);

        findViewById(R.id.tv_about).setOnClickListener(itemClickListener);
        findViewById(R.id.tv_contact).setOnClickListener(itemClickListener);
        findViewById(R.id.tv_term).setOnClickListener(itemClickListener);
        findViewById(R.id.tv_privacy).setOnClickListener(itemClickListener);
        findViewById(R.id.tv_copyright).setOnClickListener(itemClickListener);
        findViewById(R.id.theme_layout).setOnClickListener(itemClickListener);

        themeText = findViewById(R.id.theme_text);

        // Only MODE_NIGHT_NO shows Light; any other stored mode, such as a follow-system value, is
        // labelled Dark.
        themeText.setText(themeManager.getTheme()== AppCompatDelegate.MODE_NIGHT_NO ? R.string.light : R.string.dark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity but still passes the item to super, so the return value comes
        // from the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void applyNightMode(int newMode) {
        // Sets the default night mode for the whole app rather than only for this activity.
        AppCompatDelegate.setDefaultNightMode(newMode);
    }



    private View.OnClickListener itemClickListener = v -> {
        // Dispatches on the clicked view's id, and ids not listed do nothing; the web rows pass
        // null and a fixed page title.
        switch (v.getId()) {
            case R.id.tv_about:
                PartnerPostActivity.start(this, "https://m.newssite.example/about-us", null, "About Us");
                break;
            case R.id.tv_contact:
                PartnerPostActivity.start(this, "https://m.newssite.example/contact-us", null, "Contact Us");
                break;
            case R.id.tv_term:
                PartnerPostActivity.start(this, "https://m.newssite.example/terms-of-service", null, "Terms of Services");
                break;
            case R.id.tv_privacy:
                PartnerPostActivity.start(this, "https://m.newssite.example/privacy-notice", null, "Privacy Policy");
                break;
            case R.id.tv_copyright:
                PartnerPostActivity.start(this, "https://m.newssite.example/copyright-infringement-notification", null, "Copyright Policy");
                break;
            case R.id.theme_layout:
                showThemeDialog();
                break;
        }
    };

    public void showThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppAlertDialogStyle));
        builder.setTitle(getResources().getString(R.string.theme));
        // Preselects row 0 only for MODE_NIGHT_NO; a stored MODE_NIGHT_YES or a follow-system
        // value both preselect row 1.
        int checkedItem = themeManager.getTheme()==AppCompatDelegate.MODE_NIGHT_NO ? 0 :1;
        builder.setSingleChoiceItems(themeOptions, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap applies the mode, saves it so the next onCreate labels it correctly,
                // updates the label and closes the dialog at once, with no confirm step.
                switch (which) {
                    case 0: {
                        applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        themeManager.setTheme(AppCompatDelegate.MODE_NIGHT_NO);
                        themeText.setText(R.string.light);
                        break;
                    }
                    case 1:
                        applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        themeManager.setTheme(AppCompatDelegate.MODE_NIGHT_YES);
                        themeText.setText(R.string.dark);
                        break;
                }
                themeDialog.dismiss();
            }

        });
        // Cancel closes the dialog without changing the stored or applied mode.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        themeDialog = builder.create();
        themeDialog.show();
    }


}
