/*
 * Shows search results for a keyword taken from the launching intent, in a list that can also hold
 * inline video players and ad slots. startSearch gets a SearchViewModel for the keyword, starts
 * the search, and on each results update rebuilds the item list, with an ad slot after every fifth
 * result, before passing it to the adapter. Swipe-to-refresh and a new intent remove the old
 * observers and start over. Scrolling asks the view model to fetch more near the end of the list.
 * When resumed with a keyword that parses as a number, the screen opens that article instead and
 * closes.
 */
package com.lorlevex.news.features.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BaseVideoActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.lorlevex.news.server.response.RawPostSearchResult;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

public class SearchActivity extends BaseVideoActivity {

    private String keyword;
    private CategoryAdapter adapter;
    private ArrayList<PostModel> items = new ArrayList<>();
    private SearchViewModel viewModel;
    private PublisherAdRequest adRequest;

    private void startSearch() {
        // The keyword is also the ViewModelProvider key, so each distinct keyword gets its own
        // view model and a repeated keyword gets back the stored one.
        viewModel = ViewModelProviders.of(this, AppContainer.getInstance(getApplicationContext()).createSearchManager(keyword)).get(keyword, SearchViewModel.class);
        // reload only sets the query; the mapped results are computed once the observer below
        // becomes active.
        viewModel.reload();
        viewModel.results.observe(this, list -> {
            if (list == null) return;
            // The whole list is rebuilt on every update rather than appended to.
            items.clear();
            int index = 0;
            for (RawPostSearchResult item : list) {
                index++;
                items.add(item);
                // add ad banner in every 5th article
                if (index %5 == 0) {
                    // For example, 12 results give 14 items, with an entry of viewType 68 after
                    // the 5th and the 10th result.
                    SimplePostModel adModel = new SimplePostModel();
                    adModel.viewType = 68;
                    items.add(adModel);
                }
            }
            refreshAdapter();
        });
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(this);
        container.setLayoutManager(layoutManager);

        initPlayerSelector();

        adapter = new SearchAdapter(this, items, ImageLoaders.with(this), this, playerHolder);
        adapter.onPositionUpdated(
                lastPlayingPosition);
        adapter.setClickListener(this);
        container.setAdapter(adapter);
        container.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This runs on every scroll event, so the view model may be asked to load more
                // many times near the end.
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                final int visibleItemCount = layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                viewModel.loadMoreIfNeeded(visibleItemCount, totalItemCount, firstVisibleItem);
            }
        });
    }

    private void refreshAdapter() {
        adapter.updateItems(items);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        keyword = getIntent().getStringExtra("extra_keyword");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView titleText = findViewById(R.id.text_title);
        titleText.setText(getText(R.string.search_results));
        adRequest = new PublisherAdRequest.Builder()
                        .build();
        // The observer set up here runs only once the activity is started, after setupList below
        // has created the adapter it updates.
        startSearch();

        container = findViewById(R.id.category_list);
        setupList();

        final SwipeRefreshLayout mSwipeRefreshLayout =
                findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The same keyword returns the same view model, so without this each refresh would add
            // another observer to the same results.
            viewModel.results.removeObservers(this);
            startSearch();
            // The spinner is cleared at once, not when new results arrive.
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * A new search reaching this screen while it is on top: its keyword replaces the old one, here
     * and for onResume, and its results replace the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        keyword = intent.getStringExtra("extra_keyword");
        // Observers are removed from the old keyword's view model before startSearch replaces
        // viewModel.
        viewModel.results.removeObservers(this);
        startSearch();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the base class's own teardown.
        adapter.release();
        adapter = null;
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the keyword from the current intent, which onNewIntent may have replaced.
        keyword = getIntent().getStringExtra("extra_keyword");
        // Long.parseLong throws NumberFormatException on non-numeric or null text, and the catch
        // keeps the search screen: "12345" opens article 12345, but "news" stays here.
        try {
            // a numeric keyword opens the article with that id
            long id = Long.parseLong(keyword);
            Intent detailIntent = new Intent(this, ArticleDetailActivity.class);
            detailIntent.putExtra("extra_article_id", id);
            startActivity(detailIntent);
            // The search screen finishes after starting the article, so it does not stay under the
            // article in the back stack.
            finish();
        } catch (Exception e) {
            // not an article id
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("extra_keyword", keyword);
        // With SINGLE_TOP, an instance already on top is reused rather than a second one being
        // stacked; onNewIntent then searches the new keyword.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override public void onPostOpened(PostModel model) {
        ArticleDetailActivity.start(this, model.getId(), false, false);
    }

    @Override protected void updatePlaybackPosition(long playbackPosition, long playbackDuration) {
        // Playback progress reported by the base class is passed on to the view model.
        viewModel.onProgress(playbackPosition, playbackDuration);
    }

    @Override public void onAdLoaded(FrameLayout container, PublisherAdView adView, int index) {
        // Every ad slot loads with the one request built in onCreate.
        adView.loadAd(adRequest);
    }
}
