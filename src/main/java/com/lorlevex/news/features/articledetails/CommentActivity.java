/*
 * Shows an article's comment page in an in-app WebView, with a header that gives the comment count
 * and the article title. start uses CLEAR_TOP and SINGLE_TOP, so an open instance gets
 * onNewIntent, which swaps in the new extras and reloads; onStart then redraws the header from the
 * fields. The page URL is built from the article id extra, and cookies are cleared before the
 * first load. When a comment count was passed, links tapped in the page open in a Custom Tab;
 * otherwise mail, phone and a few social hosts go to other apps and the rest stay in the WebView.
 * onDestroy detaches and destroys the WebView.
 */
package com.lorlevex.news.features.articledetails;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.lifecycle.ViewModelProviders;

import com.ntdtv.news.R;
import com.lorlevex.news.di.AppContainer;

public class CommentActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ViewGroup webContainer;
    /**
     * -1 when the extra is absent; it chooses how links open and picks the plural form in the
     * header.
     */
    private int commentCount;
    private TextView commentCountView;
    private TextView titleView;
    private Button addCommentButton;
    private String articleTitle;
    private String articleId;
    private ArticleDetailViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent = getIntent();
        intent.getStringExtra("extra_article_url");
        articleId = intent.getStringExtra("extra_article_id");
        commentCount = intent.getIntExtra("extra_comment_count", -1);
        webContainer = findViewById(R.id.web_view_container);
        commentCountView = findViewById(R.id.tv_comment);
        titleView = findViewById(R.id.title);
        addCommentButton = findViewById(R.id.bt_add_comment);
        articleTitle = intent.getStringExtra("extra_article_title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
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
                // loadUrl calls do not pass through here, so the comment page itself stays in the
                // WebView. With any count of 0 or more every tapped link opens in a Custom Tab;
                // only a missing count (-1) reaches the scheme checks below.
                if (commentCount > -1) {
                    CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                    intent.launchUrl(CommentActivity.this, Uri.parse(url));
                    return true;
                }

                Log.e("mail", url);
                // Handle mailto: links
                if (uri.toString().startsWith("mailto:")) {
                    try {
                        // A missing mail app is swallowed; returning true still keeps the WebView
                        // from loading the mailto link.
                        startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Handle telephone link
                if (uri.toString().startsWith("tel:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Substring match on the host, so for example m.youtube.com matches; returning
                // false keeps all other links in the WebView.
                if (uri.getHost() != null) {
                    if(uri.getHost().contains("youtube")
                            || uri.getHost().contains("twitter")
                            || uri.getHost().contains("facebook")
                            || uri.getHost().contains("instagram")) {
                        Intent st = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(st);
                        } catch (ActivityNotFoundException e) {
                        }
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
        // Clears every cookie, with no callback, and flushes before the first load.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        // A missing id extra is formatted as the text "null".
        webView.loadUrl(String.format("https://www.news.example/assets/themes/site/html/comment.html?encoding=b5&aid=%s", articleId));

        // Used only by onStart.
        viewModel = ViewModelProviders.of(this,
                AppContainer.getInstance(getApplicationContext()).getArticleDetailsManager()).get(ArticleDetailViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // The WebView is emptied, detached from its container and then destroyed before
        // super.onDestroy.
        webView.removeAllViews();
        webContainer.removeView(webView);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A reused instance takes the new article's extras and loads its comments; onStart, which
     * follows, refreshes the header.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        articleId = intent.getStringExtra("extra_article_id");
        commentCount = intent.getIntExtra("extra_comment_count", -1);
        articleTitle = intent.getStringExtra("extra_article_title");
        webView.loadUrl(String.format("https://www.news.example/assets/themes/site/html/comment.html?encoding=b5&aid=%s", articleId));
    }

    public static void start(Context context, String articleUrl, String articleTitle,
            int commentCount, String articleId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("extra_article_id", articleId);
        intent.putExtra("extra_article_url", articleUrl);
        intent.putExtra("extra_comment_count", commentCount);
        intent.putExtra("extra_article_title", articleTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the header picks up values changed by onNewIntent; the add
        // button is hidden each time.
        super.onStart();
        commentCountView.setVisibility(View.VISIBLE);
        viewModel.getShareUrl();
        addCommentButton.setVisibility(View.GONE);
        // The count both picks the plural form and fills the number.
        commentCountView.setText(getResources().getQuantityString(R.plurals.n_comment, commentCount, commentCount));
        // An empty or missing title hides the title view.
        if (TextUtils.isEmpty(articleTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(articleTitle);
        }
    }
}
