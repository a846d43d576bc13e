// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.widget;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;

import java.util.Collection;
import java.util.List;

/** Selects as PlayerSelector.DEFAULT does. */
public class PressablePlayerSelector implements PlayerSelector {
  @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
    return DEFAULT.select(container, items);
  }

  @Override public PlayerSelector reverse() {
    return DEFAULT.reverse();
  }
}
