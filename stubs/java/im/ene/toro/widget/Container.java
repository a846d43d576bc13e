// Stand-in for the toro 3.x library (im.ene.toro), which no registry serves: the members the app calls.
package im.ene.toro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.ene.toro.CacheManager;
import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView that manages the players among its attached rows. When scrolling settles or a
 * selector is set, it plays the players its PlayerSelector picks among those that want to play and
 * pauses the others. A row that leaves is released; its position is kept under the CacheManager's
 * key and handed back when it plays again.
 */
public class Container extends RecyclerView {
  private final List<ToroPlayer> managed = new ArrayList<>();
  private final Map<Object, PlaybackInfo> positions = new HashMap<>();
  private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
  private CacheManager cacheManager;

  public Container(Context context) {
    super(context);
  }

  public Container(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Container(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setPlayerSelector(PlayerSelector playerSelector) {
    this.playerSelector = playerSelector;
    dispatchUpdate();
  }

  public void setCacheManager(CacheManager cacheManager) {
    this.cacheManager = cacheManager;
  }

  public List<ToroPlayer> filterBy(Filter filter) {
    List<ToroPlayer> result = new ArrayList<>();
    for (ToroPlayer player : managed) if (filter.accept(player)) result.add(player);
    return result;
  }

  @Override public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE) dispatchUpdate();
  }

  @Override public void onChildAttachedToWindow(View child) {
    super.onChildAttachedToWindow(child);
    ViewHolder holder = getChildViewHolder(child);
    if (holder instanceof ToroPlayer && !managed.contains(holder)) managed.add((ToroPlayer) holder);
  }

  @Override public void onChildDetachedFromWindow(View child) {
    super.onChildDetachedFromWindow(child);
    ViewHolder holder = getChildViewHolder(child);
    if (holder instanceof ToroPlayer && managed.remove(holder)) releasePlayer((ToroPlayer) holder);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    for (ToroPlayer player : new ArrayList<>(managed)) releasePlayer(player);
  }

  private void releasePlayer(ToroPlayer player) {
    Object key = keyOf(player);
    if (key != null) positions.put(key, player.getCurrentPlaybackInfo());
    player.release();
  }

  /** The cache key of a player's position; none for a player with no order (already detached). */
  private Object keyOf(ToroPlayer player) {
    int order = player.getPlayerOrder();
    return cacheManager == null || order < 0 ? null : cacheManager.getKeyForOrder(order);
  }

  private PlaybackInfo getPlaybackInfo(ToroPlayer player) {
    Object key = keyOf(player);
    PlaybackInfo info = key == null ? null : positions.get(key);
    return info != null ? info : new PlaybackInfo();
  }

  /** Plays the selected players and pauses the other playing ones. */
  void dispatchUpdate() {
    List<ToroPlayer> candidates = filterBy(ToroPlayer::wantsToPlay);
    Collections.sort(candidates, Comparator.comparingInt(ToroPlayer::getPlayerOrder));
    Collection<ToroPlayer> selected =
        playerSelector == null ? Collections.emptyList() : playerSelector.select(this, candidates);
    for (ToroPlayer player : filterBy(Filter.PLAYING)) if (!selected.contains(player)) player.pause();
    for (ToroPlayer player : selected) {
      if (player.isPlaying()) continue;
      player.initialize(this, getPlaybackInfo(player));
      player.play();
    }
  }

  public interface Filter {
    Filter MANAGING = player -> true;
    Filter PLAYING = ToroPlayer::isPlaying;

    boolean accept(ToroPlayer player);
  }
}
