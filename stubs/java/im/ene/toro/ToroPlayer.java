// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.concurrent.CopyOnWriteArraySet;

/** A list item that can play media; its Container initializes, plays, pauses and releases it. */
public interface ToroPlayer {
  View getPlayerView();

  PlaybackInfo getCurrentPlaybackInfo();

  void initialize(Container container, PlaybackInfo playbackInfo);

  void play();

  void pause();

  boolean isPlaying();

  void release();

  boolean wantsToPlay();

  int getPlayerOrder();

  interface EventListener {
    void onFirstFrameRendered();

    void onBuffering();

    void onPlaying();

    void onPaused();

    void onCompleted();
  }

  interface OnErrorListener {
    void onError(Exception error);
  }

  /** A set of error listeners that is itself one: onError reaches them all. */
  class ErrorListeners extends CopyOnWriteArraySet<OnErrorListener> implements OnErrorListener {
    @Override public void onError(Exception error) {
      for (OnErrorListener listener : this) listener.onError(error);
    }
  }
}
