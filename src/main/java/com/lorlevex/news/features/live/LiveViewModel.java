/*
 * Holds the repository and exposes the live stream as LiveData. streamData stays null until
 * loadStream runs, and updateSubscription marks the given id as viewed only when clearBadge is
 * true.
 */
package com.lorlevex.news.features.live;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlevex.news.data.PostRepository;
import com.lorlevex.news.server.response.VideoInfo;

public class LiveViewModel extends ViewModel {

    private final PostRepository repository;
    public LiveData<VideoInfo> streamData;

    public LiveViewModel(PostRepository provider) {
        this.repository = provider;
    }

    public void updateSubscription(int subscriptionId, boolean clearBadge) {
        // clear notification
        if (clearBadge) {
            repository.updateLastViewed(subscriptionId);
        }
    }

    public void loadStream() {
        streamData = repository.getLiveStream();
    }
}
