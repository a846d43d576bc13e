/*
 * Shows the current user's bookmarks and lets each one be toggled or opened. The view model
 * exposes the bookmark list as LiveData; the observer copies each new list into the adapter and
 * shows an empty-state text when the list is null or empty. Toggling writes the inverted flag
 * through the view model and offers a Snackbar whose undo writes the record's own flag back. The
 * views and adapter are built in `onViewCreated`, before `onActivityCreated` subscribes, so the
 * observer always finds them ready.
 */
package com.lorlevex.news.features.bookmarks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ntdtv.news.R;
import com.lorlevex.news.db.ArticleRecord;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.utils.image.ImageLoaders;

public class BookmarkFragment extends Fragment implements BookmarkAdapter.OnBookmarkActionListener {

    private BookmarkViewModel viewModel;
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private TextView emptyView;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark, container, false);
    }

    /**
     * Runs after `onViewCreated`, so `adapter` and `emptyView` already exist when the first
     * LiveData value arrives.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the same view model and its bookmarks LiveData survive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(BookmarkViewModel.class);
        // Add an observer on the bookmarks LiveData.
        viewModel.bookmarks.observe(getViewLifecycleOwner(), bookmarks -> {
            // A null list and an empty list are treated alike: the empty text is shown and the
            // rows are removed.
            if(bookmarks == null || bookmarks.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                adapter.items.clear();
            } else {
                emptyView.setVisibility(View.GONE);
                adapter.items.clear();
                adapter.items.addAll(bookmarks);
            }
            // A full refresh is needed because the adapter's list was replaced in place and no
            // item-level changes are computed.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The recycler view and empty-state text are looked up here and stored in fields for the
     * observer set up later.
     */
    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.tv_empty);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is its own row listener, and the image loader is tied to this fragment.
        adapter = new BookmarkAdapter(getContext(), this, ImageLoaders.with(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called from the adapter when a row's bookmark icon is tapped.
     */
    @Override public void onBookmarkToggled(ArticleRecord article) {
        // Writes the opposite of the record's current `isRead` flag, so a filled icon becomes
        // unbookmarked and an outlined one becomes bookmarked.
        viewModel.setBookmarked(article, !article.isRead);
        // The host is assumed to be `HomeActivity`; any other host would throw
        // `ClassCastException` here. The Snackbar is skipped once the fragment is detached.
        final HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            final View rootView = activity.findViewById(R.id.overview_coordinator_layout);
            final Snackbar snackbar = Snackbar.make(
                rootView,
                getString(R.string.bookmark_deleted),
                Snackbar.LENGTH_LONG
            );
            // when the user clicks undo, restore the bookmark to it's initial state
            snackbar.setAction(getString(R.string.undo), v -> {
                // Writes `article.isRead`, the flag the tapped record carries, so the stored value
                // returns to what the row showed before the tap.
                viewModel.setBookmarked(article, article.isRead);
                final Snackbar undoSnackbar = Snackbar.make(rootView,
                    getString(R.string.bookmark_restored),
                    Snackbar.LENGTH_SHORT
                );
                undoSnackbar.setAnchorView(activity.findViewById(R.id.navigation));
                // show the snackbar again with info notifying the user that the bookmark was restored
                undoSnackbar.show();
            });
            // Anchoring to the bottom navigation view keeps the Snackbar above it instead of under
            // it; the undo Snackbar is anchored the same way.
            snackbar.setAnchorView(activity.findViewById(R.id.navigation));
            snackbar.show();
        }
    }

    @Override public void onBookmarkClick(ArticleRecord article) {
        // Opens the article detail screen by the record's `id`, passing false for both flags.
        ArticleDetailActivity.start(getContext(), article.id, false, false);
    }
}
