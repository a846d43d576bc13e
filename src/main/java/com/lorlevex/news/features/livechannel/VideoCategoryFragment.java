/*
 * Shows a category's post feed with inline video playback, inserts an ad placeholder row after
 * every fifth post, and handles like, share, comment and bookmark actions. onCreate reads the
 * arguments, creates the CategoryPostsViewModel and starts observing it, before any view exists.
 * onViewCreated builds the recycler and hooks up pull-to-refresh, which re-registers that
 * observer. Each new emission rebuilds posts in place, and cachedPosts skips emissions equal to
 * the previous one. Sharing stores the post id in pendingPostId and reports the share once the
 * chooser returns in onActivityResult.
 */
package com.lorlevex.news.features.livechannel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.data.UserRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.BasePlayerFragment;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.articledetails.CommentActivity;
import com.lorlevex.news.features.category.CategoryPostsViewModel;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.livechannel.adapters.FeedAdapter;
import com.lorlevex.news.features.livechannel.handlers.YoutubeHelperManager;
import com.lorlevex.news.helpers.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoCategoryFragment extends BasePlayerFragment {
  /**
   * The adapter's own list, holding PostWrapper rows and SimplePostModel ad rows; it is cleared
   * and refilled in place, never reassigned.
   */
  private ArrayList<PostModel> posts = new ArrayList<>();
  private FeedAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  private CategoryPostsViewModel viewModel;
  /**
   * The last list that was processed; an emission equal by Objects.equals causes no rebuild.
   */
  private List<PostWrapper> cachedPosts;
  private long pendingPostId;
  private PublisherAdRequest adRequest;

  private void observePosts() {
    AppContainer appContainer =
        AppContainer.getInstance(getContext().getApplicationContext());
    ViewModelProvider.Factory categoryViewModelFactory =
        appContainer.createCategoryPosts(savedPosition);

    viewModel =
        ViewModelProviders.of(this, categoryViewModelFactory).get(CategoryPostsViewModel.class);

    viewModel.observePosts(true);
    // The owner is the fragment, not the view, so the observer outlives views; the refresh handler
    // removes it before calling this method again, which avoids a second observer.
    viewModel.postList.observe(
        this,
        newPosts -> {
          if (newPosts == null || Objects.equals(newPosts, cachedPosts)) return;

          cachedPosts = newPosts;
          posts.clear();
          int index = 0;
          for (PostWrapper wrapper : newPosts) {
            // index counts posts only and rises before the check, so ads follow posts 5, 10, 15
            // and so on; ten posts give twelve rows.
            index++;
            posts.add(wrapper);

            // an ad slot after every fifth post
            if (index % 5 == 0) {
              SimplePostModel model = new SimplePostModel();
              model.viewType = 68;
              // Ids -5, -10 and so on keep ad rows distinct from one another.
              model.postId = index * -1;
              posts.add(model);
            }
          }

          adapter.setItems(posts);
        });
  }

  /**
   * Relies on the view model created in onCreate. The adapter is seeded with whatever list the
   * view model already holds, unless posts still holds the feed of an earlier view.
   */
  private void setupRecycler() {
    HomeActivity activity = (HomeActivity) getActivity();

    if (activity != null) {
      List<PostWrapper> list = viewModel.postList.getValue();
      if (list == null) {
        list = new ArrayList<>();
      }
      // The retained fragment keeps posts across views, so the list is seeded only when empty; a
      // list seeded here has no ad rows until the next emission rebuilds it.
      if (posts.isEmpty()) posts.addAll(list);
      // A new playback controller is made for each view, tied to this fragment's child fragment
      // manager.
      playbackController = new YoutubeHelperManager(getChildFragmentManager(), this);
      layoutManager = new LinearLayoutManager(getContext());
      playerContainer.setLayoutManager(layoutManager);
      setupPlayerSelector();
      adapter = new FeedAdapter(getContext(), savedPosition, posts, playbackController, playerContainer);
      adapter.setListener(this);
      playerContainer.setAdapter(adapter);
      playerContainer.setCacheManager(adapter);
      playerContainer.addOnScrollListener(
          new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              super.onScrolled(recyclerView, dx, dy);
              int totalItemCount = layoutManager.getItemCount();
              int visibleItemCount = layoutManager.getChildCount();
              int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

              viewModel.onScrolled(visibleItemCount, lastVisibleItemPosition, totalItemCount);
            }
          });
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The fragment outlives its view, so the adapter and refresh listener are let go here.
    adapter.setListener((PostAdapterCallbacks) null);
    adapter.clear();
    adapter = null;
    refreshLayout.setOnRefreshListener(null);
    refreshLayout = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // A page is requested only while nothing has been loaded yet.
    if (posts.isEmpty()) {
      if (viewModel != null) viewModel.requestPage(true);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public static VideoCategoryFragment newInstance(int categoryId, boolean showAsStandalone) {
    VideoCategoryFragment fragment = new VideoCategoryFragment();
    Bundle args = new Bundle();
    args.putInt("category", categoryId);
    // showAsStandalone is stored under "viewpager_mode" and read into useDelayedSelector in
    // onCreate.
    args.putBoolean("viewpager_mode", showAsStandalone);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);

    if (getArguments() != null) {
      savedPosition = getArguments().getInt("category");
      useDelayedSelector = getArguments().getBoolean("viewpager_mode");
    }
    // One request is built per fragment and reused for every ad view in onAdLoaded.
    adRequest = new PublisherAdRequest.Builder().build();
    observePosts();
  }

  @Override
  public void onPostOpened(PostModel post) {
    super.onPostOpened(post);
    ArticleDetailActivity.start(getActivity(), post, false);
  }

  @Override
  public void onPlayProgressUpdated(long postId, long position) {
    viewModel.saveProgress(postId, position);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_video_category_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    playerContainer = view.findViewById(R.id.recycler_view);
    setupRecycler();
    refreshLayout = view.findViewById(R.id.refresh_layout);
    refreshLayout.setOnRefreshListener(
            () -> {
              // The view model comes back from the same provider, so only the observer is
              // replaced; the spinner is hidden right away, not when data arrives.
              viewModel.postList.removeObservers(this);
              observePosts();
              refreshLayout.setRefreshing(false);
            });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onPostClicked(
      RecyclerView.ViewHolder holder, View view, PostModel article, int position) {
    super.onPostClicked(holder, view, article, position);
  }

  @Override
  public void onPostAction(int position, int action) {
    super.onPostAction(position, action);
    PostModel item = adapter.getVideoItem(position);

    AppContainer appContainer = AppContainer.getInstance(getContext());
    PostRepository appDataManager = appContainer.getDataManager();
    UserRepository userManager = appContainer.getUserRepository();
    switch (action) {
      case 0:
        // Action 0 toggles the like state.
        appDataManager.toggleLike(item.getId());
        break;
      case 1:
        // Kept for onActivityResult, which gets no post id back from the chooser.
        pendingPostId = item.getId();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The cast throws ClassCastException for any item that is not a PostWrapper.
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                ((PostWrapper) item).postEntity.title + "\n" + ((PostWrapper) item).postEntity.link);
        sharingIntent.setType("text/plain");

        Intent intent = Intent.createChooser(sharingIntent, null);
        // Request code 11 is the one onActivityResult checks for.
        startActivityForResult(intent, 11);
        break;

      case 2:
        if (getContext() == null) return;

        String body = String.format("https://comments.example/assets/themes/default/html/comment.html?encoding=b5&aid=%s", AppUtils.getSitePath(item.getBody()), userManager.getAccessToken());

        CommentActivity.start(
            getActivity(),
            body,
            item.getTitle(),
            item.toEntity().commentCount,
            Long.toString(item.getId()));
        break;
    }
  }

  @Override
  public void onAdLoaded(FrameLayout adHolder, PublisherAdView adView, int position) {
    super.onAdLoaded(adHolder, adView, position);
    adView.loadAd(adRequest);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The share is recorded for any result code, including a cancelled chooser.
    if (requestCode == 11) {

      AppContainer appContainer = AppContainer.getInstance(getContext());
      PostRepository appDataManager = appContainer.getDataManager();
      appDataManager.sharePost(pendingPostId);
    }
  }

  @Override
  public void onBookmarkClicked(PostModel article) {
    super.onBookmarkClicked(article);
    // A pinned post is unbookmarked; any other post goes through updatePost.
    if (article.isPinned()) viewModel.setBookmarked(article.getId(), false);
    else viewModel.updatePost(article.getId());
  }
}
