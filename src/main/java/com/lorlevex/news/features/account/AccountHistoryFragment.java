/*
 * Lists posts in a RecyclerView through ArticleListAdapter and turns row events into opening an
 * article, toggling a like, or sharing. onCreateView builds the adapter first. onActivityCreated
 * then sets up an AuthViewModel, asks it to load posts, and feeds each posts emission into the
 * adapter. A share starts a chooser for a result, and the matching onActivityResult records the
 * share for the post id kept in shareItemId.
 */
package com.lorlevex.news.features.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;
import com.lorlevex.news.common.PostAdapterCallbacks;
import com.lorlevex.news.common.PostModel;
import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.login.AuthViewModel;
import com.lorlevex.news.di.AppContainer;

public class AccountHistoryFragment extends Fragment implements PostAdapterCallbacks {

    private ArticleListAdapter adapter;
    /**
     * Post id of the last share started. The chooser result carries no post, so onActivityResult
     * reads the id from here.
     */
    private long shareItemId;
    private AuthViewModel viewModel;

    public static AccountHistoryFragment newInstance() {
        return new AccountHistoryFragment();
    }

    /**
     * Must run after onCreateView, because the observer calls adapter.setPosts on the adapter
     * built there. loadPosts is requested each time onActivityCreated runs.
     */
    private void setupViewModel() {
        AppContainer container = AppContainer.getInstance(getActivity().getApplicationContext());
        viewModel = ViewModelProviders.of(this, container.getViewModelFactory()).get(AuthViewModel.class);
        viewModel.loadPosts();
        viewModel.posts.observe(getViewLifecycleOwner(), posts -> {
            adapter.setPosts(posts);
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_history, null);
        RecyclerView list = rootView.findViewById(R.id.history_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ArticleListAdapter(getActivity(), this);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        return rootView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewModel();
    }

    @Override
    public void onPostOpened(PostModel post) {
        openArticle(post);
    }

    /**
     * This list handles no ad, bookmark or playback callbacks, so those methods are empty.
     */
    @Override
    public void onAdLoaded(FrameLayout adPlaceHolder, PublisherAdView adView, int position) {}

    @Override
    public void onPostClicked(RecyclerView.ViewHolder holder, View v, PostModel post, int position) {
        // A row click and an explicit open lead to the same article screen.
        openArticle(post);
    }

    private void openArticle(PostModel post) {
        ArticleDetailActivity.start(getActivity(), post, true);
    }

    @Override
    public void onBookmarkClicked(PostModel post) {}
    @Override
    public void onPlaybackProgress(long postId, long position) { }

    /**
     * action 0 toggles the like, 1 shares, and 2 opens the article. Any other id is ignored.
     */
    @Override
    public void onPostAction(int position, int action) {
        // Throws if position is outside the adapter's current list.
        PostModel post = adapter.getPost(position);
        PostRepository dataManager = AppContainer.getInstance(getActivity()).getDataManager();
        switch(action) {
            case 0:
                dataManager.toggleLike(post.getId());
                break;
            case 1:
                shareItemId = post.getId();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Sharing needs the post to be a PostWrapper. The shared text is its title, a
                // newline, then its link.
                PostWrapper item = (PostWrapper) post;
                intent.putExtra(Intent.EXTRA_TEXT, item.postEntity.title + "\n" + item.postEntity.link);
                intent.setType("text/plain");
                // Request code 11 is the value onActivityResult matches to record the share.
                startActivityForResult(Intent.createChooser(intent, null), 11);
                break;
            case 2:
                openArticle(post);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share is recorded for any result code, since resultCode is not checked.
        if (requestCode == 11) {
            AppContainer.getInstance(getContext()).getDataManager().sharePost(shareItemId);
        }
    }
}
