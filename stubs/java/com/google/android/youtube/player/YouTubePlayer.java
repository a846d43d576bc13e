// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry
// serves: the members the app calls. It initializes and reports to its listeners; it renders nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {
  void loadVideo(String videoId, int timeMillis);

  void setManageAudioFocus(boolean manage);

  void setShowFullscreenButton(boolean show);

  void setOnFullscreenListener(OnFullscreenListener listener);

  void setPlaybackEventListener(PlaybackEventListener listener);

  void setPlayerStateChangeListener(PlayerStateChangeListener listener);

  void setPlaylistEventListener(PlaylistEventListener listener);

  void setPlayerStyle(PlayerStyle style);

  int getCurrentTimeMillis();

  void release();

  /**
   * This stub's ErrorReason has only UNKNOWN; the real enum lists many causes, such as
   * NETWORK_ERROR.
   */
  enum ErrorReason {
    UNKNOWN
  }

  /**
   * Only DEFAULT here; the real PlayerStyle also has MINIMAL and CHROMELESS.
   */
  enum PlayerStyle {
    DEFAULT
  }

  interface Provider {
  }

  interface OnInitializedListener {
    void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

    void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
  }

  interface OnFullscreenListener {
    void onFullscreen(boolean fullscreen);
  }

  interface PlaybackEventListener {
    void onPlaying();

    void onPaused();

    void onStopped();

    void onBuffering(boolean buffering);

    void onSeekTo(int newPositionMillis);
  }

  interface PlayerStateChangeListener {
    void onLoading();

    void onLoaded(String videoId);

    void onAdStarted();

    void onVideoStarted();

    void onVideoEnded();

    void onError(ErrorReason reason);
  }

  interface PlaylistEventListener {
  }
}
