/*
 * Lists the posts of one category. onCreate reads the category id, post type and name from the
 * intent, then observes a CategoryPostsViewModel made by the AppContainer factory and builds the
 * RecyclerView. Each postList emission is stamped with the post type, has a placeholder item added
 * after every fifth post, and is passed to the adapter. Scrolling reports positions to
 * viewModel.onScrolled. Swipe-to-refresh re-registers the observers, and this requests the first
 * page again. Adapter callbacks open posts, change bookmarks and likes, share through a chooser
 * whose result records the share, and open comments.
 */
package com.lorlevex.news.features.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.MenuItemLabels;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BaseVideoActivity;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.CommentActivity;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.home.components.HotTopicsAdapter;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

public class CategoryActivity extends BaseVideoActivity implements HotTopicsAdapter.OnTopicClickListener {
    /**
     * Built once in onCreate and reused for every ad slot.
     */
    private PublisherAdRequest adReq;

    /**
     * On every scroll event it sends the first visible position, the visible child count and the
     * total item count to the ViewModel.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();

            viewModel.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void setupList() {

        // Uses categoryId, so it must run after onCreate has read the intent.
        layoutManager = new LinearLayoutManager(this);
        container.setLayoutManager(layoutManager);
        initPlayerSelector();
        adapter = new CategoryAdapter(this, categoryId, ImageLoaders.with(this), this, playerHolder);
        adapter.onPositionUpdated(lastPlayingPosition);
        adapter.setFeaturedListener(this);
        container.setAdapter(adapter);
        container.addOnScrollListener(new ScrollListener());
    }

    private CategoryPostsViewModel viewModel;
    private CategoryAdapter adapter;

    /**
     * Each call registers new observers and requests a page, so callers remove the old observers
     * first.
     */
    private void observePosts() {
        // obtain the app container
        AppContainer appContainer = AppContainer.getInstance(getApplicationContext());

        // obtain the ViewModel
        viewModel = ViewModelProviders.of(this, appContainer.createCategoryPosts(categoryId)).get(CategoryPostsViewModel.class);
        viewModel.requestPage(false);

        viewModel.postList.observe(this, rawPosts -> {
            // Null emissions are ignored and leave the current list shown.
            if (rawPosts == null) return;

            for (PostWrapper post : rawPosts) {
                // Sets postType on every wrapper to the intent value; start() gives none (-1), and
                // then each post keeps its own.
                if (postType != -1) applyPostType(post);
            }

            // The list is rebuilt from scratch on each emission.
            items.clear();
            int count = 0;
            for (PostWrapper post : rawPosts) {
                count++;
                items.add(post);
                // insert a placeholder item after every fifth post
                if (count % 5 == 0) {
                    SimplePostModel model = new SimplePostModel();
                    model.viewType = 68;
                    items.add(model);
                }
            }
            refreshAdapter();
        });
        viewModel.title.observe(this, (error) -> {
            // The repository's error message; null means no error.
            if(error == null) return;

            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
        });
    }

    private void applyPostType(PostWrapper wrapper) {
        wrapper.postEntity.postType = postType;
    }

    /**
     * Set in onPostAction before the chooser starts, and read back in onActivityResult.
     */
    private long shareId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 11 matches the share chooser launched in onPostAction. The share is recorded
        // whatever resultCode is.
        if (requestCode == 11) {
            AppContainer.getInstance(this).getDataManager().sharePost(shareId);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Intent i = getIntent();
        // Missing extras give -1 for the category id and the post type; start() never sets the
        // post type.
        categoryId = i.getIntExtra("extra_category_id", -1);
        postType = i.getIntExtra("extra_post_type", -1);
        categoryName = i.getStringExtra("extra_name");
        TextView titleView = findViewById(R.id.text_title);
        titleView.setText(categoryName.toUpperCase());
        adReq = new PublisherAdRequest.Builder().build();

        // Observers registered in onCreate get values only once the activity is started, so the
        // adapter made in setupList already exists when refreshAdapter runs.
        observePosts();

        container = findViewById(R.id.category_list);
        setupList();

        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(() -> {
            // Removed before re-registering, so each refresh leaves one postList and one title
            // observer.
            viewModel.postList.removeObservers(CategoryActivity.this);
            viewModel.title.removeObservers(CategoryActivity.this);
            // observePosts also calls requestPage(false), so a swipe reloads as well as
            // re-subscribing.
            observePosts();
            refreshLayout.setRefreshing(false);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A category opened while this screen is on top gets a new screen in this one's place.
        finish();
        startActivity(intent);
    }

    private void refreshAdapter() {
        adapter.updateItems(items);
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter before super.onDestroy and clears the reference.
        adapter.release();
        adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the screen; the item still goes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private ArrayList<PostModel> items = new ArrayList<>();

    private String categoryName;
    private int postType;
    private int categoryId;

    public static void start(Context context, int id, String name) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("extra_category_id", id);
        intent.putExtra("extra_name", name);
        // CLEAR_TOP with SINGLE_TOP sends a new category to an instance already on top through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void openPost(PostModel p) {
        // Category id -998 opens PartnerPostActivity with the post's body, link and the label
        // stored for that id; every other category opens ArticleDetailActivity.
        if (categoryId == -998) {
            PartnerPostActivity.start(this, p.getBody(), p.getLink(), MenuItemLabels.labelsById.get(categoryId));
        } else {
            ArticleDetailActivity.start(this, p, true);
        }
    }

    @Override
    public void onPostOpened(PostModel post) {
        openPost(post);
    }

    @Override
    public void onBookmarkClicked(PostModel post) {
        // The bookmark icon: pinned posts are unbookmarked, others bookmarked.
        if (post.isPinned()) viewModel.setBookmarked(post.getId(), false);
        else viewModel.updatePost(post.getId());
    }

    @Override
    public void updatePlaybackPosition(long postId, long positionMs) {
        // The video holders report (item id, resume position).
        viewModel.saveProgress(postId, positionMs);
    }

    @Override
    public void onTopicClicked(HotTopicEntity topic) {
        // Goes through start, so the topic opens as a new category screen in place of this one.
        start(this, topic.termId, topic.title);
    }

    @Override
    public void onAdLoaded(FrameLayout holder, PublisherAdView adView, int position) {
        // Every slot loads with the same shared request.
        adView.loadAd(adReq);
    }

    @Override
    public void onPostAction(int position, int action) {
        final PostModel post = adapter.getItem(position);
        // Action 0 toggles the like, 1 shares and 2 opens comments; any other value is ignored.
        switch (action) {
            case 0:
                viewModel.toggleLike(post.getId());
                break;
            case 1:
                shareId = post.getId();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                final PostWrapper pw = (PostWrapper) post;

                share.putExtra(Intent.EXTRA_TEXT, pw.postEntity.title + "\n" + pw.postEntity.link);
                share.setType("text/plain");

                // Request code 11 is what onActivityResult checks to record the share.
                startActivityForResult(Intent.createChooser(share, null), 11);
                break;
            case 2:
                // Passes the comment URL, the post title, its entity's comment count and its id as
                // a string.
                CommentActivity.start(this, String.format("https://www.comments.example/assets/themes/site/html/comment.html?encoding=b5&aid=%s", AppUtils.getSitePath(post.getBody()), viewModel.getTitle()), post.getTitle(), post.toEntity().commentCount, Long.toString(post.getId()));
                break;
        }
    }
}
