// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// serves: the members the app calls. It initializes and reports to its listeners; it renders nothing.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Shows an empty YouTubePlayerView. initialize() hands the listener a player at once; the player
 * reports a load and start to its listeners and counts no time.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return new YouTubePlayerView(inflater.getContext());
  }

  public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
    listener.onInitializationSuccess(this, new SilentPlayer(), false);
  }

  private static final class SilentPlayer implements YouTubePlayer {
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private int timeMillis;

    @Override public void loadVideo(String videoId, int timeMillis) {
      this.timeMillis = timeMillis;
      if (stateListener != null) {
        stateListener.onLoading();
        stateListener.onLoaded(videoId);
        stateListener.onVideoStarted();
      }
      if (playbackListener != null) playbackListener.onPlaying();
    }

    @Override public void setManageAudioFocus(boolean manage) {
    }

    @Override public void setShowFullscreenButton(boolean show) {
    }

    @Override public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    @Override public void setPlaybackEventListener(PlaybackEventListener listener) {
      playbackListener = listener;
    }

    @Override public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
      stateListener = listener;
    }

    @Override public void setPlaylistEventListener(PlaylistEventListener listener) {
    }

    @Override public void setPlayerStyle(PlayerStyle style) {
    }

    @Override public int getCurrentTimeMillis() {
      return timeMillis;
    }

    @Override public void release() {
      playbackListener = null;
      stateListener = null;
    }
  }
}
