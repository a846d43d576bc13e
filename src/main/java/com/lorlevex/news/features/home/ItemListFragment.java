/*
 * Shows one term's feed in a RecyclerView. onCreate reads the term code and pager flag from the
 * arguments, binds a CategoryPostsViewModel built for that code, and starts its posts and topics
 * streams. onViewCreated then wires the list, its video controller, paging on scroll, pull to
 * refresh, and the observers that push posts and hot topics into CategoryAdapter. Adapter
 * callbacks open article, partner, comment and topic screens, toggle likes and bookmarks, and
 * report a share when the chooser returns.
 */
package com.lorlevex.news.features.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ntdtv.news.R;
import com.lorlevex.news.MenuItemLabels;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.db.entities.HotTopicEntity;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BasePlayerFragment;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.CommentActivity;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.category.CategoryActivity;
import com.lorlevex.news.features.category.CategoryAdapter;
import com.lorlevex.news.features.category.CategoryPostsViewModel;
import com.lorlevex.news.features.home.components.HotTopicsAdapter;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;

/**
 * One page of the home pager: the posts of one term (CategoryActivity's feed in a fragment), with
 * pull to refresh, the next page on scroll and, on the top-posts page, the hot-topics strip.
 */
public class ItemListFragment extends BasePlayerFragment implements HotTopicsAdapter.OnTopicClickListener {
    // One list for the fragment's life, so the strip's adapter always sees the latest topics.
    private final ArrayList<HotTopicEntity> hotTopics = new ArrayList<>();
    private CategoryPostsViewModel viewModel;
    private CategoryAdapter adapter;
    private long shareId;

    /**
     * The term code is stored under "category" and read back in onCreate as savedPosition. That
     * value picks the view model's feed and the screen a tapped post opens.
     */
    public static ItemListFragment newInstance(int code, boolean inViewPager) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("category", code);
        args.putBoolean("viewpager_mode", inViewPager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedPosition = requireArguments().getInt("category");
        useDelayedSelector = requireArguments().getBoolean("viewpager_mode");
        // The factory from AppContainer builds the model for this term code, and the model is
        // scoped to this fragment, so each pager page keeps its own feed.
        viewModel = ViewModelProviders.of(this, AppContainer.getInstance(requireContext().getApplicationContext())
                .createCategoryPosts(savedPosition)).get(CategoryPostsViewModel.class);
        // Both calls must run here, before onViewCreated. observePosts creates viewModel.posts and
        // loadTopics assigns viewModel.topics, and both are observed there, where they would
        // otherwise still be null.
        viewModel.observePosts(false);
        viewModel.loadTopics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerContainer = view.findViewById(R.id.recycler_view);
        playbackController = new YoutubeHelperManager(getChildFragmentManager(), this);
        layoutManager = new LinearLayoutManager(getContext());
        playerContainer.setLayoutManager(layoutManager);
        setupPlayerSelector();
        adapter = new CategoryAdapter(getContext(), savedPosition, ImageLoaders.with(this), this, playbackController);
        adapter.setFeaturedListener(this);
        playerContainer.setAdapter(adapter);
        playerContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll. The view model loads the next page with its last request
                // once first + visible + 2 reaches the total, for example 14 + 4 + 2 against 20
                // rows.
                viewModel.onScrolled(layoutManager.findFirstVisibleItemPosition(), layoutManager.getChildCount(), layoutManager.getItemCount());
            }
        });
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull to refresh posts a new request without forcing a refresh and hides the spinner at
        // once, without waiting for the page.
        refreshLayout.setOnRefreshListener(() -> {
            viewModel.requestPage(false);
            refreshLayout.setRefreshing(false);
        });
        // The adapter gets a copy because the view model may insert the hot-topics row into the
        // emitted list itself.
        viewModel.posts.observe(getViewLifecycleOwner(), posts -> adapter.updateItems(new ArrayList<>(posts)));
        viewModel.topics.observe(getViewLifecycleOwner(), topics -> {
            // Clearing first replaces topics from an earlier emission instead of appending to
            // them.
            hotTopics.clear();
            hotTopics.addAll(topics);
            adapter.setHotTopics(hotTopics);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter goes with the view, but the view model stays, so a recreated view builds a
        // new adapter over the same feed.
        adapter.release();
        adapter = null;
    }

    @Override
    public void onTopicClicked(HotTopicEntity topic) {
        CategoryActivity.start(requireContext(), topic.termId, topic.title);
    }

    @Override
    public void onPostOpened(PostModel post) {
        // Term -998 opens the partner page with the post's body, link and that term's label. Other
        // terms open the article screen in detail-only mode, which loads no recommended posts and
        // does no paging.
        if (savedPosition == -998) {
            PartnerPostActivity.start(requireContext(), post.getBody(), post.getLink(), MenuItemLabels.labelsById.get(savedPosition));
        } else {
            ArticleDetailActivity.start(requireContext(), post, true);
        }
    }

    /**
     * Unpinned posts go through updatePost, which calls the repository's markAsRead with a
     * position of 0.
     */
    @Override
    public void onBookmarkClicked(PostModel post) {
        // The bookmark icon: pinned posts are unbookmarked, others bookmarked.
        if (post.isPinned()) viewModel.setBookmarked(post.getId(), false);
        else viewModel.updatePost(post.getId());
    }

    @Override
    protected void onPlayProgressUpdated(long postId, long position) {
        // The video holders report (item id, resume position).
        viewModel.saveProgress(postId, position);
    }

    @Override
    public void onPostAction(int position, int action) {
        final PostModel post = adapter.getItem(position);
        // Action 0 likes or unlikes, 1 shares and 2 opens comments.
        switch (action) {
            case 0:
                viewModel.toggleLike(post.getId());
                break;
            case 1:
                // The id is kept in a field because onActivityResult only sees the request code.
                // The share text is the title and the post body on two lines.
                shareId = post.getId();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, post.getTitle() + "\n" + post.getBody());
                share.setType("text/plain");
                startActivityForResult(Intent.createChooser(share, null), 11);
                break;
            case 2:
                // The comment page address is built from the site path of the post body, and the
                // count comes from the post's entity form.
                CommentActivity.start(requireContext(), String.format("https://www.comments.example/assets/themes/site/html/comment.html?encoding=b5&aid=%s", AppUtils.getSitePath(post.getBody())), post.getTitle(), post.toEntity().commentCount, Long.toString(post.getId()));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with code 11 reports a share of the last stored shareId, whatever resultCode
        // holds.
        if (requestCode == 11) {
            AppContainer.getInstance(requireContext()).getDataManager().sharePost(shareId);
        }
    }
}
