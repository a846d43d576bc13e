/*
 * Shows one article as rows in a RecyclerView and keeps those rows in step with three LiveData
 * streams: the article itself, its recommended posts and the article meter. start puts the article
 * id and a detail-only flag into the intent, and onCreate reads them, builds the list and adapter,
 * then asks ArticleDetailViewModel to load the post. Each observer changes
 * postMapper.displayItems, and updateList hands that list to the adapter. The meter is requested
 * only once a post with content arrives. An expired meter collapses the body to FREE_ROWS rows,
 * and the read-all row then opens the subscription plans.
 */
package com.lorlevex.news.features.articledetails;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ntdtv.news.R;
import com.lorlevex.news.AppPreferences;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BaseVideoActivity;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.subscription.SubscriptionPlansActivity;
import com.lorlevex.news.helpers.LayoutHelper;
import com.lorlevex.news.utils.image.ImageLoaders;
import com.lorlevex.news.utils.image.NewsUtils;
import com.lorlevex.news.view.PreCachingLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Article detail screen that shows one post as a list of rows through ArticleAdapter. It also
 * receives the adapter's read-all and item-click callbacks. The container, layoutManager and
 * playerHolder fields come from BaseVideoActivity.
 */
public class ArticleDetailActivity
        extends
        BaseVideoActivity
        implements
        ArticleAdapter.ReadAllListener,
        ArticleAdapter.ItemClickListener {

    private static final String TAG = ArticleDetailActivity.class.getSimpleName();

    /**
     * Owns displayItems, the list on screen; every observer changes it and then calls updateList.
     */
    private ArticleItemBuilder postMapper;
    private ArticleAdapter    adapter;

    private ArticleDetailViewModel viewModel;
    private ArticleMeterViewModel meterViewModel;

    /**
     * Empty until the first updateList, which points it at postMapper.displayItems; onItemClick
     * and the text-size dialog read it.
     */
    private ArrayList<PostModel> items = new ArrayList<>();

    /**
     * Null until prepareShare runs for the first post with content.
     */
    private Intent shareIntent;

    /**
     * -1 when the intent has no id extra.
     */
    private long articleId;

    private EditText commentEdit;

    /**
     * When true, the toolbar shows a fixed title, no paging listener is added and loadPost gets
     * false.
     */
    private boolean detailOnly;

    /**
     * The size the adapter draws text at, and the pending choice while the text-size dialog is
     * open: 16, 18 or 22.
     */
    private int textSize;

    /**
     * Rows left above the read-all row once the meter has expired: the first page marker and the
     * first two body rows.
     */
    private static final int FREE_ROWS = 3;

    public static void start(Context context, PostModel post, boolean detailOnly) {
        // No clearTop, so each call stacks a new screen; onPostOpened relies on this to open an
        // article above the current one.
        start(context, post.getId(), false, detailOnly);
    }

    /**
     * clearTop reuses an instance already in the task, as the other screens' start methods do.
     */
    public static void start(Context context, long articleId, boolean clearTop, boolean detailOnly) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // These keys must match the ones onCreate reads back.
        intent.putExtra("extra_article_id", articleId);
        intent.putExtra("extra_article_detail_only", detailOnly);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Radio taps only set textSize; Apply saves it and rebinds the list, Cancel restores the
     * stored size.
     */
    private void showTextSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.change_text_size);
        RadioButton smallRb = dialog.findViewById(R.id.small_button);
        RadioButton normalRb = dialog.findViewById(R.id.normal_button);
        RadioButton largeRb = dialog.findViewById(R.id.large_button);
        TextView cancelBtn = dialog.findViewById(R.id.cancel_btn);
        TextView applyBtn = dialog.findViewById(R.id.apply_btn);

        // The stored size defaults to 18; a stored value other than 16, 18 or 22 leaves no button
        // checked.
        int size = AppPreferences.getPrefInt(this, "text_size", 18);

        smallRb.setChecked(size == 16);
        normalRb.setChecked(size == 18);
        largeRb.setChecked(size == 22);

        smallRb.setOnClickListener(v -> {
            textSize = 16;
        });
        normalRb.setOnClickListener(v -> {
            textSize = 18;
        });
        largeRb.setOnClickListener(v -> {
            textSize = 22;
        });
        cancelBtn.setOnClickListener(v -> {
            // Resets the pending size, so a later Apply with no taps saves the stored size again.
            textSize = size;
            dialog.dismiss();
        });
        applyBtn.setOnClickListener(v -> {
            AppPreferences.putIntPref(this, "text_size", textSize);
            // A fresh adapter over the current rows and the same playerHolder; setAdapter then
            // rebinds every row at the new size.
            adapter = new ArticleAdapter(this, items, ImageLoaders.with(this), this,
                    this, this, playerHolder);
            adapter.setTextSize(textSize);
            container.setAdapter(adapter);
            dialog.dismiss();
        });

        dialog.show();
    }

    private void shareArticle() {
        if (shareIntent == null) {
            return;
        }
        // Does nothing while shareIntent is still null.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_article_chooser)));
    }

    @Override
    public void onEndArticleClicked() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        Intent intent = getIntent();
        // -1 when the intent has no id extra.
        articleId = intent.getLongExtra("extra_article_id", -1);
        detailOnly = intent.getBooleanExtra("extra_article_detail_only", false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        textSize = AppPreferences.getPrefInt(this, "text_size", 18);
        TextView title = findViewById(R.id.text_title);
        // -1 when absent; it picks the title below and the adapter's category icon override.
        int postType = intent.getIntExtra("extra_post_type", -1);
        String titleStr = intent.getStringExtra("extra_toolbar_title");
        // Title order: the fixed detail string in detail-only mode, then the toolbar-title extra,
        // then the generic string when there is no post type, else the category label. For
        // example, with no title extra and a post type of 3, NewsUtils.getCategoryLabel(3) is
        // shown.
        if (detailOnly) {
            title.setText(getString(R.string.article_detail));
        } else {
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            } else if (postType == -1) {
                title.setText(getString(R.string.article_details));
            } else {
                title.setText(NewsUtils.getCategoryLabel(postType));
            }
        }
        commentEdit = findViewById(R.id.article_comment);
        container = findViewById(R.id.article_detail_list);
        // The layout manager must be set before addPagingListener, which reads it back from the
        // RecyclerView.
        layoutManager = new PreCachingLayoutManager(this);
        ((PreCachingLayoutManager) layoutManager).setExtraLayoutSpace(LayoutHelper.getExtraLayoutSpace(this));
        container.setLayoutManager(layoutManager);
        addPagingListener(container);
        initPlayerSelector();
        // playerHolder must exist before the adapter, which receives it.
        playerHolder = new YoutubeHelperManager(getSupportFragmentManager(), this);
        adapter = new ArticleAdapter(this, items, ImageLoaders.with(this), this,
                this, this, playerHolder);
        adapter.setTextSize(textSize);
        adapter.setCategoryIconOverride(postType);
        container.setAdapter(adapter);

        viewModel = ViewModelProviders.of(this,
                AppContainer.getInstance(getApplicationContext()).getArticleDetailsManager()).get(ArticleDetailViewModel.class);
        postMapper = new ArticleItemBuilder(this);

        if (detailOnly) {
            viewModel.loadPost(articleId, false);
        } else {
            viewModel.loadPost(articleId, true);
        }
        // Stores the post and, outside detail-only mode, loads its recommended posts, which the
        // paging listener extends on scroll.
        viewModel.selectArticle(articleId, !detailOnly);
        // The stored comment count, which the comment page is handed.
        viewModel.commentCount.observe(this, count -> { });
        // A null list is ignored. Row building starts at offset 0, and an already expired meter
        // replaces the rows with the collapsed body.
        viewModel.postList.observe(this, posts -> {
            if (posts == null) {
                return;
            }
            ArticleListState state = postMapper.loadRecommended(posts, 0);
            updateList(isMeterExpired() ? postMapper.collapseBody(FREE_ROWS) : state);
        });

        viewModel.currentPost.observe(this, new Observer<PostWrapper>() {
            @Override
            public void onChanged(PostWrapper postWrapper) {
                // Nulls and posts without content JSON are skipped, so the share intent and the
                // meter wait for real content.
                if (postWrapper == null) {
                    return;
                }
                Log.i(TAG, "getPostDetailsData: " + postWrapper);

                if (postWrapper.postEntity.contentJson == null) {
                    return;
                }

                // The state is rebuilt from this wrapper; updateList then shows the builder's
                // displayItems.
                ArticleListState articleListState = postMapper.loadPost(postWrapper, false, detailOnly);

                updateList(articleListState);
                prepareShare(postWrapper);
                // The read of the article on screen goes to the read stats (the Me tab's History).
                AppContainer.getInstance(getApplicationContext()).getDataManager().reportReadProgress(postWrapper.getId(), 0, 0f);
                // One meter request per article; its states arrive through the observers below.
                meterViewModel.setupMeter(String.valueOf(postWrapper.getId()));
            }
        });

        // Assigned after the currentPost and postList observers are registered. LiveData calls
        // observers only once the activity is started, so those callbacks, which use
        // meterViewModel, run after this line.
        meterViewModel = ViewModelProviders.of(this).get(ArticleMeterViewModel.class);
        // The meter states act only on an article already on screen.
        meterViewModel.meterState.observe(this, state -> {
            // Runs before the empty check, so the menu's JSON item follows every state change,
            // even before content arrives.
            invalidateOptionsMenu();
            if (postMapper.displayItems.isEmpty()) {
                return;
            }
            // Active shows the meter message as a long toast; expired cuts the list back to
            // FREE_ROWS rows.
            if (state == ArticleMeterViewModel.MeterState.METER_ACTIVE) {
                Toast.makeText(this, meterViewModel.meterMessage, Toast.LENGTH_LONG).show();
            } else if (state == ArticleMeterViewModel.MeterState.METER_EXPIRED) {
                updateList(postMapper.collapseBody(FREE_ROWS));
            }
        });
        // Ads are the page-marker rows (68): shown or left out. An expired article stays collapsed.
        meterViewModel.adsState.observe(this, ads -> {
            if (postMapper.displayItems.isEmpty() || isMeterExpired()) {
                return;
            }
            // Both branches change the builder's rows, then updateList(null) rebinds them; the
            // argument is not read.
            if (ads == ArticleMeterViewModel.AdsVisibility.SHOW_ADS) {
                postMapper.rebuildDisplayList();
                updateList(null);
            } else if (ads == ArticleMeterViewModel.AdsVisibility.HIDE_ADS) {
                postMapper.removeMarkerItems();
                updateList(null);
            }
        });
    }

    private boolean isMeterExpired() {
        // False while the meter has no state yet (null).
        return meterViewModel.meterState.getValue() == ArticleMeterViewModel.MeterState.METER_EXPIRED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_detail_menu, menu);
        // An expired meter keeps the body closed, the JSON view included.
        menu.findItem(R.id.test_json).setVisible(!isMeterExpired());
        return true;
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the field is then cleared.
        adapter.release();
        adapter = null;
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
            case R.id.menu_item_bookmark:
                // Always passes true, and the toast shows at once without waiting for the update.
                viewModel.updateFavorite(articleId, true);
                Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
                break;
            case R.id.test_json:
                Intent jsonIntent = new Intent(this, TestJsonFormatActivity.class);
                // The JSON screen gets the same id key this screen reads.
                jsonIntent.putExtra("extra_article_id", articleId);
                startActivity(jsonIntent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onReadAllClicked() {
        // Once the meter has expired, the read-all row offers the subscription plans instead of
        // the rest of the body.
        if (isMeterExpired()) {
            startActivity(new Intent(this, SubscriptionPlansActivity.class));
            return;
        }
        // Outside the expired case, the builder inserts the rest of the body and the whole list is
        // rebound.
        postMapper.insertBody();
        adapter.notifyDataSetChanged();
    }

    /**
     * Has the View parameter of a layout onClick handler. Does nothing until a post has loaded;
     * the comment URL is built from the post body's site path, and the id is passed as a string.
     */
    public void openCommentPage(View v) {
        PostWrapper post = viewModel.currentPost.getValue();
        if (post == null) {
            return;
        }
        CommentActivity.start(this, String.format("https://www.comments.example/assets/themes/site/html/comment.html?encoding=b5&aid=%s", AppUtils.getSitePath(post.getBody())), post.getTitle(), viewModel.getCommentCount(), Long.toString(post.getId()));
    }

    private void prepareShare(PostWrapper postWrapper) {
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // Shares title and link on separate lines as plain text.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                postWrapper.postEntity.title + "\n" +
                        postWrapper.postEntity.link);

    }

    @Override
    public void onPostOpened(PostModel postModel) {
        // Opens the tapped post detail-only, stacked above this one.
        ArticleDetailActivity.start(this, postModel, true);
    }

    @Override
    protected void updatePlaybackPosition(long postId, long positionMs) {
        // Saves the playback position for the post that owns the player.
        viewModel.savePostStatus(postId, positionMs);
    }

    private void addPagingListener(RecyclerView postRecyclerView) {
        // Only outside detail-only mode. Each scroll event passes the visible, last-visible and
        // total counts, and the view model decides whether to load more.
        if (!detailOnly) {
            LinearLayoutManager finalLayoutManager = (LinearLayoutManager) postRecyclerView.getLayoutManager();
            postRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = finalLayoutManager.getItemCount();
                    int visibleItemCount = finalLayoutManager.getChildCount();
                    int lastVisibleItemPosition = finalLayoutManager.findLastVisibleItemPosition();

                    viewModel.loadMoreIfNeeded(visibleItemCount, lastVisibleItemPosition, totalItemCount);
                }
            });
        }
    }

    private void updateList(ArticleListState articleListState) {
        // The argument is not read: the rows always come from postMapper.displayItems, followed by
        // a full rebind.
        items = postMapper.displayItems;
        adapter.updateItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tapped photo opens the article's photos full screen (PhotoFullAdapter); a tap on a photo
     * closes them.
     */
    @Override
    public void onItemClick(View view, PostModel postModel, int position) {
        // Collects the tapped row plus every image and figure row, in list order; indexOf then
        // picks the start page. For example, rows [text, image A, text, figure B] with B tapped
        // give photos [A, B] and page 1.
        List<PostModel> photos = new ArrayList<>();
        for (PostModel item : items) {
            // Image (44) and figure (52) rows carry their image URL in getCategory().
            if (item == postModel || item.getViewType() == ArticleAdapter.TYPE_IMAGE
                    || item.getViewType() == ArticleAdapter.TYPE_FIGURE_IMAGE) photos.add(item);
        }
        ViewPager pager = new ViewPager(this);
        // The pager is created in code, so it gets a generated id instead of one from a layout.
        pager.setId(View.generateViewId());
        PhotoFullAdapter photoAdapter = new PhotoFullAdapter(pager, ImageLoaders.with(this));
        Dialog dialog = new Dialog(this, R.style.VideoFullscreenTheme);
        photoAdapter.setListener(dialog::dismiss);
        photoAdapter.setPosts(photos);
        photoAdapter.setLoaded(true);
        pager.setAdapter(photoAdapter);
        pager.setCurrentItem(photos.indexOf(postModel));
        dialog.setContentView(pager);
        dialog.show();
    }
}
