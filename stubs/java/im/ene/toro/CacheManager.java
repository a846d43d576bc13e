// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro;

/** Gives each player order a stable key, under which the Container keeps its playback position. */
public interface CacheManager {
  Object getKeyForOrder(int order);
}
