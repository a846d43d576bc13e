/*
 * Drives a YouTube player inside a YoutubeFragment for a Toro list item, turning play and pause
 * requests into Handler messages. initialize(PlaybackInfo) stores the resume point and creates the
 * handler. play() then posts a delayed play message, which either asks the fragment to create a
 * player, which arrives in onInitializationSuccess, or loads the video at the saved position.
 * pause() replaces queued messages with a pause message that saves the position and releases the
 * player. release() does the same at once and drops the handler. Player callbacks become Toro
 * state updates, first-frame events and error reports, and a PlayerListener hears when a player is
 * created or released.
 */
package com.lorlevex.news.features.livechannel.handlers;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public final class YoutubePlayerHelper extends im.ene.toro.helper.ToroPlayerHelper
    implements Handler.Callback, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {
  private static final int MESSAGE_INIT = 1000;
  private static final int MESSAGE_PAUSE = 1002;
  private static final int MESSAGE_PLAY = 1001;
  /**
   * Set by YoutubeFragment.onViewCreated and cleared in its onDestroyView; while it is null, play
   * messages are ignored and isVisible() is false.
   */
  protected YoutubeFragment fragment;
  private final String videoId;
  /**
   * Copied into on initialize and updated from the live player; getPlaybackInfo hands out a new
   * object built from it.
   */
  private final PlaybackInfo playbackInfo = new PlaybackInfo();
  /**
   * Set by play(), cleared by pause(), release() and initialize(PlaybackInfo); isPlaying() needs both this flag
   * and a live player.
   */
  private final AtomicBoolean playRequested = new AtomicBoolean(false);
  /**
   * Non-null only from onInitializationSuccess until the next pause message or release.
   */
  private YouTubePlayer youtubePlayer;
  /**
   * Created by initialize and dropped by release; its absence is what isReleased() reports.
   */
  private Handler handler;
  private boolean fullscreen = false;
  private int containerId;
  private PlayerListener listener;

  YoutubePlayerHelper(ToroPlayer player, String videoId) {
    super(player);
    new im.ene.toro.media.VolumeInfo(false, 1.0F);
    this.videoId = videoId;

    player.getPlayerOrder();
  }

  public void setContainerId(int id) {
    containerId = id;
  }

  @Override public void onLoading() {
  }

  @Override public void onLoaded(String videoId) {
  }

  @Override public void onSeekTo(int newPositionMillis) {

  }

  /**
   * The play flag passed in each state report is playRequested, not the player's own state, so a
   * pause made with the player's controls still reports true until pause() runs.
   */
  @Override public void onBuffering(boolean buffering) {
    onPlayerStateUpdated(playRequested.get(), 2);
  }

  @Override public void onPaused() {
    onPlayerStateUpdated(playRequested.get(), 3);
  }

  @Override public void onPlaying() {
    onPlayerStateUpdated(playRequested.get(), 3);
  }

  @Override public void onAdStarted() {

  }

  @Override public void onVideoEnded() {

  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MESSAGE_PLAY:
        // A missing or hidden fragment drops the message, but playRequested stays set, so a later
        // play() can try again.
        if (fragment != null && fragment.isVisible()) {
          if (youtubePlayer == null) {
            // With no player yet, this helper is handed over as the callback and the player
            // arrives in onInitializationSuccess(provider, player, wasRestored).
            fragment.initialize("YOUR_YOUTUBE_API_KEY", this);
          } else {
            // The saved resume position is a long and is cast to int for loadVideo.
            youtubePlayer.loadVideo(videoId, (int) playbackInfo.getResumePosition());
          }
        }
        break;
      case MESSAGE_PAUSE: {
        // The position is saved before the player is released, so the next play resumes where this
        // one stopped.
        updatePlaybackInfo();
        if (youtubePlayer != null) {
          releasePlayer();
          youtubePlayer = null;

          if (listener != null) {
            listener.onHelperReleased(this);
          }
        }
        break;
      }
    }
    // Every message, whatever its code, is reported as handled.
    return true;
  }

  @Override public void release() {
    if (handler != null) {
      // Drop queued play and pause messages so none runs against the player released below;
      // initialize(PlaybackInfo) makes a new handler.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    playRequested.set(false);
    if (youtubePlayer != null) {
      releasePlayer();
      youtubePlayer = null;

      if (listener != null) {
        listener.onHelperReleased(this);
      }
    }

    // The base class is released last, after the listener has heard of the release.
    super.release();
  }

  public PlaybackInfo getPlaybackInfo() {
    // Refreshes the position from a live player first; without one, the last saved position is
    // returned.
    updatePlaybackInfo();
    return new PlaybackInfo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
  }

  public View getView() {
    return fragment != null ? fragment.getView() : null;
  }

  public int getContainerId() {
    return containerId;
  }

  /**
   * True before initialize and after release: no handler then.
   */
  public boolean isReleased() {
    return handler == null;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public boolean isPlaying() {
    return youtubePlayer != null && playRequested.get();
  }

  @Override public void onStopped() {
    onPlayerStateUpdated(playRequested.get(), 4);
  }

  /**
   * Queued play messages are removed first, so a play followed by a pause within 50 ms never loads
   * the video; only the pause message runs.
   */
  public void pause() {
    playRequested.set(false);
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler.sendEmptyMessage(MESSAGE_PAUSE);
    }
  }

  /**
   * Repeated calls are not merged: each queues its own delayed play message.
   */
  public void play() {
    playRequested.set(true);
    if (handler != null) {
      // Before initialize(PlaybackInfo) there is no handler, and play() only records the intent.
      handler.sendEmptyMessageDelayed(MESSAGE_PLAY, 50L);
    }
  }

  void releasePlayer() {
    // Listeners are detached before release so that the released player sends no further callbacks
    // to this helper.
    youtubePlayer.setManageAudioFocus(false);
    youtubePlayer.setOnFullscreenListener(null);
    youtubePlayer.setPlaybackEventListener(null);
    youtubePlayer.setPlayerStateChangeListener(null);
    youtubePlayer.setPlaylistEventListener(null);
    youtubePlayer.release();
  }

  boolean isVisible() {
    if (fragment != null && fragment.isVisible()) {
      View view = fragment.getView();
      if (view != null) {
        final float factor = getVisibleFraction(view);
        // At least 99.9% of the view must be on screen: a 1000x500 view showing 1000x499 gives
        // 499000/500000 = 0.998 and fails.
        return factor >= .999;
      }
    }
    return false;
  }

  void updatePlaybackInfo() {
    if (youtubePlayer != null) {
      playbackInfo.setResumePosition((long) youtubePlayer.getCurrentTimeMillis());
    }
  }

  @Override public String toString() {
    return "Toro:Yt:Helper{" + "videoId='" + videoId + '\'' + ", player=" + player + '}';
  }

  @Override protected void initialize(PlaybackInfo playbackInfo) {
    // Values are copied, so the caller's PlaybackInfo is never kept.
    this.playbackInfo.setResumeWindow(playbackInfo.getResumeWindow());
    this.playbackInfo.setResumePosition(playbackInfo.getResumePosition());
    playRequested.set(false);
    // An existing handler is reused, so a second initialize adds no second message queue.
    if (handler == null) handler = new Handler(this);
    handler.sendEmptyMessageDelayed(MESSAGE_INIT, 50);
  }

  @Override public void onVideoStarted() {
    // The first video frame is reported to every Toro event listener.
    for (ToroPlayer.EventListener callback : super.getEventListeners()) {
      callback.onFirstFrameRendered();
    }
  }

  public void setListener(PlayerListener listener) {
    this.listener = listener;
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
    // For a restored player, youtubePlayer stays null and no callbacks are set.
    if (!wasRestored) {
      this.youtubePlayer = youTubePlayer;
      if (listener != null) {
        // The listener hears of the player before this helper sets its own callbacks, so any state
        // or playback listener it sets is replaced below.
        listener.onPlayerInitialized(this, youTubePlayer);
      }

      youTubePlayer.setPlayerStateChangeListener(this);
      youTubePlayer.setPlaybackEventListener(this);
      youTubePlayer.setManageAudioFocus(true);
      youTubePlayer.setShowFullscreenButton(true);
      youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
        @Override public void onFullscreen(boolean fullscreen) {
          YoutubePlayerHelper.this.fullscreen = fullscreen;
        }
      });
      youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
      // If a pause came after the play, or the view is not fully visible, loading waits for the
      // next play message, which finds the player set.
      if (playRequested.get() && isVisible()) {
        youTubePlayer.loadVideo(videoId, (int) playbackInfo.getResumePosition());
      }
    }
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
    // Both initialization failures and playback errors reach Toro's error listeners as
    // RuntimeExceptions.
    RuntimeException error = new RuntimeException("YouTube init error: " + errorReason.name());
    getErrorListeners().onError(error);
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason errorReason) {
    RuntimeException error = new RuntimeException(errorReason.toString());
    getErrorListeners().onError(error);
    // The toast is shown only while the fragment is added, since requireContext throws when it is
    // not.
    if (fragment != null && fragment.isAdded()) {
      Toast.makeText(
          fragment.requireContext(), "Error: " + errorReason, Toast.LENGTH_SHORT).show();
    }
  }

  private static float getVisibleFraction(View v) {
    Rect r = new Rect();
    v.getDrawingRect(r);
    // The drawing rect gives the view's full area and the global visible rect gives the part on
    // screen: a 400x300 view clipped to 400x150 gives 60000/120000 = 0.5.
    int vPixels = r.width() * r.height();
    Rect windowRect = new Rect();
    final boolean visible = v.getGlobalVisibleRect(windowRect, new Point());
    if (visible) {
      int visiblePixels = windowRect.height() * windowRect.width();
      // A zero-area view returns 0 instead of dividing by zero.
      if (vPixels > 0) {
        return visiblePixels / ((float) vPixels);
      }
    }

    return 0f;
  }

  /**
   * Lets the owner follow when this helper gets a player and when it gives one up.
   */
  public interface PlayerListener {
    void onHelperReleased(YoutubePlayerHelper helper);

    void onPlayerInitialized(YoutubePlayerHelper helper, YouTubePlayer player);
  }
}
