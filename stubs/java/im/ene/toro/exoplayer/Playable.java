// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.exoplayer;

import com.google.android.exoplayer2.Player;

public interface Playable {
  /** A player listener whose callbacks do nothing unless overridden. */
  class DefaultEventListener implements Player.EventListener {
  }
}
