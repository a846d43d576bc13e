package com.lorlevex.news.features.livechannel.handlers;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.android.youtube.player.c_2;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bridges a ToroPlayer to a YouTube player hosted in YoutubeFragment. The player is made on the
 * first play message and dropped on pause, so only the playback position survives between plays.
 */
public final class YoutubePlayerHelper extends im.ene.toro.c.a_2
    implements Handler.Callback, c_2.c_3, c_2.e_2, c_2.d_2 {
  private static final int MESSAGE_INIT = 1000;
  private static final int MESSAGE_PAUSE = 1002;
  private static final int MESSAGE_PLAY = 1001;
  protected YoutubeFragment fragment;
  private final String videoId;
  private final PlaybackInfo playbackInfo = new PlaybackInfo();
  /**
   * Set by play(), cleared by pause(), j() and a(PlaybackInfo); isPlaying() needs both this flag
   * and a live player.
   */
  private final AtomicBoolean playRequested = new AtomicBoolean(false);
  private c_2 youtubePlayer;
  private Handler handler;
  private boolean fullscreen = false;
  private int containerId;
  private PlayerListener listener;

  YoutubePlayerHelper(ToroPlayer player, String videoId) {
    super(player);
    new im.ene.toro.media.a_2(false, 1.0F);
    this.videoId = videoId;

    player.e();
  }

  public void setContainerId(int id) {
    containerId = id;
  }

  @Override public void a() {
  }

  @Override public void a(String s) {
  }

  @Override public void a(int i) {

  }

  @Override public void a(boolean b) {
    a(playRequested.get(), 2);
  }

  @Override public void c() {
    a(playRequested.get(), 3);
  }

  @Override public void d() {
    a(playRequested.get(), 3);
  }

  @Override public void e() {

  }

  @Override public void f() {

  }

  /**
   * Always returns true, so every message counts as handled.
   */
  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MESSAGE_PLAY:
        if (fragment != null && fragment.T()) {
          if (youtubePlayer == null) {
            // With no player yet, this helper is handed over as the callback and the player
            // arrives in a(provider, player, wasRestored).
            fragment.a("YOUR_YOUTUBE_API_KEY", this);
          } else {
            // The position is cast to int milliseconds, which holds up to about 24.8 days
            // (2,147,483,647 ms).
            youtubePlayer.a(videoId, (int) playbackInfo.a());
          }
        }
        break;
      case MESSAGE_PAUSE: {
        // Save the position first; a released player can no longer report it.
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
    return true;
  }

  @Override public void j() {
    if (handler != null) {
      // Drop queued play and pause messages so none runs against the player released below;
      // a(PlaybackInfo) makes a new handler.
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

    super.j();
  }

  public PlaybackInfo getPlaybackInfo() {
    updatePlaybackInfo();
    // Returns a copy, so callers cannot change the stored position.
    return new PlaybackInfo(playbackInfo.b(), playbackInfo.a());
  }

  public View getView() {
    return fragment != null ? fragment.I() : null;
  }

  public int getContainerId() {
    return containerId;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public boolean isPlaying() {
    return youtubePlayer != null && playRequested.get();
  }

  @Override public void onStopped() {
    a(playRequested.get(), 4);
  }

  public void pause() {
    playRequested.set(false);
    if (handler != null) {
      // Cleared first so a pending play cannot run after this pause.
      handler.removeCallbacksAndMessages(null);
      handler.sendEmptyMessage(MESSAGE_PAUSE);
    }
  }

  public void play() {
    playRequested.set(true);
    if (handler != null) {
      // Before a(PlaybackInfo) there is no handler, and play() only records the intent.
      handler.sendEmptyMessageDelayed(MESSAGE_PLAY, 50L);
    }
  }

  /**
   * Caller must check youtubePlayer is non-null. Every listener is detached before release so no
   * callback reaches this helper afterwards.
   */
  void releasePlayer() {
    youtubePlayer.b(false);
    youtubePlayer.a((c_2.b_2) null);
    youtubePlayer.a((c_2.d_2) null);
    youtubePlayer.a((c_2.e_2) null);
    youtubePlayer.a((c_2.g) null);
    youtubePlayer.release();
  }

  boolean isVisible() {
    if (fragment != null && fragment.T()) {
      View view = fragment.I();
      if (view != null) {
        final float factor = getVisibleFraction(view);
        // Only a fully visible view loads video; .999 allows for float rounding in the ratio.
        return factor >= .999;
      }
    }
    return false;
  }

  void updatePlaybackInfo() {
    if (youtubePlayer != null) {
      playbackInfo.a((long) youtubePlayer.getCurrentTimeMillis());
    }
  }

  @Override public String toString() {
    return "Toro:Yt:Helper{" + "videoId='" + videoId + '\'' + ", player=" + h + '}';
  }

  @Override protected void a(PlaybackInfo playbackInfo) {
    // Copies the fields instead of keeping the caller's object, and clears the play intent so
    // playback waits for play().
    this.playbackInfo.a(playbackInfo.b());
    this.playbackInfo.a(playbackInfo.a());
    playRequested.set(false);
    if (handler == null) handler = new Handler(this);
    handler.sendEmptyMessageDelayed(MESSAGE_INIT, 50);
  }

  @Override public void b() {
    for (ToroPlayer.b_2 callback : super.h()) {
      callback.e();
    }
  }

  public void setListener(PlayerListener listener) {
    this.listener = listener;
  }

  @Override
  public void a(c_2.h provider, c_2 youTubePlayer, boolean wasRestored) {
    // A restored player is not adopted; youtubePlayer keeps its current value.
    if (!wasRestored) {
      this.youtubePlayer = youTubePlayer;
      if (listener != null) {
        listener.onPlayerInitialized(this, youTubePlayer);
      }

      youTubePlayer.a((c_2.e_2) this);
      youTubePlayer.a((c_2.d_2) this);
      youTubePlayer.b(true);
      youTubePlayer.a(true);
      youTubePlayer.a((c_2.b_2) new c_2.b_2() {
        @Override public void a(boolean fullscreen) {
          YoutubePlayerHelper.this.fullscreen = fullscreen;
        }
      });
      youTubePlayer.a(c_2.f_2.DEFAULT);
      // If the view is not fully visible, loading waits for the next play message, which finds the
      // player set.
      if (isVisible()) {
        youTubePlayer.a(videoId, (int) playbackInfo.a());
      }
    }
  }

  @Override
  public void a(c_2.h provider, com.google.android.youtube.player.b_2 errorReason) {
    RuntimeException error = new RuntimeException("YouTube init error: " + errorReason.name());
    g().a(error);
  }

  @Override
  public void a(c_2.a_2 errorReason) {
    RuntimeException error = new RuntimeException(errorReason.toString());
    g().a(error);
    if (fragment != null && fragment.L()) {
      Toast.makeText(
          fragment.o0(), "Error: " + errorReason, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Ratio of on-screen area to full drawing area. Example: a 100x200 view with 100x150 on screen
   * gives 0.75. A view off screen or of zero area gives 0.
   */
  private static float getVisibleFraction(View v) {
    Rect r = new Rect();
    v.getDrawingRect(r);
    int vPixels = r.width() * r.height();
    Rect windowRect = new Rect();
    final boolean visible = v.getGlobalVisibleRect(windowRect, new Point());
    if (visible) {
      int visiblePixels = windowRect.height() * windowRect.width();
      if (vPixels > 0) {
        return visiblePixels / ((float) vPixels);
      }
    }

    return 0f;
  }

  public interface PlayerListener {
    void onHelperReleased(YoutubePlayerHelper helper);

    void onPlayerInitialized(YoutubePlayerHelper helper, c_2 player);
  }
}
