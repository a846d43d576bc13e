/*
 * Shows a partner article's web page in an in-app WebView, with share and text-zoom options in the
 * toolbar menu. start uses CLEAR_TOP and SINGLE_TOP, so an open instance gets onNewIntent and
 * loads the new URL in the same WebView. Text zoom uses two fields: the dialog applies textZoom to
 * the WebView at once, Apply commits it to currentZoom, and Cancel puts currentZoom back. Links
 * tapped in the page go to other apps for mail, phone and a few social hosts, and the rest load in
 * the WebView.
 */
package com.lorlevex.news.features.articledetails;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ntdtv.news.R;
import com.lorlevex.news.AppPreferences;

public class PartnerPostActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ViewGroup webContainer;
    private String publisher;
    private String articleUrl;
    /**
     * Pending zoom percentage, already applied to the WebView while the dialog is open.
     */
    private int textZoom;
    /**
     * Committed zoom percentage. It is not saved, so each new instance starts at 100.
     */
    private int currentZoom = 100;

    private void resetTextZoom() {
        // 100 percent is the WebView's normal text size.
        textZoom = 100;
        webView.getSettings().setTextZoom(textZoom);
    }

    private void showTextSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.change_text_size);
        RadioButton smallRb = dialog.findViewById(R.id.small_button);
        RadioButton normalRb = dialog.findViewById(R.id.normal_button);
        RadioButton largeRb = dialog.findViewById(R.id.large_button);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        TextView applyBtn = dialog.findViewById(R.id.apply_btn);

        // Starting from the committed zoom means Apply with no taps keeps it. Checks follow the
        // percentage: for example 80 checks small and 120 checks large.
        textZoom = currentZoom;
        smallRb.setChecked(currentZoom < 100);
        normalRb.setChecked(currentZoom == 100);
        largeRb.setChecked(currentZoom > 100);

        smallRb.setOnClickListener(v -> {
            setSmallZoom();
        });
        normalRb.setOnClickListener(v -> {
            resetTextZoom();
        });
        largeRb.setOnClickListener(v -> {
            setLargeZoom();
        });
        cancelBtn.setOnClickListener(v -> {
            // Restores the committed zoom; textZoom is overwritten the next time the dialog opens.
            webView.getSettings().setTextZoom(currentZoom);
            dialog.dismiss();
        });
        applyBtn.setOnClickListener(v -> {
            // The WebView already shows textZoom, so only the committed value changes.
            currentZoom = textZoom;
            dialog.dismiss();
        });

        dialog.show();
    }

    private void shareArticle() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Shares only the page URL, as plain text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_article_chooser));
        startActivity(shareIntent);
    }

    private void setLargeZoom() {
        // 120 percent of normal text size.
        textZoom = 120;
        webView.getSettings().setTextZoom(textZoom);
    }

    private void setSmallZoom() {
        // 80 percent of normal text size.
        textZoom = 80;
        webView.getSettings().setTextZoom(textZoom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_post);

        Intent intent = getIntent();
        articleUrl = intent.getStringExtra("extra_article_url");
        publisher = intent.getStringExtra("extra_publisher");
        intent.getBooleanExtra("extra_article_detail_only", false);
        webContainer = findViewById(R.id.web_view_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        AppPreferences.getPrefInt(this, "text_size", 18);
        TextView title = findViewById(R.id.text_title);
        String titleStr = intent.getStringExtra("extra_toolbar_title");
        // Title order: the publisher in upper case, then the toolbar-title extra, then the generic
        // string.
        if (!TextUtils.isEmpty(publisher)) {
            title.setText(publisher.toUpperCase());
        } else if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        } else {
            title.setText(getString(R.string.article_details));
        }
        progressBar = findViewById(R.id.progress_bar);
        // Built in code with the application context and added to the container, so onDestroy has
        // to remove and destroy it.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Uri uri = request.getUrl();

                // There is no Custom Tab branch here, unlike the comment page: only the scheme and
                // host checks below apply.
                Log.e("mail", url);
                // Handle mailto: links
                if (uri.toString().startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    } catch (ActivityNotFoundException e) {}
                    return true;
                }
                // Handle telephone link
                if (uri.toString().startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } catch (ActivityNotFoundException e) {}
                    return true;
                }
                // Substring match on the host; returning false keeps all other links in the
                // WebView.
                if (uri.getHost() != null) {
                    if(uri.getHost().contains("youtube")
                            || uri.getHost().contains("twitter")
                            || uri.getHost().contains("facebook")
                            || uri.getHost().contains("instagram")) {
                        Intent st = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(st);
                        } catch (ActivityNotFoundException e) {}
                        return true;
                    }
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Back steps through WebView history first; false lets the activity handle back once there
        // is no history.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while loading, follows the percentage and hides at 100.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Loads the URL from the intent extra.
        webView.loadUrl(articleUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_detail_menu, menu);
        // The article menu is reused with bookmark and JSON hidden, which leaves share and text
        // size.
        menu.findItem(R.id.menu_item_bookmark).setVisible(false);
        menu.findItem(R.id.test_json).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webContainer.removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.change_text_size:
                showTextSizeDialog();
                break;
            case R.id.menu_item_share:
                shareArticle();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The new page loads in the same WebView, so the back key can return to the previous
        // article; the zoom stays as it was.
        articleUrl = intent.getStringExtra("extra_article_url");
        webView.loadUrl(articleUrl);
    }

    /**
     * The three values become the extras onCreate reads for URL, publisher and title.
     */
    public static void start(Context context, String articleUrl, String publisher, String title) {
        Intent intent = new Intent(context, PartnerPostActivity.class);
        intent.putExtra("extra_article_url", articleUrl);
        intent.putExtra("extra_publisher", publisher);
        intent.putExtra("extra_toolbar_title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
