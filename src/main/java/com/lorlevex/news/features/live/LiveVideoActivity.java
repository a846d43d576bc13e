/*
 * Shows a live stream screen. When the stream has an embedded player it plays in a WebView;
 * otherwise a list shows a single "stream has ended" paragraph. onCreate wires the toolbar, the
 * WebView with a FullscreenWebChromeClient and the ArticleAdapter list. It then gets a
 * LiveViewModel from the AppContainer factory, loads the stream and observes it. Each VideoInfo
 * that arrives goes through LiveStreamParser, and whether its URL is empty picks the path. The
 * fullscreen listener switches window flags and the app bar, and back or up navigation checks the
 * same client first.
 */
package com.lorlevex.news.features.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.articledetails.ArticleAdapter;
import com.lorlevex.news.server.response.VideoInfo;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

/**
 * The activity implements both adapter listener interfaces so it can pass itself to the adapter;
 * the three callbacks below do nothing here.
 */
public class LiveVideoActivity extends AppCompatActivity implements ArticleAdapter.ReadAllListener, ArticleAdapter.ItemClickListener {

    private AppBarLayout appBar;
    private VideoEnabledWebView webView;
    private View nonVideoView;

    private ArticleAdapter articleAdapter;
    private ArrayList<PostModel> items = new ArrayList<>();
    private TextView titleView;

    @Override
    public void onItemClick(View v, PostModel item, int pos) {
        // empty method
    }

    @Override
    public void onReadAllClicked() {
        // empty method
    }

    @Override
    public void onEndArticleClicked() {
        // empty method
    }

    /**
     * setSystemUiVisibility replaces the whole value, so these flags override the LOW_PROFILE flag
     * the listener set just before calling this.
     */
    private void enterFullscreen() {
        appBar.setExpanded(false);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Only the app bar is restored here; the listener has already reset the system UI to VISIBLE
     * and cleared the window flags.
     */
    private void exitFullscreen() {
        appBar.setExpanded(true);
    }

    /**
     * Assigned in onCreate and read by onBackPressed, so back handling relies on onCreate having
     * run.
     */
    private FullscreenWebChromeClient fullscreenClient;

    @Override
    public void onBackPressed() {
        // While the client reports fullscreen, the back press is swallowed. Otherwise it first
        // steps back through WebView history and only leaves the activity when there is none.
        if (!fullscreenClient.isFullscreen()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);

        Intent intent = getIntent();
        Toolbar toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView spinnerTitle = findViewById(R.id.text_title);
        // The title falls back to the article_details string when the extra is null or empty.
        // start never sets extra_clear_notif, so launches through it read false.
        String title = intent.getStringExtra("extra_toolbar_title");
        boolean clearNotif = intent.getBooleanExtra("extra_clear_notif", false);
        if (!TextUtils.isEmpty(title)) {
            spinnerTitle.setText(title);
        } else {
            spinnerTitle.setText(getString(R.string.article_details));
        }

        webView = findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.BLACK);

        nonVideoView = findViewById(R.id.nonVideoLayout);
        ViewGroup videoView = findViewById(R.id.videoLayout);

        // The client is given the non-video layout, the video container, null and the WebView;
        // progress updates are overridden to do nothing.
        fullscreenClient = new FullscreenWebChromeClient(nonVideoView, videoView, null, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // empty
            }
        };

        fullscreenClient.setFullscreenListener(new FullscreenWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                // Flags are ORed into the current attributes so other window flags survive; the
                // exit branch clears only FULLSCREEN and KEEP_SCREEN_ON with AND NOT.
                if (fullscreen) {
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    enterFullscreen();
                } else {
                    android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);

                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
                    exitFullscreen();
                }
            }
        });

        webView.setWebChromeClient(fullscreenClient);

        // The loaded page includes the player script, which only runs with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Initialize the RecyclerView.
        RecyclerView articleDetail = findViewById(R.id.article_detail_list);
        articleDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the empty items list; text size and the category icon override
        // are set before it is attached.
        articleAdapter = new ArticleAdapter(this, items, ImageLoaders.with(this), null, this, this, null);
        articleAdapter.setTextSize(18);
        articleAdapter.setCategoryIconOverride(-1);

        articleDetail.setAdapter(articleAdapter);

        titleView = findViewById(R.id.article_detail_title);


        AppContainer container = AppContainer.getInstance(getApplicationContext());

        // ViewModelProviders returns the same LiveViewModel for this activity across configuration
        // changes, built through the container's factory.
        LiveViewModel viewModel = ViewModelProviders.of(this, container.createLiveStreamProvider()).get(LiveViewModel.class);

        // Must come before observe, because streamData is only assigned in loadStream; observing
        // first would dereference a null field.
        viewModel.loadStream();

        viewModel.streamData.observe(this, new Observer<VideoInfo>() {
            @Override
            public void onChanged(@Nullable VideoInfo videoInfo) {
                // Null emissions are ignored, leaving the current screen contents in place.
                if (videoInfo == null) {
                    return;
                }

                LiveStreamParser parser = new LiveStreamParser(videoInfo);

                titleView.setText(videoInfo.title);
                String videoUrl = parser.extractVideoUrl();

                // buildUpon keeps the query parameters the URL already has and adds playsinline=0
                // after them.
                if (!TextUtils.isEmpty(videoUrl)) {
                    Uri uri = Uri.parse(videoUrl);
                    uri = uri.buildUpon()
                            .appendQueryParameter("playsinline", "0")
                            .build();

                    // The top padding of 56.25% is 9/16 of the width, which keeps a 16:9 box, and
                    // the absolutely positioned iframe fills it.
                    String frame = "<div style=\"padding:56.25% 0 0 0;position:relative;\"><iframe src=\"" + uri.toString() + "\" style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" frameborder=\"0\" allow=\"autoplay; fullscreen\" allowfullscreen></iframe></div><script src=\"https://player.vimeo.com/api/player.js\"></script>";


                    // The markup is loaded with the player host as base URL, so the page gets that
                    // origin instead of a blank one; no history URL is recorded.
                    webView.loadDataWithBaseURL(
                            "https://player.vimeo.com/",
                            frame,
                            "text/html",
                            "utf-8",
                            null);
                } else {
                    // With no player URL the video area is hidden and the list receives one
                    // paragraph; notifyDataSetChanged makes it redraw after updateItems.
                    nonVideoView.setVisibility(View.GONE);

                    ArrayList<PostModel> models = parser.buildPostList(getString(R.string.live_stream_has_ended));

                    articleAdapter.updateItems(models);
                    articleAdapter.notifyDataSetChanged();
                }

            }
        });

        // Runs after the observer is registered; with clearNotif false it does nothing.
        viewModel.updateSubscription(2299018, clearNotif);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing and resuming the WebView with the activity makes its content follow the activity
        // lifecycle.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running instance and clears the activities above
     * it rather than stacking a new copy.
     */
    public static void start(Context context, String title) {
        Intent postIntent = new Intent(context, LiveVideoActivity.class);
        postIntent.putExtra("extra_toolbar_title", title);
        postIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        postIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(postIntent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same back logic, so it does nothing in fullscreen and
        // otherwise steps back in web history first.
        onBackPressed();
        return true;
    }
}
