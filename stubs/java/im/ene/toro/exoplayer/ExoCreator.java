// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.exoplayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface ExoCreator {
  SimpleExoPlayer createPlayer();
}
