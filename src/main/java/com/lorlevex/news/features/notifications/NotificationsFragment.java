/*
 * Runs the notifications screen: it loads the list, reports the unread count to the host activity,
 * and supports long-press multi-select with a contextual delete bar. The fragment owns one
 * `notifications` list that the adapter also holds; each LiveData emission refills that list in
 * place and hands it back to the adapter. Selection state lives in three fields. A long press
 * turns on `selectionMode` and starts the action mode. `toggleSelection` updates `selectedIds` and
 * ends the mode when nothing is left. `onDestroyActionMode` resets all three. The host activity
 * must implement `OnUnreadCountChangedListener`, or `onAttach` throws.
 */
package com.lorlevex.news.features.notifications;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ntdtv.news.R;
import com.lorlevex.news.db.entities.NotificationEntity;
import com.lorlevex.news.di.AppContainer;
import com.lorlevex.news.features.LifecycleFragment;
import com.lorlevex.news.features.articledetails.ArticleDetailActivity;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.live.LiveVideoActivity;
import com.lorlevex.news.helpers.AppUtils;
import com.lorlevex.news.utils.image.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends LifecycleFragment implements
    NotificationsAdapter.OnNotificationClickListener,
    ActionMode.Callback {

    private OnUnreadCountChangedListener listener;
    private NotificationsViewModel viewModel;
    private NotificationsAdapter adapter;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private ActionMode actionMode;

    /**
     * Skipped entirely when the fragment has no activity, which leaves `adapter` null for later
     * callers.
     */
    private void setupRecyclerView() {
        final HomeActivity activity = (HomeActivity) getActivity();
        if(activity != null) {
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // The fragment's own list is passed in, so the adapter and the fragment share one list
            // object from here on.
            adapter = new NotificationsAdapter(
                getActivity(),
                notifications,
                ImageLoaders.with(getActivity()),
                this,
                null,
                getLifecycle());
            recyclerView.setAdapter(adapter);
            // Both callbacks only call the superclass, so scrolling has no extra effect.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // Item taps are separated from long presses here: a plain tap only changes the
            // selection while selection mode is on.
            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getContext(), recyclerView,
                new RecyclerItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if(selectionMode) {
                            toggleSelection(position);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // A long press outside selection mode starts a fresh selection, then
                        // selects the pressed row. A long press inside the mode just toggles that
                        // row.
                        if(!selectionMode) {
                            // A new list is created rather than clearing the old one, so a list
                            // already handed to the adapter or view model is left unchanged.
                            selectedIds = new ArrayList<>();
                            selectionMode = true;
                            //enable contextual action bar with multi-select/delete
                            if(actionMode == null) {
                                // Start the CAB with this fragment as its ActionMode.Callback
                                actionMode = getActivity().startActionMode(NotificationsFragment.this);
                            }
                        }
                        toggleSelection(position);
                    }
                }));

        }
    }



    private boolean selectionMode = false;
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * Does nothing unless the action mode is active. Tapping a selected row removes its id, and
     * tapping an unselected row adds it.
     */
    private void toggleSelection(int position) {
        NotificationEntity notificationEntity = adapter.getNotification(position);
        if(notificationEntity != null && actionMode != null) {
            if (this.selectedIds.contains(notificationEntity.getId())) {
                final Long removed = notificationEntity.getId();
                // The id is held as a `Long`, so `List.remove(Object)` is called; a primitive
                // would select `remove(int index)` instead.
                this.selectedIds.remove(removed);
            } else {
                this.selectedIds.add(notificationEntity.getId());
            }

            // show the number of selected items as the action mode title
            if (this.selectedIds.size() > 0) {
                // The title shows the count; for example, after selecting three rows it reads "3".
                actionMode.setTitle(String.valueOf(this.selectedIds.size()));
            } else {
                // nothing selected anymore: close the action mode
                actionMode.setTitle("");
                // Finishing triggers `onDestroyActionMode`, which clears the selection state and
                // the adapter highlights.
                actionMode.finish();
            }

            // The adapter gets the same list object, then re-binds all rows to show the new
            // highlights.
            adapter.setSelectedIds(selectedIds);
        }
    }


    private ArrayList<NotificationEntity> notifications = new ArrayList<>();


    /**
     * Requires `onAttach` to have run, because `listener` is set only there.
     */
    private void dispatchUnreadCount(int count) {
        listener.onUnreadCountChanged(count);
    }

    private void clearAllNotifications() {
        viewModel.clearAll();
    }

    /**
     * Replaces the view model's `notifications` LiveData with a new one from the repository.
     */
    private void refreshNotifications() {
        viewModel.loadNotifications();
    }

    /**
     * Asynchronous: the callback fires later. On failure it logs a warning and returns; on success
     * it logs the token and shows it in a toast.
     */
    private void showFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w("HomeNotificationsFrgmnt", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();

                    // Log and toast
                    String msg = "AAAA: token = " + token;
                    Log.d("HomeNotificationsFrgmnt", msg);
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
    }

    private void markAllRead() {
        viewModel.markAllRead();
    }

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    private void openLiveVideo() {
        LiveVideoActivity.start(getActivity(), getString(R.string.live));
    }

    private void markAllUnseen() {
        viewModel.markAllUnseen();
    }

    /**
     * Calls to `setHasOptionsMenu(true)` let this fragment add its menu to the toolbar.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as `notifications` and `selectedIds` across
        // configuration changes, while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_notifications, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        setupRecyclerView();

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        // The spinner is stopped right after the reload is requested; it does not wait for the
        // reload to finish.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshNotifications();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the host contract early, so `dispatchUnreadCount` can call `listener` without a
        // null check.
        if (context instanceof OnUnreadCountChangedListener) {
            listener = (OnUnreadCountChangedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model factory comes from the app container, which supplies the repository to
        // the view model.
        NotificationsViewModelFactory factory = AppContainer.getInstance(getContext().getApplicationContext()).createNotificationsViewModelFactory();
        viewModel = ViewModelProviders.of(this, factory).get(NotificationsViewModel.class);
        // Must run before `observe`, because it replaces `viewModel.notifications`; observing
        // first would subscribe to the initial placeholder LiveData.
        refreshNotifications();

        viewModel.notifications.observe(this, (notifications) -> {
            // Null emissions are ignored, so the current list stays on screen.
            if(notifications == null) return;
            this.notifications.clear();
            this.notifications.addAll(notifications);
            // The list passed is the adapter's own list, so sizes always match and the adapter
            // does a full refresh.
            adapter.setNotifications(this.notifications);
            dispatchUnreadCount(countUnread(this.notifications));
        });
    }

    /**
     * Counts every entity whose `hidden` flag is false; for example, four entities with one hidden
     * give 3.
     */
    private int countUnread(ArrayList<NotificationEntity> notifications) {
        int unreadCount = 0;
        for (NotificationEntity entity : notifications) {
            if (!entity.hidden) {
                unreadCount++;
            }
        }
        return unreadCount;
    }

    /**
     * The row is marked read and seen before the screen opens.
     */
    @Override public void onNotificationClick(NotificationEntity notification) {
        viewModel.markAsRead(notification);
        viewModel.markAsSeen();
        // One fixed `notificationId` opens the live video screen; every other id opens the article
        // detail screen.
        if (notification.notificationId == 2299018L) {
            openLiveVideo();
        } else {
            ArticleDetailActivity.start(getActivity(), notification.notificationId, false, true);
        }
    }

    @Override public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_menu, menu);

        // These three entries are hidden from the menu, but `onOptionsItemSelected` still handles
        // their ids.
        menu.findItem(R.id.debug_unseen_all).setVisible(false);
        menu.findItem(R.id.debug_fcm_token).setVisible(false);
        menu.findItem(R.id.debug_live).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        //hide search action
        final MenuItem action_search = menu.findItem(R.id.action_search);
        // The menu may not contain a search entry, so its absence is tolerated.
        if (action_search != null) {
            action_search.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id runs its action, and the result is still passed to the superclass.
        switch (item.getItemId()) {
            case R.id.clear_all:
                clearAllNotifications();
                break;
            case R.id.mark_read_all:
                markAllRead();
                break;
            case R.id.debug_unseen_all:
                markAllUnseen();
                break;
            case R.id.debug_fcm_token:
                showFcmToken();
                break;
            case R.id.debug_live:
                openLiveVideo();
                break;
            case R.id.notification_settings:
                if(getActivity() != null) {
                    AppUtils.openNotificationSettings(getActivity());
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.notifications_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the action menu is never changed after it is created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The current selection list is passed as is; finishing then gives the fragment a
                // new list rather than emptying this one.
                viewModel.deleteNotifications(selectedIds);
                actionMode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing `actionMode` lets the next long press start a new contextual bar, and resetting
        // the selection clears the adapter highlights.
        actionMode = null;
        selectionMode = false;
        selectedIds = new ArrayList<>();
        adapter.setSelectedIds(new ArrayList());
    }


    public interface OnUnreadCountChangedListener {
        void onUnreadCountChanged(int count);
    }
}
