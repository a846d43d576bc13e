// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro;

import im.ene.toro.widget.Container;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Chooses, among the players that want to play (sorted by order), those the Container plays. */
public interface PlayerSelector {
  /** The first candidate; reversed, the last. */
  PlayerSelector DEFAULT = new PlayerSelector() {
    @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
      return items.isEmpty() ? Collections.emptyList() : Collections.singletonList(items.get(0));
    }

    @Override public PlayerSelector reverse() {
      return new PlayerSelector() {
        @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
          return items.isEmpty() ? Collections.emptyList() : Collections.singletonList(items.get(items.size() - 1));
        }

        @Override public PlayerSelector reverse() {
          return DEFAULT;
        }
      };
    }
  };

  Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);

  PlayerSelector reverse();
}
