/*
 * Connects the notifications screen to the post repository. Each screen action is forwarded to one
 * repository method, and `notifications` is swapped for the repository's LiveData on each load.
 */
package com.lorlevex.news.features.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.List;

public class NotificationsViewModel extends ViewModel {
    /**
     * Starts as an empty `MutableLiveData` that holds no value; `loadNotifications` swaps in the
     * repository's LiveData.
     */
    public LiveData<List<NotificationEntity>> notifications = new MutableLiveData<>();
    private final PostRepository repository;


    public NotificationsViewModel(PostRepository repository) {
        this.repository = repository;
    }

    /**
     * Passes the notification's `notificationId` to `updateLastViewed`.
     */
    public void markAsRead(NotificationEntity notification) {
        repository.updateLastViewed(notification.notificationId);
    }

    /**
     * Clearing all notifications is done through the repository's `clearCache`.
     */
    public void clearAll() {
        repository.clearCache();
    }

    /**
     * Assigns a new LiveData object each time; observers already attached to the previous object
     * stay attached to it.
     */
    public void loadNotifications() {
        this.notifications = repository.getNotifications();
    }

    /**
     * Mark-all-read, mark-as-seen and mark-all-unseen map to `clearHistory`, `enableHistory` and
     * `disableHistory` in turn.
     */
    public void markAllRead() {
        repository.clearHistory();
    }

    public void markAsSeen() {
        repository.enableHistory();
    }

    public void markAllUnseen() {
        repository.disableHistory();
    }

    /**
     * Forwards the selected ids to `deleteHistoryItems`.
     */
    public void deleteNotifications(List<Long> ids) {
        repository.deleteHistoryItems(ids);
    }
}
