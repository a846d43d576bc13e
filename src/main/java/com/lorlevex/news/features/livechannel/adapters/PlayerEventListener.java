package com.lorlevex.news.features.livechannel.adapters;

/**
 * Holders in these adapters forward onProgress to onPlaybackProgress and ignore state changes.
 */
public interface PlayerEventListener {

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onProgress(long postId, long position);
}
