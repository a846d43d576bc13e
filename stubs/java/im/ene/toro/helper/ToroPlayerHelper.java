// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.helper;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Drives the playback of one ToroPlayer; subclasses bind the actual media player. */
public abstract class ToroPlayerHelper {
  protected final ToroPlayer player;
  protected Container container;
  private final Set<ToroPlayer.EventListener> eventListeners = new CopyOnWriteArraySet<>();
  private final ToroPlayer.ErrorListeners errorListeners = new ToroPlayer.ErrorListeners();

  public ToroPlayerHelper(ToroPlayer player) {
    this.player = player;
  }

  public final void initialize(Container container, PlaybackInfo playbackInfo) {
    this.container = container;
    initialize(playbackInfo);
  }

  /** Prepares playback from the given position. */
  protected abstract void initialize(PlaybackInfo playbackInfo);

  public void release() {
    container = null;
  }

  public final Set<ToroPlayer.EventListener> getEventListeners() {
    return eventListeners;
  }

  public final ToroPlayer.ErrorListeners getErrorListeners() {
    return errorListeners;
  }

  /** Tells the event listeners of a playback state (ExoPlayer's numbers: 2 buffering, 3 ready, 4 ended). */
  protected void onPlayerStateUpdated(boolean playWhenReady, int playbackState) {
    for (ToroPlayer.EventListener listener : eventListeners) {
      if (playbackState == 2) listener.onBuffering();
      else if (playbackState == 3) {
        if (playWhenReady) listener.onPlaying();
        else listener.onPaused();
      } else if (playbackState == 4) listener.onCompleted();
    }
  }
}
